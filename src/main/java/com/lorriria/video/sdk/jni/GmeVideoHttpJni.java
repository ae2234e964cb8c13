/*
 * Static native hooks that hand HTTP results and transfer progress, keyed by requestId, to native
 * code.
 */
package com.lorriria.video.sdk.jni;

public class GmeVideoHttpJni {

    public static native void handleResponse(int errCode, String strMsg, String filePath, long requestId);

    public static native void onProcess(long currentSize, long totalSize, long requestId);

}
