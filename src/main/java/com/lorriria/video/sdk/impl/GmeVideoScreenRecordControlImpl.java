/*
 * Passes every recording call to the ScreenRecorder singleton. It gives the start calls one
 * listener of its own, so that recorder events reach whichever callback is set when each event
 * fires. The callback can therefore be set or replaced before or after recording starts. While
 * none is set, events are dropped. Most calls return the recorder's own code unchanged; stopRecord
 * maps a boolean to codes, and feedVideoData refuses frames.
 */
package com.lorriria.video.sdk.impl;

import android.app.Activity;
import android.content.Context;

import com.lorriria.video.sdk.GmeVideoError;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControl;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControlCallback;
import com.lorriria.video.sdk.capture.ScreenRecorder;

/**
 * Screen-record control over the ScreenRecorder singleton. The recorder's listener is handed on to
 * the callback set here, with the arguments in the order the recorder gives them.
 */
public class GmeVideoScreenRecordControlImpl extends IGmeVideoScreenRecordControl {
    private static final String TAG = "GmeVideoScreenRecordControlImpl";

    private IGmeVideoScreenRecordControlCallback mCallback;

    /**
     * A final listener shared by both start methods; it reads mCallback at each event instead of
     * keeping the value it had at start.
     */
    private final ScreenRecorder.ScreenRecordListener mListener = new ScreenRecorder.ScreenRecordListener() {
        @Override
        public void onStart() {
            if (mCallback != null) {
                mCallback.onStart();
            }
        }

        @Override
        public void onComplete(int error, String des, String recordPath) {
            if (mCallback != null) {
                mCallback.onComplete(error, des, recordPath);
            }
        }
    };

    @Override
    public int startStreamRecord(String outputFile, Activity activity, VideoConfig videoConfig, AudioConfig audioConfig) {
        // The recorder's result code is returned unchanged.
        return ScreenRecorder.getInstance().startStreamRecord(outputFile, activity, videoConfig, audioConfig, mListener);
    }

    @Override
    public void enableOpengl(boolean isEnable) {
        ScreenRecorder.getInstance().enableOpengl(isEnable);
    }

    /**
     * The screen itself is the video source, so frames fed here are not used.
     */
    @Override
    public int feedVideoData(byte[] data, long pts) {
        GmeVideoLog.w(TAG, "feedVideoData is not implemented");
        return GmeVideoError.GmeVideoError_NetNotImplement;
    }

    @Override
    public int feedAudioData(short[] data, long pts) {
        // The samples and their pts go to the recorder unchanged.
        return ScreenRecorder.getInstance().feedAudioData(data, pts);
    }

    @Override
    public int stopStreamRecord(Context context) {
        return ScreenRecorder.getInstance().stopStreamRecord(context);
    }

    @Override
    public void enableFreeStreamRecord(boolean isFreeRecord, String outputFile, long duration) {
        ScreenRecorder.getInstance().enableFreeStreamRecord(isFreeRecord, outputFile, duration);
    }

    @Override
    public int startRecord(String outputFile, Activity activity, int recordWidth, int recordHeight, int bitRate, int frameRate, int sampleRate, int channel) {
        // The argument order differs from this method's: the recorder takes channel and sample
        // rate before bit rate and frame rate, and the output file second to last, so keep this
        // mapping when either signature changes.
        return ScreenRecorder.getInstance().startRecord(activity, recordWidth, recordHeight, channel, sampleRate,
                bitRate, frameRate, outputFile, mListener);
    }

    @Override
    public int generateFreeRecord(String outputFile, FreeRecordCallBack callback) {
        return ScreenRecorder.getInstance().generateFreeRecord(outputFile, callback);
    }

    @Override
    public void setScreenRecordCallBack(IGmeVideoScreenRecordControlCallback screenRecordcallBack) {
        mCallback = screenRecordcallBack;
    }

    @Override
    public int stopRecord(Context context) {
        // true becomes GmeVideoError_OK and false becomes GmeVideoError_Error; no more detailed
        // code comes back from this stop.
        return ScreenRecorder.getInstance().stopRecord(context) ? GmeVideoError.GmeVideoError_OK : GmeVideoError.GmeVideoError_Error;
    }
}
