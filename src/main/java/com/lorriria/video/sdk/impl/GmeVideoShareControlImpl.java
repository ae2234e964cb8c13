/*
 * Wraps the share-link features by delegation: the callback goes to the shared GmeVideoNetWrapper
 * instance, and each generateShareLink overload fills in defaults (isVod false, no extension
 * field) until the three-argument form calls BaseNativeJni.uploadFile and returns its int result
 * unchanged. Cancelling passes its string straight to cancelUploadFile.
 */
package com.lorriria.video.sdk.impl;

import com.lorriria.video.sdk.IGmeVideoShareControl;
import com.lorriria.video.sdk.IGmeVideoShareControlCallback;
import com.lorriria.video.sdk.jni.BaseNativeJni;
import com.lorriria.video.sdk.net.GmeVideoNetWrapper;

public class GmeVideoShareControlImpl extends IGmeVideoShareControl {

    public GmeVideoShareControlImpl() {

    }

    @Override
    public void setVideoShareCallback(IGmeVideoShareControlCallback callback) {
        GmeVideoNetWrapper.GetInstance().setVideoShareCallback(callback);
    }

    @Override
    public int generateShareLink(String filePath) {
        return generateShareLink(filePath, false);
    }

    @Override
    public int generateShareLink(String filePath, boolean isVod) {
        return generateShareLink(filePath, isVod, null);
    }

    @Override
    public int generateShareLink(String filePath, boolean isVod, String extendField) {
        // A null extendField is sent as an empty string, so the native upload always receives a
        // String.
        return BaseNativeJni.uploadFile(filePath, isVod, extendField == null ? "" : extendField);
    }

    @Override
    public int cancelGenerateShareLink(String s) {
        return BaseNativeJni.cancelUploadFile(s);
    }

}
