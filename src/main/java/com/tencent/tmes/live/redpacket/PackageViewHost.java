/*
 * Combines three view holders, one each for the countdown, grabbed-result and finished views,
 * under one layout and shows one of them at a time based on the current red packet item's status.
 * A caller passes in the packet info and the item through bind. Every holder is bound first, and
 * then updateViews hides the others and binds again the one that matches the status. markGrabbed
 * and markFinished change the item's status in place and refresh the same way. hide only acts
 * while the item is not started or underway.
 */
package com.tencent.tmes.live.redpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.redpacketentry.GrabResultHolder;
import com.tencent.tme.live.redpacketentry.PacketCallback;
import com.tencent.tme.live.redpacketentry.TimerPacketViewHolder;
import com.tencent.tme.live.redpacketentry.ValidPacketHolder;

public class PackageViewHost extends FrameLayout implements PacketCallback {
    /**
     * Packet info passed to bind and given again to whichever holder updateViews binds; it may be
     * null, because it is only passed on.
     */
    public RedPacketInfo data;
    /**
     * The item whose status picks the visible holder; while it is null, hide and updateViews
     * return without doing anything.
     */
    public RedPacketInfo.RedPacketItem state;
    public TimerPacketViewHolder timerPacketView;
    public GrabResultHolder grabbedPacketView;
    public ValidPacketHolder finishPacketView;

    public PackageViewHost(Context context) {
        super(context);
        initViews(context);
    }

    public PackageViewHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PackageViewHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Runs from every constructor, so all three holders exist before the first bind and are never
     * null afterward. Each holder is given this host as its PacketCallback.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tmes_layout_packet_host, this);
        timerPacketView = new TimerPacketViewHolder(findViewById(R.id.ic_timer_packet), this);
        grabbedPacketView = new GrabResultHolder(findViewById(R.id.ic_grabbed_packet), this);
        finishPacketView = new ValidPacketHolder(findViewById(R.id.ic_finish_packet), this);
    }

    @Override
    public void bind(RedPacketInfo data, RedPacketInfo.RedPacketItem state) {
        this.data = data;
        this.state = state;

        if (timerPacketView != null) {
            timerPacketView.bind(data, state);
        }
        if (grabbedPacketView != null) {
            grabbedPacketView.bind(data, state);
        }
        if (finishPacketView != null) {
            finishPacketView.bind(data, state);
        }
        updateViews();

    }

    @Override
    public void hide() {
        if (state == null) {
            return;
        }
        // status: 0 未开始 1 进行中 2 已结束 3 已领取
        switch (state.status) {
            case 0:
                if (grabbedPacketView != null) {
                    grabbedPacketView.hide();
                }
                if (finishPacketView != null) {
                    finishPacketView.hide();
                }
                if (timerPacketView != null) {
                    timerPacketView.refreshState();
                }
                break;
            case 1:
                if (grabbedPacketView != null) {
                    grabbedPacketView.hide();
                }
                if (finishPacketView != null) {
                    finishPacketView.hide();
                }
                if (timerPacketView != null) {
                    timerPacketView.refreshState();
                }
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }


    /**
     * The status is written into the item object itself, so any other code holding the same item
     * sees the value 3. If state is null, nothing changes, because updateViews also returns early.
     */
    public void markGrabbed() {
        if (state != null) {
            state.status = 3;
        }
        updateViews();
    }

    /**
     * Same as markGrabbed, but it sets status 2, which makes updateViews show the finish view.
     */
    public void markFinished() {
        if (state != null) {
            state.status = 2;
        }
        updateViews();
    }

    /**
     * Picks the visible holder by status. For example, status 3 makes the countdown view
     * invisible, hides the finish view and binds the grabbed-result view. A status outside 0 to 3
     * matches no case and leaves the views as they were.
     */
    public final void updateViews() {
        if (state == null) {
            return;
        }
        // status: 0 未开始 1 进行中 2 已结束 3 已领取
        switch (state.status) {
            case 0:
                if (grabbedPacketView != null) {
                    grabbedPacketView.hide();
                }
                if (finishPacketView != null) {
                    finishPacketView.hide();
                }
                if (timerPacketView != null) {
                    timerPacketView.bind(data, state);
                }
                break;
            case 1:
                if (grabbedPacketView != null) {
                    grabbedPacketView.hide();
                }
                if (finishPacketView != null) {
                    finishPacketView.hide();
                }
                if (timerPacketView != null) {
                    timerPacketView.bind(data, state);
                }
                break;
            case 3:
                if (timerPacketView != null) {
                    // INVISIBLE rather than GONE, so the countdown view keeps its space in the
                    // layout while the result view is shown.
                    timerPacketView.itemView.setVisibility(View.INVISIBLE);
                }
                if (finishPacketView != null) {
                    finishPacketView.hide();
                }
                if (grabbedPacketView != null) {
                    grabbedPacketView.bind(data, state);
                }
                break;
            case 2:
                if (timerPacketView != null) {
                    timerPacketView.itemView.setVisibility(View.INVISIBLE);
                }
                if (grabbedPacketView != null) {
                    grabbedPacketView.hide();
                }
                if (finishPacketView != null) {
                    finishPacketView.bind(data, state);
                }
                break;
        }
    }
}
