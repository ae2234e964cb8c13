/*
 * Stand-in for the renamed copy of the danmaku engine's item drawer (DanmakuFlameMaster's
 * AbsDisplayer.drawDanmaku).
 */
package com.tencent.tme.live.danmaku;

import android.graphics.Canvas;

import com.tencent.tme.live.model.StreamInfo;

public interface MatchItem {
    void draw(StreamInfo item, Canvas canvas, float left, float top, boolean fromCache);
}
