// Stand-in for the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku): makes danmakus of a
// type; only right-to-left scrolling ones exist here.
package com.tencent.tme.danmaku.danmaku.model.android;

import com.tencent.tme.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        // Other types give null here, unlike DanmakuFlameMaster.
        return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku(type) : null;
    }
}
