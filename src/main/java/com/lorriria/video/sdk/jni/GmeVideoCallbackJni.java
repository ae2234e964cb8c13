/*
 * Static native hooks through which Java passes preview and generation events to native code.
 */
package com.lorriria.video.sdk.jni;

public class GmeVideoCallbackJni {

    public static native void onPreviewProgress(long progress);

    public static native void onPreviewBuffer(byte[] data, int width, int height, int stride);

    public static native void onPreviewFinished();

    public static native void onGenerateProgress(int progress);

    public static native void onGenerateComplete(int ret, String generateUrl, String info);

}
