/*
 * Stand-in for the renamed copy of the danmaku engine's item (DanmakuFlameMaster's BaseDanmaku):
 * the members the live module's helpers read. The danmaku engine itself comes with the danmaku
 * overlay.
 */
package com.tencent.tme.live.model;

import com.tencent.tme.live.danmaku.RenderView;

public class StreamInfo {
    public float width;
    public float height;
    public CharSequence text;
    public String[] splitTexts;
    public long time;
    public int type = 1;
    public boolean disabled;
    public final Timing timing = new Timing();

    public static class Timing {
        public long duration = 3800;
    }

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return time;
    }

    public boolean isInvalid() {
        return false;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Left, top, right and bottom of a right-to-left item at the given time, or null when it is
     * not on screen then.
     */
    public float[] getPoints(RenderView view, long at) {
        // Treats every type as right-to-left; DanmakuFlameMaster lays out each type differently.
        long elapsed = at - time;
        if (elapsed < 0 || elapsed > timing.duration) {
            return null;
        }
        float left = view.getWidth() - (view.getWidth() + width) * elapsed / timing.duration;
        return new float[] {left, 0, left + width, height};
    }
}
