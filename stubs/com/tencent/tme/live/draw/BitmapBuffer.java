/*
 * Stand-in for the renamed copy of the danmaku engine's drawing cache (DanmakuFlameMaster's
 * DrawingCache).
 */
package com.tencent.tme.live.draw;

public class BitmapBuffer {
    public final CanvasBuffer canvasBuffer = new CanvasBuffer();
    public int byteCount;
}
