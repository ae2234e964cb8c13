/*
 * Stand-in for the renamed copy of the danmaku engine's display settings (density and the largest
 * bitmap and texture sizes).
 */
package com.tencent.tme.live.drawing;

public class ViewConfig {
    public int density;
    public int textureWidth = 2048;
    public int textureHeight = 2048;
    public int maxWidth = 2048;
    public int maxHeight = 2048;
}
