package com.lorriria.video.sdk.utils;

import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Copies the cropped frame of a YUV_420_888 Image into one array, luma first, then chroma in the
 * layout asked for.
 */
public class ImageUtil {
    /** Planar: all U, then all V. */
    public static final int COLOR_FormatI420 = 1;
    /** Semi-planar V,U pairs. */
    public static final int COLOR_FormatNV21 = 2;
    /** Semi-planar U,V pairs. */
    public static final int COLOR_FormatNV12 = 3;

    public static byte[] getDataFromImage(Image image, int colorFormat) {
        Rect crop = image.getCropRect();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        // A 640x480 crop needs 460800 bytes: Y fills 0..307199 and chroma follows.
        byte[] data = new byte[width * height * 3 / 2];
        int lumaSize = width * height;
        for (int i = 0; i < planes.length; i++) {
            // Chroma planes are half size in each direction, so their width, height and crop
            // origin are shifted right by one.
            int shift = i == 0 ? 0 : 1;
            int offset;
            int step;
            if (i == 0) {
                offset = 0;
                step = 1;
            } else if (colorFormat == COLOR_FormatI420) {
                // For 640x480, U starts at 307200 and V at 384000 (307200 + 76800).
                offset = i == 1 ? lumaSize : lumaSize + lumaSize / 4;
                step = 1;
            } else {
                // NV12 puts U first, NV21 puts V first
                boolean first = (i == 1) == (colorFormat == COLOR_FormatNV12);
                // In the semi-planar layouts both chroma planes write every second byte from
                // lumaSize, one of them starting a byte later.
                offset = lumaSize + (first ? 0 : 1);
                step = 2;
            }
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            int planeWidth = width >> shift;
            int planeHeight = height >> shift;
            for (int row = 0; row < planeHeight; row++) {
                int rowStart = ((crop.top >> shift) + row) * rowStride + (crop.left >> shift) * pixelStride;
                for (int col = 0; col < planeWidth; col++) {
                    // An absolute get with pixelStride reads both planar and interleaved source
                    // planes and leaves the buffer position unchanged.
                    data[offset] = buffer.get(rowStart + col * pixelStride);
                    offset += step;
                }
            }
        }
        return data;
    }
}
