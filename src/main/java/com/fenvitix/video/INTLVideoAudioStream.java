/*
 * Records the screen to MP4 through the video SDK while feeding it PCM audio pulled from native
 * code, then cuts moment clips out of a recording and stores the results. initialize wires the
 * SDK's record and edit callbacks, creates the native handle and starts a background thread that
 * keeps copying PCM frames from native code into the SDK. startRecord and stopRecord pass the new
 * recording flag to switchPlugIn, and the record callback reports start and finish through
 * INTLVideoManager.nativePostEvent. mFilePath is shared state: it holds the latest recording,
 * which generateVideoForMoment reads as its source before replacing it with the clip's output
 * path, which the edit callback then moves and saves. A new startRecord overwrites that path, so
 * generation has to use the recording before the next one starts.
 */
package com.fenvitix.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.lorriria.video.sdk.GmeVideoGeneratorParam;
import com.lorriria.video.sdk.GmeVideoInfo;
import com.lorriria.video.sdk.IGmeVideoEditControl;
import com.lorriria.video.sdk.IGmeVideoEditControlGenerateCallback;
import com.lorriria.video.sdk.IGmeVideoSDK;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControl;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControlCallback;
import com.fenvitix.video.model.INTLVideoGenerationCompleteMessage;
import com.fenvitix.video.model.INTLVideoGenerationProgressMessage;
import com.fenvitix.video.model.INTLVideoMomentRecordCompleteMessage;
import com.fenvitix.video.model.INTLVideoRecordCompleteMessage;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoAudioStream {

    private static final int MAX_PCM_FRAME_LENGTH = 4096;     // Max bytes for 1 audio frame is 2 bytes * 2048
    private static final String TAG = "INTLVideoMomentRecord";
    private static Thread mThread;
    private Activity mActivity;
    /**
     * True from a successful startStreamRecord until stopRecord or the SDK's onComplete; together
     * with isUseNormalRecord it drives the two is...Recording queries.
     */
    public boolean mIsRecording = false;
    /**
     * Set when a record starts and cleared by onStart or onComplete; while it is set, stopRecord
     * refuses with -1.
     */
    public boolean mIsWaitingRecordCallback = false;
    /**
     * Audio format that startRecord copies into its AudioConfig; in this class setAudioConfig is
     * the only code that writes the first three.
     */
    public int mBitPerSample;
    public int mChannels;
    public int mSampleRate;
    public short mSamplesPerFrame;
    private IGmeVideoScreenRecordControl.VideoConfig videoConfig = null;
    private IGmeVideoScreenRecordControl.AudioConfig audioConfig = null;
    private IGmeVideoScreenRecordControl mScreenRecordControl = null;
    private IGmeVideoEditControl mEditControl = null;
    private IGmeVideoSDK mIGmeVideoSDK = null;
    /**
     * Path of the latest recording, later replaced by a moment clip's output path; both SDK
     * callbacks and saveVideoInfo read it.
     */
    private String mFilePath = null;
    /**
     * Recording used as the source of a pending moment clip; it is non-null only between
     * generateVideoForMoment and clearMomentVideo.
     */
    private String mMomentSourceFilePath = null;
    /**
     * Title from the moments JSON, written once into the saved info and then reset to null.
     */
    private String mVideoTitle;
    /**
     * Mode of the current or last recording; it changes only after startStreamRecord succeeds and
     * selects which events the record callback posts.
     */
    public boolean isUseNormalRecord = false;
    private ByteBuffer mPcmByteBuffer;
    private INTLVideoFileStorage mFileStorage;
    // 0 selects the higher bit rate, any other value the lower one
    public int videoQuality = 1;
    /**
     * -1 means no native handle; the PCM thread loops only while this differs from -1.
     */
    private long mJniHandler = -1;

    /**
     * Reused sample array, replaced whenever a frame has a different sample count.
     */
    private short[] mPcmBuffer = null;

    /**
     * Order matters here: the handle from init() is stored before the thread starts, because the
     * thread's loop test reads it, and the direct buffer exists before the first getPCMData. The
     * method always returns 0.
     */
    public int initialize(Activity activity, INTLVideoFileStorage fileStorage) {
        mActivity = activity;
        mFileStorage = fileStorage;
        mIGmeVideoSDK =  IGmeVideoSDK.getInstance();
        mIGmeVideoSDK.setLogLevel(IGmeVideoSDK.LogLevel.NONE, IGmeVideoSDK.LogLevel.DEBUG);
        
        mIGmeVideoSDK.setContext(activity.getBaseContext());
        mScreenRecordControl = mIGmeVideoSDK.getScreenRecordControlInstance();
        mScreenRecordControl.setScreenRecordCallBack(new GmeVideoScreenRecordCallback());

        mEditControl = mIGmeVideoSDK.getEditControlInstance();
        mEditControl.setEditControlGenerateCallback(new GmeVideoEditCallback());

        Log.d(TAG, "INTLVideoAudioStream inited");

        // Placeholder size; the PCM thread swaps it for an array sized to the first frame it
        // reads.
        mPcmBuffer = new short[20];

        mJniHandler = init();
        // A direct buffer gives native code memory it can fill through JNI; 4096 bytes hold 2048
        // 16-bit samples.
        mPcmByteBuffer = ByteBuffer.allocateDirect(MAX_PCM_FRAME_LENGTH);
        mThread = new PCMDataThread();
        mThread.start();
        return 0;
    }

    /**
     * There is no sleep in this Java loop, so any pacing between frames has to come from
     * getPCMData itself.
     */
    class PCMDataThread extends Thread {
        @Override
        public void run() {
            Log.d(TAG, "PCMDataThread run mJniHandler = " + mJniHandler);
            while(mJniHandler != -1) {
                long pcmDataLen = getPCMData(mJniHandler, mPcmByteBuffer);
                // The cast happens before halving, so 4096 bytes give 2048 samples and -1 gives 0
                // rather than a negative length; only results of -2 or less reach the error log.
                int length = (int)pcmDataLen / 2; // bytes size to len which means number of short element
                if (length >= 0) {
                    // Samples are read as little-endian 16-bit values through a fresh view taken
                    // from the buffer's current position on each pass.
                    ShortBuffer buffer = mPcmByteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    if (mPcmBuffer == null || mPcmBuffer.length != length) {
                        mPcmBuffer = new short[length];
                    }
                    // A zero-length frame still reaches feedAudioData as an empty array.
                    buffer.get(mPcmBuffer, 0, length);
                    feedAudioData(mPcmBuffer);

                } else {
                    Log.d(TAG, "PCMDataThread getPCMData error, length = " + length);
                }
            }
        }
    }

    private void  setAudioConfig(int channels, int sampleRate, int bitPerSample) {
        Log.d(TAG, "setAudioConfig" + " " + " channels " + channels + " sampleRate = " + sampleRate + " bitPerSample = "+ bitPerSample);
        this.mChannels = channels;
        this.mSampleRate = sampleRate;
        this.mBitPerSample = bitPerSample;
    }

    private void setSamplesPerFrame(short samplesPerFrame) {
        Log.d(TAG, "samplesPerFrame = " + samplesPerFrame);
        this.mSamplesPerFrame = samplesPerFrame;
    }

    /**
     * The whole array goes to the SDK with 0 as the second argument; an SDK error is only logged,
     * so that frame is dropped and the loop carries on.
     */
    private void feedAudioData (short[] buffer) {
        if(buffer == null) {
            Log.d(TAG, "feedAudioData -> buffer is null " + " ");
            return;
        }

        int errorCode;
        errorCode = mScreenRecordControl.feedAudioData(buffer, 0);
        if (errorCode != 0) {
            Log.d(TAG, "feedAudioData" + " " + " errorCode =" + errorCode);
        }
    }

    /**
     * Posts 32 or 34 on start and 33 or 35 on completion, chosen by isUseNormalRecord as left by
     * startRecord.
     */
    class GmeVideoScreenRecordCallback implements IGmeVideoScreenRecordControlCallback {

        @Override
        public void onStart() {
            Log.i(TAG, "IGmeVideoScreenRecordControlCallback onStart");

            mIsWaitingRecordCallback = false;
            if (isUseNormalRecord) {
                INTLVideoManager.nativePostEvent(32, "");
            } else {
                INTLVideoManager.nativePostEvent(34, "");
            }
        }

        @Override
        public void onComplete(int errCode, String errString, String recordPath) {
            Log.i(TAG, "IGmeVideoScreenRecordControlCallback onComplete errCode=" + errCode + " errString=" + errString + " recordPath" + recordPath);

            // The flags and native switch are reset before anything inside the try block can
            // throw, so a failed post never leaves stopRecord blocked.
            mIsRecording = false;
            mIsWaitingRecordCallback = false;
            switchPlugIn(mJniHandler, mIsRecording);
            try {
                // Only a successful normal recording is moved and indexed, while event 33 is
                // posted for every result and carries errCode.
                if (isUseNormalRecord) {
                    if (errCode == 0) {
                        if (mFileStorage.validateWritePermission()) {
                            // Without write permission the file stays at its recording path, and
                            // that path is what gets saved.
                            mFilePath = mFileStorage.moveVideoToStoredFolder(mFilePath);
                        }
                        saveVideoInfo(true);
                    }
                    INTLVideoRecordCompleteMessage message = new INTLVideoRecordCompleteMessage();
                    message.errorCode = errCode;
                    message.errorInfo = errString;

                    INTLVideoManager.nativePostEvent(33, message.toJSONString());
                } else {
                    INTLVideoMomentRecordCompleteMessage message = new INTLVideoMomentRecordCompleteMessage();
                    message.errorCode = errCode;
                    message.errorInfo = errString;
                    // For moment recordings the duration is read from the SDK's recordPath, not
                    // from mFilePath. A failure here leaves the duration unset, and event 35 is
                    // still posted.
                    try {
                        GmeVideoInfo gmeVideoInfo = mEditControl.getVideoInfo(recordPath);
                        long duration = gmeVideoInfo.getDurationMs();
                        message.duration = duration;
                    } catch (Exception e) {
                        Log.i(TAG, "IGmeVideoScreenRecordControlCallback getVideoInfo exception" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                    String jsonString = message.toJSONString();
                    Log.i(TAG, "IGmeVideoScreenRecordControlCallback onComplete jsonString=" + jsonString);
                    INTLVideoManager.nativePostEvent(35, jsonString);
                }
            } catch (Exception e) {
                Log.i(TAG, "IGmeVideoScreenRecordControlCallback nativePostEvent exception" + e.getLocalizedMessage());
                e.printStackTrace();

            }
        }
    }

    /*
     * Native interfaces
     */
    public native long init();
    public native void unInit(long handler);
    public native long getPCMData(long handler, ByteBuffer buffer);
    public native void switchPlugIn(long handler, boolean plugIn);
    public native void getAudioConfig();

    /**
     * Both queries read isUseNormalRecord, which keeps the last mode after recording stops, so
     * they differ only while mIsRecording is true.
     */
    public boolean isNormalRecording() {
        return isUseNormalRecord && mIsRecording;
    }

    public boolean isMomentRecording() {
        return !isUseNormalRecord && mIsRecording;
    }

    /**
     * Returns 2 if already recording, 0 when the SDK rejects the start with no state changed, and
     * 3 once recording has begun.
     */
    public int startRecord(boolean isNormalRecord) {
        if (mIsRecording) {
            return 2;
        }

        String method = isNormalRecord ? "startNormalRecord" : "startMomentRecord";
        // Moment recordings use the directory chosen by passing true and normal ones the one
        // chosen by false; the file name is the current time in milliseconds.
        mFilePath =  mFileStorage.getExternalStorageDirectory(!isNormalRecord) + "/" + System.currentTimeMillis() + ".mp4";
        Log.i(TAG, method + " filePath = " + mFilePath);

        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        Log.i(TAG, method + " metrics.widthPixels = " + metrics.widthPixels + " metrics.heightPixels = " + metrics.heightPixels);

        // This native call runs before the audio fields are copied into audioConfig below.
        getAudioConfig();
        videoConfig = new IGmeVideoScreenRecordControl.VideoConfig();
        audioConfig = new IGmeVideoScreenRecordControl.AudioConfig();
        videoConfig.frameRate = 30;
        videoConfig.recordHeight =  metrics.heightPixels;
        videoConfig.recordWidth = metrics.widthPixels;

        // Cap the record height at 720 and scale the width to keep the aspect ratio
        if (videoConfig.recordHeight > 720) {
            videoConfig.recordHeight = 720;
            // For a display with width 2340 and height 1080, the width becomes 720 / 1080 * 2340 =
            // 1560; a 1080 by 2340 portrait display gives 720 / 2340 * 1080, about 332.
            videoConfig.recordWidth = (int)(720.0 / ((float)(metrics.heightPixels)) * ((float)(metrics.widthPixels)));
        }

        videoConfig.bitRate = videoQuality == 0 ? 3000000 : 2000000;
        audioConfig.sampleBit = mBitPerSample;
        audioConfig.channel = mChannels;
        audioConfig.sampleRate = mSampleRate;

        int result = mScreenRecordControl.startStreamRecord(mFilePath, mActivity, videoConfig, audioConfig);
        if(result != 0) {
            return 0;
        }

        Log.i(TAG, method + " result = " + result);
        // The mode and flags change only after a successful start, so a rejected start keeps the
        // previous mode.
        isUseNormalRecord = isNormalRecord;
        mIsRecording = true;
        mIsWaitingRecordCallback = true;
        switchPlugIn(mJniHandler, mIsRecording);
        return 3;
    }

    /**
     * isNormalRecord only picks the log label, and the SDK's stop result is returned as is; while
     * the start callback is pending the call returns -1 and changes nothing.
     */
    public int stopRecord(boolean isNormalRecord) {
        if (mIsWaitingRecordCallback) {
            Log.e(TAG, "recorder is waiting for callback. cannot stop at the moment.");
            return -1;
        }

        // The flag and native switch are cleared here before the SDK stop, and onComplete clears
        // them again.
        mIsRecording = false;
        switchPlugIn(mJniHandler, mIsRecording);

        String method = isNormalRecord ? "stopNormalRecord" : "stopMomentRecord";
        Log.i(TAG, method);
        return mScreenRecordControl.stopStreamRecord(mActivity);
    }

    // <MOMENT VIDEO INTERFACE>
    public int generateVideoForMoment(String moments) {
        try {
            Log.i(TAG, "generateVideoForMoment" + moments);
            // Moment generation reads from the last recording path. That path must still be set by
            // startRecord; a null mFilePath returns the missing-file code.
            if (mFilePath == null) {
                return 69;
            }
            File sourceFile = new File(mFilePath);
            if (!sourceFile.exists()) {
                return 69;
            }

            JSONObject jsonObject; // Moment json object
            jsonObject = new JSONObject(moments);
            JSONArray array = jsonObject.getJSONArray("timestamps");

            // Check the filtered time stamp
            List<IGmeVideoEditControl.TimeConfig> availableTimestamps = new ArrayList<>(array.length());

            // Convert json object timestamps to useful timesConfigs for GME API
            for (int i = 0; i < array.length(); i++) {
                JSONObject node = array.getJSONObject(i);

                IGmeVideoEditControl.TimeConfig timeConfig =  new IGmeVideoEditControl.TimeConfig();
                long start = node.getLong("start");
                long end = node.getLong("end");
                // Spans under one second are dropped: start 5000 and end 5800 is skipped, while
                // 5000 to 6500 is kept; a reversed span gives a negative difference and is dropped
                // too.
                if (end - start < 1000) {
                    continue;
                }
                timeConfig.startTimeMs = start;
                timeConfig.endTimeMs = end;
                Log.i(TAG, "generateVideoForMoment" + ".node" + i + " start: " + start + " end: " + end);
                availableTimestamps.add(timeConfig);
            }

            if (availableTimestamps.isEmpty()) {
                // This call has not set mMomentSourceFilePath yet, so only a source left over from
                // an earlier generation is deleted here.
                clearMomentVideo();
                return 71;
            }
            // A missing title throws here, before mFilePath changes, so the recording path stays
            // intact for a retry.
            mVideoTitle = jsonObject.getString("title");

            String sourcePath = mFilePath;
            // mFilePath now points at the clip's output, so the edit callback moves and indexes
            // the clip instead of the recording.
            mFilePath = mFileStorage.getExternalStorageDirectory(false) + "/" + System.currentTimeMillis() + ".mp4";
            String destinationPath = mFilePath;

            // The source recording is deleted by clearMomentVideo once generation finishes
            mMomentSourceFilePath = sourcePath;

            Log.i(TAG, "generateVideoForMoment" + ".sourceFilePath=" + sourcePath + "destinationFilePath=" + destinationPath);

            GmeVideoGeneratorParam gmeVideoGeneratorParam = (new GmeVideoGeneratorParam.Builder(availableTimestamps))
                    .videoPath(sourcePath, destinationPath)
                    .build();
            mEditControl.startGenerate(gmeVideoGeneratorParam);
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The SDK calls onProgress for progress updates and onComplete once generation ends, and each
     * one posts an event with a JSON message.
     */
    class GmeVideoEditCallback implements IGmeVideoEditControlGenerateCallback {
        @Override
        public void onProgress(int progress) {
            Log.i(TAG, "momentGenerate onProgress " + progress);
            try {
                INTLVideoGenerationProgressMessage message = new INTLVideoGenerationProgressMessage();
                message.progress = progress;
                INTLVideoManager.nativePostEvent(36, message.toJSONString());
            } catch (Exception e) {
                Log.i(TAG, "nativePostEvent exception" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(int code, String msg, final String sourcePath) {
            Log.d(TAG, "onComplete code=" + code + " msg=" + msg + " sourcePath=" + sourcePath);
            // Both branches delete the source recording and post event 37, while only success
            // moves the clip and saves its info.
            if (code == 0) {
                if (mFileStorage.validateWritePermission()) {
                    mFilePath = mFileStorage.moveVideoToStoredFolder(mFilePath);
                }

                clearMomentVideo();
                // Runs after the move so the saved url and metadata describe the file at its final
                // location.
                saveVideoInfo(false);

                try {
                    INTLVideoGenerationCompleteMessage message = new INTLVideoGenerationCompleteMessage();
                    message.filePath = mFilePath;
                    message.errorCode = code;
                    message.errorInfo = msg;
                    INTLVideoManager.nativePostEvent(37, message.toJSONString());
                } catch (Exception e) {
                    Log.i(TAG, "nativePostEvent exception" + e.getLocalizedMessage());
                    e.printStackTrace();
                }

            } else {
                clearMomentVideo();
                try {
                    INTLVideoGenerationCompleteMessage message = new INTLVideoGenerationCompleteMessage();
                    // On failure filePath is the destination path set by generateVideoForMoment,
                    // which was never moved.
                    message.filePath = mFilePath;
                    message.errorCode = code;
                    message.errorInfo = msg;
                    INTLVideoManager.nativePostEvent(37, message.toJSONString());
                } catch (Exception e) {
                    Log.i(TAG, "nativePostEvent exception" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Repeated calls delete nothing more, because the path is nulled after deletion; the result is
     * always 0.
     */
    public int clearMomentVideo() {
        Log.i(TAG, "clearMomentVideo");
        if (mMomentSourceFilePath != null) {
            mFileStorage.deleteFile(mMomentSourceFilePath);
            mMomentSourceFilePath = null;
            Log.i(TAG, "mMomentSourceFilePath=nil");
        }
        return 0;
    }

    private void saveVideoInfo(boolean isNormalRecord) {
        try {
            Log.i(TAG, "saveVideoInfo" + isNormalRecord);
            // Reads the metadata of whatever mFilePath holds, so it must run after any move.
            GmeVideoInfo gmeVideoInfo = mEditControl.getVideoInfo(mFilePath);
            Bitmap image = gmeVideoInfo.getCoverImage();
            // Passes half of the cover's longer side, e.g. 640 for a 1280 by 720 cover, to
            // saveBitmapToLocal alongside the fixed arguments.
            int compressRate = Math.max(image.getWidth(), image.getHeight()) / 2;
            JSONObject videoInfo = new JSONObject();
            videoInfo.put("cover_image", mFileStorage.saveBitmapToLocal(gmeVideoInfo.getCoverImage(), false, "cover_image", 10, compressRate).toString());
            videoInfo.put("cover_image_id", "");
            videoInfo.put("cover_image_region", "");
            videoInfo.put("create_ts", gmeVideoInfo.getCreateTimeStamp());
            videoInfo.put("duration", gmeVideoInfo.getDurationMs());
            videoInfo.put("is_normal", isNormalRecord ? "1" : "0");
            videoInfo.put("size", gmeVideoInfo.getFileSize());
            // The md5 key holds the SDK's file id.
            videoInfo.put("md5", gmeVideoInfo.getFileId());
            if (mVideoTitle == null) {
                videoInfo.put("title", "");
            } else {
                videoInfo.put("title", mVideoTitle);
                mVideoTitle = null;
            }
            videoInfo.put("url", mFilePath);
            videoInfo.put("url_id", "");
            videoInfo.put("url_region", "");
            mFileStorage.saveVideoData(videoInfo);
        } catch (Exception e) {
            Log.i(TAG, "nativePostEvent exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

}
