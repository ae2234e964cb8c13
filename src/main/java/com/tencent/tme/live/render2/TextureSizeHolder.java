/*
 * Reads the GL maximum texture size once at class load, raises it to at least 2048 and stores it
 * as a square ImageSize; for example, 4096 gives 4096x4096 and 1024 gives 2048x2048.
 */
package com.tencent.tme.live.render2;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class TextureSizeHolder {
    public static ImageSize textureSize;

    static {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        int maxTextureSize = Math.max(maxSize[0], 2048);
        textureSize = new ImageSize(maxTextureSize, maxTextureSize);
    }
}
