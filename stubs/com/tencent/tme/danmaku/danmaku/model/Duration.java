// Stand-in for the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku): how long a danmaku
// stays on screen.
package com.tencent.tme.danmaku.danmaku.model;

public class Duration {

    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
