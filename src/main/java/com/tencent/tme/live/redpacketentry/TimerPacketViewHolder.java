/*
 * Binds one timed sub packet of a red packet to a card and handles taps on its grab button. bind
 * fills the title, background, gift, count and status buttons; refreshState later switches between
 * the countdown and grab buttons. A grab tap reports the click, then settles locally known
 * outcomes before asking GrabRepository. Result 303 marks the item finished and 304 marks it
 * grabbed. Any other result either syncs the statuses the server returned or shows a failure
 * toast. Every outcome reaches PackageViewHost as markFinished or markGrabbed.
 */
package com.tencent.tme.live.redpacketentry;

import android.view.View;
import android.widget.TextView;

import com.tencent.tme.live.app.Callback;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.app.ThrottledClickListener;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.util2.AppUtils;
import com.tencent.tmes.live.redpacket.PackageViewHost;
import com.tencent.tmes.live.redpacket.R;

import java.util.List;

public class TimerPacketViewHolder {
    public TMEImageView bgView;
    public View grabButton;
    public TMEImageView grabIcon;
    /**
     * Assigned at the end of the constructor, after the click listener that reads it is set up.
     */
    public GrabRepository grabRepository;
    public TextView numView;
    public TMEImageView giftPicView;
    public TextView giftNameView;
    public TextView titleView;
    public PackageViewHost host;
    /**
     * packetBean and subPacketBean are set only by bind, and every click branch and refreshState
     * read them.
     */
    public RedPacketInfo packetBean;
    public RedPacketInfo.RedPacketItem subPacketBean;
    public View timerButton;
    public TMEImageView timerIcon;
    public TextView timerText;
    public View itemView;

    public TimerPacketViewHolder(View itemView, PackageViewHost host) {
        this.host = host;
        this.itemView = itemView;
        this.titleView = itemView.findViewById(R.id.tv_title);
        this.giftPicView = itemView.findViewById(R.id.iv_gift_pic);
        this.bgView = itemView.findViewById(R.id.iv_bg);
        this.giftNameView = itemView.findViewById(R.id.tv_gift_name);
        this.numView = itemView.findViewById(R.id.tv_num);
        this.timerButton = itemView.findViewById(R.id.fl_timer_button);
        this.timerIcon = itemView.findViewById(R.id.iv_timer);
        this.timerText = itemView.findViewById(R.id.tv_timer);
        this.grabButton = itemView.findViewById(R.id.fl_grab_button);
        this.grabIcon = itemView.findViewById(R.id.iv_grab);
        // The click handler is wrapped in ThrottledClickListener with a 1500 ms argument.
        grabButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (grabRepository == null) {
                    Log2.errorTagged("TimerPacketViewHolder", "grabRepository is null", null);
                    return;
                }

                // The click report is sent only when both beans are bound. eventId is the packet
                // id and eventName is the sub packet id. pageCount is 2 when GlobalState is
                // initialized, else 1, and deviceModel is "single" or "multiple" depending on
                // isLessThanTwoPackets.
                if (packetBean != null && subPacketBean != null) {
                    ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
                    detailBuilder.eventId = String.valueOf(packetBean.id);
                    detailBuilder.eventName = String.valueOf(subPacketBean.id);
                    ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
                    statsBuilder.pageCount = GlobalState.initialized ? 2 : 1;
                    ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
                    extraBuilder.deviceModel = packetBean.isLessThanTwoPackets() ? "single" : "multiple";
                    CommonReporter.getInstance().report("RedPacketOpenClick_aov", new ReportAppInfo(new ReportAppInfo.AppInfoBuilder())
                            , new ReportDetail(detailBuilder)
                            , new ReportStats(statsBuilder)
                            , new ReportExtra(extraBuilder)
                    );
                }
                // An enabled packet is marked finished and reported as not grabbed, with no
                // request sent.
                if (TimerPacketViewHolder.this.packetBean != null && TimerPacketViewHolder.this.packetBean.enabled) {
                    if (host != null) {
                        host.markFinished();
                    }
                    if (TimerPacketViewHolder.this.packetBean != null && TimerPacketViewHolder.this.subPacketBean != null) {
                        CommonUtils.reportRedPacketOpenResult(packetBean.id, subPacketBean.id, GlobalState.initialized, false);
                    }
                    return;
                }
                // Status 2 also ends as finished locally, with no request.
                if (TimerPacketViewHolder.this.subPacketBean != null && TimerPacketViewHolder.this.subPacketBean.status == 2) {
                    if (host != null) {
                        host.markFinished();
                    }
                    if (TimerPacketViewHolder.this.packetBean != null && TimerPacketViewHolder.this.subPacketBean != null) {
                        CommonUtils.reportRedPacketOpenResult(packetBean.id, subPacketBean.id, GlobalState.initialized, false);
                    }
                    return;
                }

                // Status 3 ends as grabbed and is reported as a success, again with no request.
                if (TimerPacketViewHolder.this.subPacketBean != null && TimerPacketViewHolder.this.subPacketBean.status == 3) {
                    if (host != null) {
                        host.markGrabbed();
                    }
                    if (TimerPacketViewHolder.this.packetBean != null && TimerPacketViewHolder.this.subPacketBean != null) {
                        CommonUtils.reportRedPacketOpenResult(packetBean.id, subPacketBean.id, GlobalState.initialized, true);
                    }
                    return;
                }

                // Only reached when none of the local cases applied. It dereferences both beans
                // without checks, so bind must have run first.
                grabRepository.grabRedPacket(TimerPacketViewHolder.this.packetBean.id, TimerPacketViewHolder.this.subPacketBean.id, new Callback() {
                    @Override
                    public void onResult(Object result) {
                        GrabRepository.GrabResult grabResult = (GrabRepository.GrabResult) result;
                        // After 303 the item's status is set to 2, so the next tap stops at the
                        // status-2 check without a request.
                        if (grabResult != null && grabResult.resultCode == 303) {
                            if (host != null) {
                                host.markFinished();
                            }
                            if (packetBean != null && subPacketBean != null) {
                                CommonUtils.reportRedPacketOpenResult(packetBean.id, subPacketBean.id, GlobalState.initialized, false);
                            }
                            if (subPacketBean != null) {
                                subPacketBean.status = 2;
                            }
                        } else if (grabResult != null && grabResult.resultCode == 304) {
                            // After 304 the status is set to 3, so a later tap takes the status-3
                            // branch.
                            if (host != null) {
                                host.markGrabbed();
                            }
                            if (packetBean != null && subPacketBean != null) {
                                CommonUtils.reportRedPacketOpenResult(packetBean.id, subPacketBean.id, GlobalState.initialized, true);
                            }
                            if (subPacketBean != null) {
                                subPacketBean.status = 3;
                            }
                        } else {
                            // Any other code, or a null result, syncs statuses when the server
                            // returned a non-empty list; otherwise it reports failure and shows a
                            // toast.
                            if (grabResult != null && grabResult.subPackets != null && grabResult.subPackets.size() > 0) {
                                syncPacketStatus(grabResult.subPackets);
                                return;
                            }

                            if (packetBean != null && subPacketBean != null) {
                                CommonUtils.reportRedPacketOpenResult(packetBean.id, subPacketBean.id, GlobalState.initialized, false);
                            }
                            CommonUtils.showToast(AppUtils.getStringSafe(itemView, com.tencent.tme.live.framework.R.string.tme_redpacket_receive_failed));
                        }
                    }
                });
            }
        }, 1500L));

        this.grabRepository = new GrabRepository();
    }

    // Applies the sub packet states returned by the server to the bound packet and its list
    private void syncPacketStatus(List<RedPacketInfo.RedPacketItem> subPackets) {
        // Each missing input is logged and the sync is skipped, leaving all statuses as they were.
        if (subPackets == null) {
            Log2.errorTagged("TimerPacketViewHolder", "syncPacketStatus list null", null);
            return;
        }
        if (subPackets.size() <= 0) {
            Log2.errorTagged("TimerPacketViewHolder", "syncPacketStatus size null", null);
            return;
        }
        if (subPacketBean == null) {
            Log2.errorTagged("TimerPacketViewHolder", "syncPacketStatus subPacketBean null", null);
            return;
        }
        if (packetBean == null) {
            Log2.errorTagged("TimerPacketViewHolder", "syncPacketStatus packetListBean null", null);
            return;
        }
        if (packetBean.packets == null) {
            Log2.errorTagged("TimerPacketViewHolder", "syncPacketStatus packetListBean.subPackets null", null);
            return;
        }
        // Each returned item is matched against the bound sub packet for the host outcome, then
        // against the whole packet list for status copying.
        for (RedPacketInfo.RedPacketItem subPacket : subPackets) {
            int currentId = subPacketBean.id;
            if (subPacket.id == currentId) {
                // Only a change to status 3 counts as grabbed. Any other status, or a bound item
                // already at 3, takes the failure branch with its toast. If the returned list
                // never contains the bound id, neither branch runs.
                if (subPacket.status == 3 && subPacketBean.status != 3) {
                    Log2.infoTagged("TimerPacketViewHolder", "grabbed packed , id:" + subPacketBean.id);
                    if (host != null) {
                        host.markGrabbed();
                    }
                    if (packetBean != null && subPacketBean != null) {
                        CommonUtils.reportRedPacketOpenResult(packetBean.id, subPacketBean.id, GlobalState.initialized, true);
                    }
                } else {
                    if (packetBean != null) {
                        CommonUtils.reportRedPacketOpenResult(packetBean.id, currentId, GlobalState.initialized, false);
                    }
                    CommonUtils.showToast(AppUtils.getStringSafe(itemView, com.tencent.tme.live.framework.R.string.tme_receive_failed));
                    Log2.errorTagged("TimerPacketViewHolder",
                            "grab packet failed subPacket.status:" + subPacket.status + ", id:" + subPacket.id, null);
                }
            }
            // Copies the new status onto each list item with the same id and a different status,
            // skipping null entries. For example, a returned {id 7, status 3} turns a listed {id
            // 7, status 1} into status 3.
            for (RedPacketInfo.RedPacketItem subPacketOld : packetBean.packets) {
                if (subPacketOld == null || subPacket.id != subPacketOld.id || subPacket.status == subPacketOld.status) {
                    continue;
                }
                Log2.infoTagged("TimerPacketViewHolder", "syncPacketStatus subPacket.status:" + subPacket.status
                        + ", id:" + subPacket.id + ", subPacketOld.status:" + subPacketOld.status);
                subPacketOld.status = subPacket.status;
            }
        }
    }

    /**
     * Needs bind to have run first, because it reads subPacketBean and packetBean without null
     * checks. Statuses other than 0 and 1 leave the views unchanged.
     */
    public void refreshState() {
        // The status is read fresh each call, so a status changed by a grab or sync shows on the
        // next refresh.
        int status = subPacketBean.status;
        if (status == 1) {
            timerButton.setVisibility(View.GONE);
            grabButton.setVisibility(View.VISIBLE);
            // Unlike bind, this loads startButton with no local fallback image.
            ImageLoaderUtil.loadImage(packetBean.startButton, grabIcon);
        } else if (status == 0) {
            String countdownText = AppUtils.getCountdownText(itemView, subPacketBean);
            // The countdown text is written only when it differs from the "grabbing" string, so
            // that string never replaces the shown timer text.
            if (!AppUtils.getStringSafe(itemView, R.string.grabing_packet).equals(countdownText)) {
                timerText.setText(AppUtils.getCountdownText(itemView, subPacketBean));
            }
            timerButton.setVisibility(View.VISIBLE);
            grabButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores both beans for later clicks and refreshes, makes the card visible, and fills every
     * view from them.
     */
    public void bind(RedPacketInfo redPacketInfo, RedPacketInfo.RedPacketItem subPacketBean) {
        packetBean = redPacketInfo;
        this.subPacketBean = subPacketBean;
        itemView.setVisibility(View.VISIBLE);

        // readyPopupBackground is loaded, and the named local resource is used if it cannot be.
        ImageLoaderUtil.loadImageOrLocal(redPacketInfo.readyPopupBackground, bgView, R.string.redpacket_def_background);

        titleView.setText(redPacketInfo.title);

        // Type 0 shows the built-in points image; every other type loads the sub packet's gift
        // picture.
        if (subPacketBean.type == 0) {
            ImageLoaderUtil.setBackgroundFromRes(R.string.redpacket_points, giftPicView);
        } else {
            ImageLoaderUtil.loadImage(subPacketBean.giftPic, giftPicView);
        }
        giftNameView.setText(AppUtils.getRedPacketText(itemView.getContext(), subPacketBean));

        // The prefix string is followed by the count, so a num of 5 reads as the prefix then "5".
        numView.setText(String.format("%s%d", AppUtils.getStringSafe(numView, R.string.reward_desc_prefix), subPacketBean.num));

        // Only statuses 1 and 0 set the buttons; any other status leaves their visibility as it
        // was set before.
        if (subPacketBean.status == 1) {
            timerButton.setVisibility(View.GONE);
            grabButton.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageOrLocal(redPacketInfo.startButton, grabIcon, R.string.redpacket_grab_button_def);
        } else if (subPacketBean.status == 0) {
            grabButton.setVisibility(View.GONE);
            timerButton.setVisibility(View.VISIBLE);

            ImageLoaderUtil.loadImageOrLocal(redPacketInfo.deadlineButton, timerIcon, R.string.redpacket_grab_button_def);
        }
    }
}
