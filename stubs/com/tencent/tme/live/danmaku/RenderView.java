/*
 * Stand-in for the renamed copy of the danmaku engine's displayer (DanmakuFlameMaster's
 * IDisplayer): the surface the items are drawn for.
 */
package com.tencent.tme.live.danmaku;

public interface RenderView {
    int getWidth();

    boolean isHardwareAccelerated();
}
