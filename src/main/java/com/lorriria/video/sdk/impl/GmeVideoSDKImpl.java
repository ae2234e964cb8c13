/*
 * Implements the SDK entry point. It loads the native library on construction, forwards version,
 * log and region calls to BaseNativeJni, and checks arguments in Java before the native
 * initialize. setContext has to come first, or initialize returns without reaching native code.
 * unInitialize releases only the edit control, which is then rebuilt lazily by the next
 * getEditControlInstance. Play controls are chosen by the integer type.
 */
package com.lorriria.video.sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lorriria.video.sdk.GmeVideoError;
import com.lorriria.video.sdk.IGmeVideoEditControl;
import com.lorriria.video.sdk.IGmeVideoPlayControl;
import com.lorriria.video.sdk.IGmeVideoSDK;
import com.lorriria.video.sdk.IGmeVideoSDKLogCallback;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControl;
import com.lorriria.video.sdk.IGmeVideoShareControl;
import com.lorriria.video.sdk.edit.GmeVideoEditControlNativeImpl;
import com.lorriria.video.sdk.jni.BaseNativeJni;
import com.lorriria.video.sdk.jni.JniLoader;

/**
 * The IGmeVideoSDK that getInstance creates. Set-up goes to the native core; the edit, share and
 * screen-record controls are created once and handed out on every call, a play control is new on
 * each call.
 */
public class GmeVideoSDKImpl extends IGmeVideoSDK {
    private static final String TAG = "GmeVideoSDKImpl";

    private IGmeVideoEditControl mEditControl;
    private IGmeVideoShareControl mShareControl;
    private IGmeVideoScreenRecordControl mScreenRecordControl;

    public GmeVideoSDKImpl() {
        // Loaded in the constructor so that the BaseNativeJni calls in later methods find their
        // native code.
        JniLoader.loadSo();
    }

    @Override
    public String getSDKVersion() {
        return BaseNativeJni.getSDKVersion();
    }

    @Override
    public void setContext(Context context) {
        // The context goes into the process-wide GmeVideoContext, and initialize reads it back
        // from there.
        GmeVideoContext.get().registerCtx(context);
    }

    @Override
    public void setLogLevel(LogLevel consoleLevel, LogLevel fileLevel) {
        // Each enum is turned into its int level; the console level is passed first, then the file
        // level.
        BaseNativeJni.setLogLevel(consoleLevel.getLevel(), fileLevel.getLevel());
    }

    @Override
    public void setLogCallback(IGmeVideoSDKLogCallback callback) {
        BaseNativeJni.setLogCallback(callback);
    }

    /**
     * Returns 2 for an empty region, else the native result.
     */
    @Override
    public int setRegion(String region) {
        if (TextUtils.isEmpty(region)) {
            return GmeVideoError.GmeVideoError_InvalidArgument;
        }
        return BaseNativeJni.setRegion(region);
    }

    /**
     * Returns 103 before setContext, 2 when an argument is empty, else the native result.
     */
    @Override
    public int initialize(String appId, String appKey, String userId) {
        // The context check runs first, so empty arguments before setContext get 103, not 2.
        if (GmeVideoContext.get().getCtx() == null) {
            return GmeVideoError.GmeVideoError_NetAppInfoNotSet;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId)) {
            return GmeVideoError.GmeVideoError_InvalidArgument;
        }
        // Logs appId and userId but leaves appKey out.
        GmeVideoLog.i(TAG, "initialize appId = " + appId + ", userId = " + userId);
        return BaseNativeJni.initialize(appId, appKey, userId);
    }

    @Override
    public void unInitialize() {
        // Only the edit control is released here; the share and screen-record instances stay
        // cached.
        if (mEditControl != null) {
            mEditControl.unInit();
            // Clearing the field makes the next getEditControlInstance build a new control instead
            // of returning the released one.
            mEditControl = null;
        }
    }

    @Override
    public IGmeVideoEditControl getEditControlInstance() {
        if (mEditControl == null) {
            mEditControl = new GmeVideoEditControlNativeImpl();
        }
        return mEditControl;
    }

    /**
     * Returns null for a type other than RENDER (0), PIXELS (1) and TEXTURE (2).
     */
    @Override
    public IGmeVideoPlayControl createVideoPlayControl(Context activity, int type) {
        switch (type) {
            case IGmeVideoPlayControl.VideoPlayType.RENDER:
                // Unlike the pixels and texture controls, the render control is built without the
                // context.
                return new GmeVideoPlayRenderControlImpl();
            case IGmeVideoPlayControl.VideoPlayType.PIXELS:
                return new GmeVideoPlayPixelsControlImpl(activity);
            case IGmeVideoPlayControl.VideoPlayType.TEXTURE:
                return new GmeVideoPlayTextureControlImpl(activity);
            default:
                GmeVideoLog.e(TAG, "createVideoPlayControl unknown type %d", type);
                return null;
        }
    }

    @Override
    public IGmeVideoShareControl getVideoShareControlInstance() {
        if (mShareControl == null) {
            mShareControl = new GmeVideoShareControlImpl();
        }
        return mShareControl;
    }

    @Override
    public IGmeVideoScreenRecordControl getScreenRecordControlInstance() {
        if (mScreenRecordControl == null) {
            mScreenRecordControl = new GmeVideoScreenRecordControlImpl();
        }
        return mScreenRecordControl;
    }
}
