/*
 * Immutable holder for one frame that carries either video bytes with their size and format or
 * audio samples, together with a timestamp. The two static factories choose which half is filled.
 */
package com.lorriria.video.sdk.edit.model;

public class GmeVideoFrame {
    private final long mPtsUs;
    private final byte[] mVideoData;
    private final int mWidth;
    private final int mHeight;
    private final int mFormat;
    private final short[] mAudioData;

    /**
     * The constructor is private so that frames come only from the factories, and the arrays are
     * stored as given, not copied.
     */
    private GmeVideoFrame(long ptsUs, byte[] mData, int width, int height, int format, short[] audioData) {
        this.mPtsUs = ptsUs;
        this.mVideoData = mData;
        this.mWidth = width;
        this.mHeight = height;
        this.mFormat = format;
        this.mAudioData = audioData;
    }

    public static GmeVideoFrame createVideoFrame(long ptsUs, byte[] data, int width, int height, int format) {
        return new GmeVideoFrame(ptsUs, data, width, height, format, null);
    }

    public static GmeVideoFrame createAudioFrame(long ptsUs, short[] audioData) {
        // Audio frames have no image, so width, height and format are -1 and getVideoData returns
        // null. Video frames likewise return null from getAudioData.
        return new GmeVideoFrame(ptsUs, null, -1, -1, -1, audioData);
    }

    public long getPtsUs() {
        return mPtsUs;
    }

    public byte[] getVideoData() {
        return mVideoData;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFormat() {
        return mFormat;
    }

    public short[] getAudioData() {
        return mAudioData;
    }

    @Override
    public String toString() {
        return "GmeVideoFrame{" +
                "mPtsUs=" + mPtsUs +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mColorFormat=" + mFormat +
                '}';
    }
}
