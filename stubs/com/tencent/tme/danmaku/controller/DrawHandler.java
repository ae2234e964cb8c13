// Stand-in for the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku): holds the callback
// through which a danmaku view reports its progress.
package com.tencent.tme.danmaku.controller;

import com.tencent.tme.danmaku.danmaku.model.BaseDanmaku;
import com.tencent.tme.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
