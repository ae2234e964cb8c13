/*
 * Loads GmeVideoFFmpeg, then GmeVideoSDK, by name through System.loadLibrary.
 */
package com.lorriria.video.sdk.jni;

public class JniLoader {

    public static void loadSo() {

        System.loadLibrary("GmeVideoFFmpeg");
        System.loadLibrary("GmeVideoSDK");
    }

}
