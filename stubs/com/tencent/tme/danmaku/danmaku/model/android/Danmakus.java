// Stand-in for the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku): the danmakus that a
// parser yields.
package com.tencent.tme.danmaku.danmaku.model.android;

import com.tencent.tme.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

public class Danmakus {

    public final List<BaseDanmaku> items = new ArrayList<>();
}
