/*
 * Holds a native resampler handle made in the constructor from channel count and target rate.
 * resampleBuffer passes that handle through; unInit frees it and sets it to 0.
 */
package com.lorriria.video.sdk.jni;

public class SkpSilkJni {
    private long mHandler;

    public SkpSilkJni(int channelCout, int sampleRate) {
        mHandler = init(channelCout, sampleRate);
    }

    private native long init(int channels, int dstSampleRate);

    private native short[] resampleBuffer(long handler, short[] buffer);

    private native int unInit(long handler);

    public short[] resampleBuffer(short[] buffer) {
        return resampleBuffer(mHandler, buffer);
    }

    public void unInit() {
        unInit(mHandler);
        mHandler = 0;
    }


}
