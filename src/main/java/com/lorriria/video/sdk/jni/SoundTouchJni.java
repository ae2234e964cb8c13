/*
 * Holds a native PCM processor handle made in the constructor from channel count and sample rate.
 * setSpeed and processPCM both pass that handle to native code; unInit frees it and sets it to 0,
 * which later calls then receive.
 */
package com.lorriria.video.sdk.jni;

public class SoundTouchJni {
    private long mHandler;

    public SoundTouchJni(int channelCout, int sampleRate) {
        mHandler = init(channelCout, sampleRate);
    }

    private native long init(int channels, int sampleRate);

    private native void setSpeed(long handler, float speed);

    private native short[] processPCM(long handler, short[] buffer);

    private native int unInit(long handler);

    public void setSpeed(float speed) {
        setSpeed(mHandler, speed);
    }

    public short[] processPCM(short[] buffer) {
        return processPCM(mHandler, buffer);
    }

    public void unInit() {
        unInit(mHandler);
        mHandler = 0;
    }

}
