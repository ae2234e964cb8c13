/*
 * Bridges Java and the native video SDK. Static natives cover setup, logging, region and file
 * transfer, while instance natives drive preview, generation and background-music edits. In the
 * other direction, the public on* instance methods pass preview and generate events to whichever
 * callback was set last, and onLogCall passes log text to the static log listener. Each forwarder
 * checks for null, so events arriving with no callback set are dropped.
 */
package com.lorriria.video.sdk.jni;

import android.content.Context;

import com.lorriria.video.sdk.IGmeVideoEditControl;
import com.lorriria.video.sdk.IGmeVideoEditControlCallback;
import com.lorriria.video.sdk.IGmeVideoEditControlGenerateCallback;
import com.lorriria.video.sdk.IGmeVideoSDKLogCallback;
import com.lorriria.video.sdk.impl.GmeVideoContext;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.info.GmeVideoMediaInfo;

import java.io.File;
import java.util.List;

public class BaseNativeJni {

    public final static String TAG = "BaseNativeJni";

    // 给native提供日志打印和写日志服务
    public static native void writeLog(int logLevel, String tag, int line, String funName, String fileName, String nativeLog);

    public static native int initialize(String appId, String appUUID, String appVersion);

    public static native void setLogLevel(int printLevel, int writeLevel);

    public static native void enableLogBack(boolean enable);

    public static native String getSDKVersion();

    public static native int setRegion(String region);

    public static native int downloadFile(String url, String saveName);

    public static native int cancelDownloadFile(String taskId);

    public static native int uploadFile(String path, boolean isTemp, String extendField);

    public static native int cancelUploadFile(String taskId);

    /**
     * Returns the app's external files directory from the shared GmeVideoContext, or an empty
     * string when there is no context or the lookup throws.
     */
    public static String getDefaultDir() {
        try {
            Context context = GmeVideoContext.get().getCtx();
            if (context != null) {
                File exFile = context.getExternalFilesDir(null);
                return exFile.getAbsolutePath();
            }
        } catch (Exception e) {
            GmeVideoLog.w(TAG, "getDefaultDir context is null");
            return "";
        }

        return "";
    }

    /**
     * Preview listener set through setEditControlCallback; while null, preview events are dropped.
     */
    IGmeVideoEditControlCallback mEditControlCallback;

    public void setEditControlCallback(IGmeVideoEditControlCallback mCallback) {
        mEditControlCallback = mCallback;
    }

    /**
     * Forwards the frame with data.length as its buffer size, plus width and height.
     */
    public void onPreviewBuffer(byte[] data, int width, int height, int ts) {
        if (mEditControlCallback != null) {
            mEditControlCallback.onPreviewBuffer(data, data.length, width, height);
        }
    }

    public void onPreviewProgress(final long progress) {
        if (mEditControlCallback != null) {
            mEditControlCallback.onPreviewProgress(progress);
        }
    }

    public void onPreviewFinished() {
        if (mEditControlCallback != null) {
            mEditControlCallback.onPreviewFinished();
        }
    }

    /**
     * Generation listener, kept apart from the preview listener so each can be set or cleared on
     * its own.
     */
    IGmeVideoEditControlGenerateCallback mEditControlGenerateCallback;

    public void setEditControlGenerateCallback(IGmeVideoEditControlGenerateCallback mCallback) {
        mEditControlGenerateCallback = mCallback;
    }

    public void onGenerateProgress(final int progress) {
        if (mEditControlGenerateCallback != null) {
            mEditControlGenerateCallback.onProgress(progress);
        }
    }

    public void onGenerateComplete(final int result, final String generateURL, final String coverURL) {
        if (mEditControlGenerateCallback != null) {
            mEditControlGenerateCallback.onComplete(result, generateURL, coverURL);
        }
    }

    private static IGmeVideoSDKLogCallback sLogCallback;

    /**
     * Stores the listener and switches native log forwarding with enableLogBack: on for a non-null
     * callback, off when cleared with null.
     */
    public static void setLogCallback(IGmeVideoSDKLogCallback callback) {
        sLogCallback = callback;
        enableLogBack(callback != null);
    }

    /**
     * Delivers message and level to the one static listener shared by all instances; with none set
     * the message is dropped.
     */
    public static void onLogCall(String msg, int level) {
        if (sLogCallback != null) {
            sLogCallback.onLogCallMsg(msg, level);
        }
    }

    //设置视频源
    public native int setVideoPath(String path);

    /**
     * 开始预览
     */
    public native void startPreview(long start, long end);

    /**
     * 暂停预览
     */
    public native void pausePreview();

    /**
     * 恢复预览
     */
    public native void resumePreview();

    /**
     * 停止预览
     */
    public native void stopPreview();


    public native void startGenerate(String dst, boolean image);

    /**
     * 停止生成
     */
    public native void stopGenerate();

    public native void pauseGenerate();

    public native void resumeGenerate();

    public native void setBGM(String mediaPath);

    public native void setBGMVolume(float volume);

    public native void setBGMVideoVolume(float volume);

    public native void setBGMLoop(boolean loop);

    public native void setBGMTime(long start, long dur);

    public native void setBGMAtVideoTime(long time);

    // 设置快放列表
    public native void setSpeedConfig(List<IGmeVideoEditControl.SpeedConfig> configs);

    //设置重复片段
    public native void setRepeatConfig(List<IGmeVideoEditControl.RepeatConfig> configs);

    public native void setReverse(boolean reverse);

    public native GmeVideoMediaInfo getMediaInfo(String src);

    public native long getBGMDuration(String path);

    // 初始化回调接口监听
    public native void initCallback();

    // 释放native资源
    public native void unInit();

}
