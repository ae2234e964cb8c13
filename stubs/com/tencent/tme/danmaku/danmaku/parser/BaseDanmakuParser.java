// Stand-in for the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku): yields the danmakus
// a view starts with.
package com.tencent.tme.danmaku.danmaku.parser;

import com.tencent.tme.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    protected abstract Danmakus parse();

    public Danmakus getDanmakus() {
        // Parses on every call here; DanmakuFlameMaster parses once and keeps the result.
        Danmakus danmakus = parse();
        return danmakus == null ? new Danmakus() : danmakus;
    }
}
