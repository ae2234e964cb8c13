/*
 * Red packet entry on the main screen. setData stores the packet list and starts a 500 ms
 * java.util.Timer. Each tick is posted to the UI thread, where it moves item statuses forward by
 * the clock, refreshes the count badge, the title and any open dialog, sends a one-time show
 * report, and decides when to hide the entry. Hiding runs through HideRunnable, which calls reset
 * and notifies the state listener, but never while the dialog is showing. The static showDialog
 * creates the dialog once, on first use, and shows it.
 */
package com.tencent.tmes.live.redpacket;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.app.ThrottledClickListener;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.redpacketentry.EntryClickListener;
import com.tencent.tme.live.redpacketentry.EntryDismissListener;
import com.tencent.tme.live.redpacketentry.RedPacketDialog;
import com.tencent.tme.live.redpacketentry.RedPacketEntryManager;
import com.tencent.tme.live.util2.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面红包入口：图标、标题（正在抢/倒计时）、红包个数角标，点击展开红包弹窗
 */
public class PacketEntryView extends FrameLayout {
    public TMEImageView iconView;
    public TextView titleView;
    public TextView countView;
    /**
     * When true, the title is cleared and hidden and the count badge is made invisible.
     */
    public boolean zoomed = false;

    // 每个子红包有自己的状态：未开始、进行中、已结束、已领取
    public RedPacketInfo packetList;
    /**
     * A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once, so
     * cancelRefresh nulls both and setData then builds new ones.
     */
    public Timer refreshTimer;
    public RefreshTask refreshTask;
    public RedPacketDialog dialog;
    public RedPacketEntryManager.EntryStateListener stateCallback;
    public HideRunnable hideRunnable;
    /**
     * Set by setData and cleared by the first refresh tick, so the entry-show report is sent at
     * most once per setData call.
     */
    public boolean reportPending = false;

    public PacketEntryView(Context context) {
        super(context);
        initViews(context);
    }

    public PacketEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PacketEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tmes_layout_packet_entry, this);
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        countView = findViewById(R.id.tv_count);
        ImageLoaderUtil.setBackgroundFromRes(R.string.red_packet_top_dot, countView);

        // The entry click is wrapped in a ThrottledClickListener, given an 800 ms value.
        setOnClickListener(new ThrottledClickListener(new EntryClickListener(PacketEntryView.this), 800L));
    }

    /**
     * data must not be null, because entryPic is read right away. The old timer is cancelled
     * first, which always leaves both references null, so a fresh timer and task start at once and
     * repeat every 500 ms.
     */
    public void setData(RedPacketInfo data) {
        this.packetList = data;
        ImageLoaderUtil.loadImageOrLocal(data.entryPic, iconView, R.string.transparent_entrance_icon_defalut);
        ImageLoaderUtil.setBackgroundFromRes(R.string.reward_bg_reward_enter_text, titleView);

        // 每500ms刷新一次状态与界面
        cancelRefresh();
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTask == null) {
            refreshTask = new RefreshTask();
        }
        reportPending = true;
        refreshTimer.schedule(refreshTask, 0L, 500L);
    }

    /**
     * Cancels a pending hide, removes the inflated children, dismisses the dialog if it is
     * showing, drops the dialog reference and stops the timer.
     */
    public void reset() {
        this.removeCallbacks(hideRunnable);
        hideRunnable = null;
        removeAllViews();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = null;
        cancelRefresh();
        zoomed = false;
    }

    /**
     * After this call refreshTimer and refreshTask are both null. reportPending is cleared only
     * when a task existed.
     */
    public final void cancelRefresh() {
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
            reportPending = false;
        }
    }

    /**
     * Returns 0 when either the info or its packet list is null, so callers can test the count
     * before they loop over packets.
     */
    private int getSubPacketCount() {
        return packetList == null ? 0
                : packetList.packets == null ? 0
                : packetList.packets.size();
    }

    /**
     * Order of choice: any underway item gives the grabbing text; otherwise the first not-started
     * item gives its countdown text; otherwise the result is empty. For example, statuses [2, 0,
     * 1] give the grabbing text, and [2, 0, 0] give the countdown for index 1.
     */
    private String getTitleText() {
        String titleStr = "";
        if (getSubPacketCount() <= 0) {
            return "";
        }

        // 1. 遍历剩余红包, 如果有正在抢的, 则显示标题位正在抢
        for (RedPacketInfo.RedPacketItem packetItem : packetList.packets) {
            if (packetItem.status == 1) {
                return AppUtils.getStringSafe(this, R.string.grabing_packet);
            }
        }
        // 2. 遍历剩余红包, 如果有未开始的, 则显示位倒计时
        for (RedPacketInfo.RedPacketItem packetItem : packetList.packets) {
            if (packetItem.status != 0) {
                continue;
            }
            long startTimestamp = packetItem.startTime;
            String nextTitleStr = AppUtils.getCountdownText(this, packetItem);

            String str = "titleStr index:" + packetList.packets.indexOf(packetItem)
                    + ", titleStr:" + nextTitleStr + ", startTimestamp:" + startTimestamp;
            Log2.infoTagged("PacketEntryView", str);

            return nextTitleStr;
        }

        // 3. 都没有则显示空白
        return titleStr;
    }

    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
        updateTitle();
        updateCount();
    }

    /**
     * The title is hidden when there is no text or while zoomed. The grabbing text is found by
     * comparing strings with the localized resource, and only that text gets the grabbing color.
     */
    public final void updateTitle() {
        if (titleView != null) {
            String titleStr = getTitleText();
            if (TextUtils.isEmpty(titleStr)) {
                Log2.errorTagged("PacketEntryView", "titleStr empty", null);
                titleView.setVisibility(View.GONE);
                titleView.setText("");
            } else {
                if (!zoomed) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(titleStr);
                    if (AppUtils.getStringSafe(this, R.string.grabing_packet).equals(titleStr)) {
                        titleView.setTextColor(getResources().getColor(R.color.tme_redpacket_grabbing));
                    } else {
                        titleView.setTextColor(getResources().getColor(R.color.tme_white));
                    }
                } else {
                    Log2.errorTagged("PacketEntryView", "zoomInState", null);
                    titleView.setVisibility(View.GONE);
                    titleView.setText("");
                }
            }
        }
        // Width is 0 until layout, so text fitting is skipped until the view has been measured.
        if (titleView != null && titleView.getWidth() > 0) {
            CommonUtils.fitTextSize(titleView, titleView.getWidth(), CommonUtils.dpToPx(titleView.getContext(), 5f));
        }
    }

    /**
     * Returns true only if some item has status 1; otherwise the result is false.
     */
    public final boolean hasUnderway() {
        if (getSubPacketCount() <= 0) {
            return false;
        }
        for (RedPacketInfo.RedPacketItem packetItem : packetList.packets) {
            if (packetItem.status == 1) {
                return true;
            }
        }
        for (RedPacketInfo.RedPacketItem packetItem : packetList.packets) {
            if (packetItem.status == 0) {
                return false;
            }
        }
        return false;
    }

    /**
     * Moves item statuses forward against the wall clock; statuses 2 and 3 never change here. For
     * example, with startTime 10000, endTime 70000 and now 9600, the difference is -400, so the
     * item becomes underway 400 ms early; at 9400 it stays not started.
     */
    public void updateStates() {
        if (getSubPacketCount() <= 0) {
            return;
        }
        // status 与倒计时相关逻辑由本级处理
        // 进行中且已过结束时间，status改为2；未开始且到开抢时间，status改为1
        // status定义：0 未开始 1 进行中 2 已结束 3 已领取
        long timeStamp = System.currentTimeMillis();

        for (RedPacketInfo.RedPacketItem packetItem : packetList.packets) {
            if (packetItem.status == 3
                    || packetItem.status == 2) {
                continue;
            }

            if (packetItem.status == 1) {
                if (timeStamp >= packetItem.endTime) {
                    packetItem.status = 2;
                    Log2.infoTagged("PacketEntryView", "UNDERWAY 2 FINISH, index:" + packetList.packets.indexOf(packetItem));
                }
            }

            if (packetItem.status == 0) {
                // A not-started item that is already past endTime goes straight to finished; the
                // start check below then fails, because it needs timeStamp < endTime.
                if (timeStamp >= packetItem.endTime) {
                    packetItem.status = 2;
                    Log2.infoTagged("PacketEntryView", "NOT_STARTED 2 FINISH, index:" + packetList.packets.indexOf(packetItem));
                }
                if ((timeStamp - packetItem.startTime) > -500L // 到点前500ms即视为开始
                        && timeStamp < packetItem.endTime) {
                    packetItem.status = 1;
                    Log2.infoTagged("PacketEntryView", "NOT_STARTED 2 UNDERWAY, index:" + packetList.packets.indexOf(packetItem));
                }
            }
        }
    }

    /**
     * The badge is hidden when the list has 0 or 1 items. Otherwise its text is whatever
     * AppUtils.countRedPacketItems returns.
     */
    public final void updateCount() {
        if (countView != null) {
            if (getSubPacketCount() <= 1) {
                countView.setVisibility(View.INVISIBLE);
            } else {
                countView.setText(String.valueOf(AppUtils.countRedPacketItems(packetList)));
                countView.setVisibility(zoomed ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public void setShowStateCallback(RedPacketEntryManager.EntryStateListener showStateCallback) {
        this.stateCallback = showStateCallback;
    }

    public RedPacketInfo getPacketListBean() {
        return packetList;
    }

    /**
     * Runs on the Timer's background thread. All state and view work is posted to countView so it
     * happens on the UI thread, and statuses are updated before the count and title are read.
     */
    public class RefreshTask extends TimerTask {
        @Override
        public void run() {
            if (countView == null) {
                return;
            }

            countView.post(new Runnable() {
                @Override
                public void run() {
                    updateStates(); // 根据status和时间戳变化各个state
                    updateCount();
                    updateTitle();
                    if (dialog != null) {
                        dialog.updateView();
                    }
                    if (reportPending) {
                        reportPending = false;
                        // Assumes packetList is non-null here, since its id is read directly.
                        CommonUtils.reportRedPacketEntryShow(packetList.id, GlobalState.getRoomInfo().roomId, GlobalState.initialized, true,
                                AppUtils.countRedPacketItems(packetList), hasUnderway(), packetList.isLessThanTwoPackets());
                    }

                    // Because of the null check, the one-minute hide is scheduled only once. The
                    // return skips the empty-list check for that tick.
                    if (hideRunnable == null) {
                        // 只剩一个红包且最后一个正在抢时，一分钟后隐藏入口
                        int underwayCount = AppUtils.countRedPacketItems(packetList) == 1
                                && packetList != null
                                && packetList.packets != null
                                && packetList.packets.size() > 0

                                // last status == underway
                                && packetList.packets.get(packetList.packets.size() - 1) != null
                                && packetList.packets.get(packetList.packets.size() - 1).status == 1
                                ? 1 : 0;
                        if (underwayCount > 0) {
                            postDelayed(hideRunnable = new HideRunnable(), 1000 * 60);
                            return;
                        }
                    }

                    // Once the count reaches 0, any delayed hide is replaced by an immediate one.
                    // If the dialog is showing, HideRunnable does nothing, and the next tick posts
                    // it again until the dialog closes.
                    if (AppUtils.countRedPacketItems(packetList) <= 0) {
                        if (hideRunnable != null) {
                            removeCallbacks(hideRunnable);
                        }
                        post(hideRunnable = new HideRunnable());
                    }
                }
            });
        }
    }

    /**
     * While the dialog is showing it does nothing. Otherwise reset stops the timer, so no more
     * ticks run, and the listener is told the entry was detached.
     */
    public class HideRunnable implements Runnable {
        @Override
        public void run() {
            if (dialog == null || !dialog.isShowing()) {
                setVisibility(View.GONE);
                reset();
                if (stateCallback != null) {
                    stateCallback.onDetached(PacketEntryView.this);
                }
            }
        }
    }

    /**
     * Does nothing if the activity is gone or the target has no sub-packets. The dialog is created
     * on the first call from the packetList argument, not from target's own field. onShown is
     * called only when the dialog was not already showing.
     */
    public static void showDialog(PacketEntryView target, Context activity, RedPacketInfo packetList) {
        if (!CommonUtils.isActivityGone(activity)) {
            if (target.getSubPacketCount() < 1) {
                Log2.errorTagged("PacketEntryView", "showRedPacketDialog, none subpackets", null);
                return;
            }
            if (target.dialog == null) {
                target.dialog = new RedPacketDialog(activity, packetList, !target.zoomed);
                target.dialog.setOnDismissListener(new EntryDismissListener(target));
            }
            if (target.dialog == null || !target.dialog.isShowing()) {
                if (target.dialog != null) {
                    target.dialog.show();
                }

                if (target.stateCallback != null) {
                    target.stateCallback.onShown();
                }
            }
        }
    }
}
