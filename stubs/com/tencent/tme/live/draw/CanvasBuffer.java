/*
 * Stand-in for the renamed copy of the danmaku engine's drawing cache holder (DanmakuFlameMaster's
 * DrawingCacheHolder).
 */
package com.tencent.tme.live.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CanvasBuffer {
    public int width;
    public int height;
    public int density;
    public Bitmap bitmap;
    public Canvas canvas;
    public Bitmap[][] tiles;

    public void prepare() {
        if (tiles != null) {
            for (Bitmap[] row : tiles) {
                for (Bitmap tile : row) {
                    tile.recycle();
                }
            }
            tiles = null;
        }
    }

    public void recycle() {
        prepare();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        width = 0;
        height = 0;
    }
}
