/*
 * Holds a frame width and height with an encoding bitrate derived once in the constructor.
 */
package com.lorriria.video.sdk.edit.model;

public class GmeVideoSize {
    private final int mWidth;
    private final int mHeight;
    private int mBitrate;

    public GmeVideoSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        initBitrate();
    }

    /**
     * The bitrate is a factor times sqrt(width*height), truncated to int before multiplying by
     * 1000. For 1280x720 this gives 4.8*960=4608, so 4608000. Heights below 540 use 4.5, so
     * 640x480 gives 2494000.
     */
    private void initBitrate() {
        int bigBitrate = (int)(4.8 * Math.sqrt(mWidth * mHeight)) * 1000;
        if (mHeight < 540) {
            mBitrate = (int)(4.5 * Math.sqrt(mWidth * mHeight)) * 1000;
        } else {
            mBitrate = bigBitrate;
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBitrate() {
        return mBitrate;
    }
}
