/*
 * Throttles repeated actions using static timestamps shared across the process. Both isDoubleClick
 * overloads read and update one lastClickTime, so calls from any screen count against each other.
 * isChatNormal keeps its own lastSendTime and a server-configured cooldown, and shows a toast when
 * a send is too soon.
 */
package com.tencent.tme.biz.tools;

import android.content.Context;

import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;

/**
 * <p>防止高频调用方法的类</p>
 */
public class NoDoubleClickUtils {
    private static long lastClickTime;
    private static long lastSendTime;
    private final static int SPACE_TIME = 500;

    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDoubleClick;
        // The timestamp is updated even when a double is reported. With clicks every 400 ms, every
        // click after the first counts as a double; abs also treats a clock that jumped backwards
        // within the window as a double.
        if (Math.abs(currentTime - lastClickTime) <= SPACE_TIME) {
            isDoubleClick = true;
        } else {
            isDoubleClick = false;
        }
        lastClickTime = currentTime;
        return isDoubleClick;
    }

    public static boolean isDoubleClick(int space) {
        long currentTime = System.currentTimeMillis();
        boolean isDoubleClick;
        if (Math.abs(currentTime - lastClickTime) <= space) {
            isDoubleClick = true;
        } else {
            isDoubleClick = false;
        }
        lastClickTime = currentTime;
        return isDoubleClick;
    }

    /**
     * 聊天发送是否正常，过于频繁时提示
     *
     * @param context 上下文
     * @return 是否正常
     */
    public static boolean isChatNormal(Context context) {
        // chatCd is in seconds; multiplying by 1000 gives the cooldown in milliseconds.
        int periodSecond = Globals.getGlobalConfigSafe().chatCd*1000;
        long currentTime = System.currentTimeMillis();
        long diff = (periodSecond - Math.abs(currentTime - lastSendTime));
        // Example: chatCd 3 gives 3000 ms. A send 1200 ms after the last one leaves diff 1800, so
        // second is 1 and the send is refused. At 2500 ms, diff 500 truncates to second 0, so the
        // send passes.
        int second = diff <= 0 ? 0 : (int)diff/1000;
        TMELog.d("isSendFrequently:" + second + ",diff:" + diff + ",lastClickTime:" + lastClickTime + ",currentTime:" + currentTime +"->periodSecond:"+periodSecond);
        if (second > 0) {
            ToastUtil.showToVideo(context.getResources().getString(R.string.tme_chat_frequently));
            return false;
        }
        // Only accepted sends move the timestamp, so refused attempts do not extend the cooldown.
        lastSendTime = currentTime;
        return true;
    }

}
