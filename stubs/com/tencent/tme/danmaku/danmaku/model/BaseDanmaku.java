// Stand-in for the danmaku engine that the live module shipped as a renamed copy of
// DanmakuFlameMaster (com.tencent.tme.danmaku), which no registry serves: one bullet comment,
// with the fields the module sets (the copy's extra background fields included).
package com.tencent.tme.danmaku.danmaku.model;

import android.graphics.Bitmap;

public class BaseDanmaku {

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    /** Start, in the view's play time (ms). */
    public long time;
    public Duration duration;
    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public int alpha = 255;
    public byte priority;
    public int borderColor;
    public boolean isLive;
    /** Set by the cache stuffer's measure. */
    public float paintWidth;
    public float paintHeight;
    /** Background kind that the cache stuffer draws (0 none). */
    public int backgroudType;
    public int int_color_bg;
    public String color_bg;
    public int leftRightPadding;
    public int topBottomPadding;
    public Bitmap mBitmap;
    public boolean isBitmap;

    public BaseDanmaku(int type) {
        this.type = type;
    }
}
