// Stand-in for the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku): the settings a
// DanmakuSurfaceView draws with.
package com.tencent.tme.danmaku.danmaku.model.android;

import com.tencent.tme.danmaku.danmaku.model.BaseDanmaku;

import java.util.Map;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public boolean alignBottom;
    /** 2 draws a stroke of strokeWidth around the text. */
    public int danmakuStyle;
    public float strokeWidth;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public BaseCacheStuffer.Proxy cacheStufferProxy;
    public int maximumLines = Integer.MAX_VALUE;
    public boolean preventOverlapping;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext alignBottom(boolean alignBottom) {
        this.alignBottom = alignBottom;
        return this;
    }

    public DanmakuContext setDanmakuStyle(int style, float size) {
        this.danmakuStyle = style;
        this.strokeWidth = size;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = stuffer;
        this.cacheStufferProxy = proxy;
        return this;
    }

    /** Lines for scrolling danmakus; no entry means no limit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        // Only the right-to-left scrolling entry is read, so limits given for other types are
        // dropped, whereas the library keeps a limit for each danmaku type.
        Integer lines = maxLines == null ? null : maxLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        this.maximumLines = lines == null ? Integer.MAX_VALUE : lines;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        // Likewise, only the scrolling type's entry counts here.
        Boolean prevent = pairs == null ? null : pairs.get(BaseDanmaku.TYPE_SCROLL_RL);
        this.preventOverlapping = prevent != null && prevent;
        return this;
    }
}
