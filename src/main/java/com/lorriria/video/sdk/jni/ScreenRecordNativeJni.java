/*
 * Wraps the native mosaic calls. startMosaicVideoJni stores the callback before starting, so
 * onComplete can deliver the result; onComplete logs and forwards only when a callback is set.
 * setMosaicPathJni passes its arguments through and returns the native result.
 */
package com.lorriria.video.sdk.jni;

import com.lorriria.video.sdk.impl.GmeVideoLog;

public class ScreenRecordNativeJni {

    public static final String TAG = "ScreenRecordNativeJni";

    public int setMosaicPathJni(String videoDir, int status, String path) {
        return setMosaicPath(videoDir, status, path);
    }

    private native int setMosaicPath(String videoDir, int status, String path);


    private native int startMosaicVideo();

    MosaicCallback mMosaicCallback;

    public int startMosaicVideoJni(MosaicCallback callback) {
        mMosaicCallback = callback;
        return startMosaicVideo();
    }

    public interface MosaicCallback {
        void onRecordComplete(int ret, String ofNewFilePath, String coverFile);
    }

    public void onComplete(int ret, String ofNewFilePath, String coverFile) {
        GmeVideoLog.w(TAG, "onComplete");
        if (mMosaicCallback != null) {
            mMosaicCallback.onRecordComplete(ret, ofNewFilePath, coverFile);
        }
    }


}
