/*
 * Receives decoded pixel frames from a player; PixelsFormat gives the layout codes 0 for NV12 and
 * 1 for YUV42OP.
 */
package com.lorriria.video.sdk;

public interface IGmeVideoPlayControlVideoProcessCallback {

    void onPixels(final byte data[], final int size, int width, int height);

    public static class PixelsFormat {
        public static int NV12 = 0; //视频像素数据排列方式：（NV12 = 0；YUV42OP = 1）
        public static int YUV42OP = 1;
    }
}
