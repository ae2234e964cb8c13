/*
 * Two static time gates for chat input. One allows a send only once the configured cooldown has
 * passed and posts a tip on the video when it blocks. The other reports taps that come within 500
 * ms of the previous tap.
 */
package com.tencent.tme.live.chat2;

import android.content.Context;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.bean.VideoTipsBean;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.framework.R;
import com.tencent.tme.live.log.Log2;

public class ClickThrottle {
    public static long lastClickTime = 0;
    public static long lastSendTime = 0;

    public static boolean checkSendFrequency(Context context) {
        int periodSecond = GlobalState.getLiveInfo().chatCd * 1000;
        long currentTime = System.currentTimeMillis();

        // Remaining cooldown in ms, then truncated to whole seconds. Example: chatCd 5 gives 5000,
        // and a last send 2300 ms ago leaves 2700, which is 2, so the send is refused and
        // lastSendTime stays unchanged.
        long diff = periodSecond - Math.abs(currentTime - lastSendTime);
        int isSendFrequently = diff <= 0 ? 0 : (int) diff / 1000;

        Log2.debug("isSendFrequently:" + isSendFrequently +
                ",diff:" + diff +
                ",lastClickTime:" + lastClickTime +
                ",currentTime:" + currentTime +
                "->periodSecond:" + periodSecond);

        if (isSendFrequently > 0) {
            VideoTipsBean videoTipsBean = new VideoTipsBean(context, R.string.tme_chat_frequently);
            EventBus.getInstance().post("showTipOnVideoCenter", videoTipsBean);
            return false;
        } else {
            lastSendTime = currentTime;
            return true;
        }
    }

    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = Math.abs(currentTime - lastClickTime) <=  500;
        // Every call records its time, so in a run of quick taps each one after the first counts
        // as a double click.
        lastClickTime = currentTime;

        return isFastClick;
    }
}
