// Stand-in for the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku): the play time that
// the view hands to its callback on each frame.
package com.tencent.tme.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;
}
