package com.lorriria.video.sdk.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the video SDK's native core (libGmeVideoSDK) where GmeVideoHttpClient hands back
 * its results and progress: they go on to the core's upload tasks in ShadowBaseNativeJni.
 */
@Implements(GmeVideoHttpJni.class)
public class ShadowGmeVideoHttpJni {
    /**
     * Only the error code, message and request id reach the upload task; the url is dropped here.
     */
    @Implementation
    protected static void handleResponse(int errCode, String url, String message, long requestId) {
        ShadowBaseNativeJni.answered(errCode, message, requestId);
    }

    /**
     * Progress goes to the task with the same request id, with both sizes passed through as given.
     */
    @Implementation
    protected static void onProcess(long currentSize, long totalSize, long requestId) {
        ShadowBaseNativeJni.progressed(currentSize, totalSize, requestId);
    }
}
