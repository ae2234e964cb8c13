// Stand-in for the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku): measures and draws
// one danmaku; Proxy hears when one is about to be drawn and when it is gone.
package com.tencent.tme.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.tencent.tme.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    public interface Proxy {
        void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        void releaseResource(BaseDanmaku danmaku);
    }

    /** Sets paintWidth and paintHeight for the paint's text size. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    /** Draws the danmaku with its top-left corner at (left, top). */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, float strokeWidth);
}
