/*
 * Stand-in for the renamed copy of the APNG library's frame description (no registry serves the
 * copy): size, offset and delay of one animation frame.
 */
package com.tencent.tme.live.apng;

public class FrameInfo {
    public final int width;
    public final int height;
    public final int xOffset;
    public final int yOffset;
    public final int delayNum;
    public final int delayDen;

    public FrameInfo(int width, int height, int xOffset, int yOffset, int delayNum, int delayDen) {
        this.width = width;
        this.height = height;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.delayNum = delayNum;
        this.delayDen = delayDen;
    }
}
