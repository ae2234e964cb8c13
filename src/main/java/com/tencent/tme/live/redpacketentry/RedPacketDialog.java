/*
 * Shows a dialog that steps through the red packets of one RedPacketInfo, with a row of up to five
 * tabs (sub0 to sub4) and one container that displays the selected packet through a
 * PackageViewHost. The constructor sizes the row from the packet list, inflates the layout, wires
 * the views and picks a default packet through selectPacket. It then calls updateView to redraw
 * the tabs and schedules preloadHosts to bind the other packets' hosts. Selection lives in
 * selectedIndex, and viewHosts caches one host per index so switching reuses hosts. Closing, first
 * show and tab switches can each send an event through CommonReporter.
 */
package com.tencent.tme.live.redpacketentry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tme.live.dialog.BaseDialog;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.util2.AppUtils;
import com.tencent.tmes.live.redpacket.PackageViewHost;
import com.tencent.tmes.live.redpacket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedPacketDialog extends BaseDialog {
    /**
     * Static, so it is shared by all instances; initPacketCount overwrites it whenever a dialog is
     * built, and it bounds which tabs are visible and which indexes preloadHosts binds.
     */
    public static int packetCount = 5;
    private static final String TAG = "TransparentWebDialog";

    public final RedPacketInfo redPacketInfo;
    /**
     * Index into redPacketInfo.packets of the packet shown in packetContainer; it is assigned only
     * in selectPacket and is read when drawing tabs, reporting and hiding the host.
     */
    public int selectedIndex = 0;
    public ViewGroup packetContainer;
    /**
     * The five tab views in id order, so a list position equals the packet index passed to
     * selectPacket and bindSubPacketView.
     */
    public List<View> subPacketViews;
    public TextView sendIntervalText;
    public View subPacketsLayout;
    /**
     * Hosts keyed by the decimal string of the packet index, created lazily by getViewHost.
     */
    public HashMap<String, PacketCallback> viewHosts;
    public boolean isOwner = false;
    /**
     * Limits the show report in updateView to one per dialog; the constructor resets it.
     */
    public boolean shownOnce = false;

    /**
     * Maps each tab id to its index, and a click from any other id does nothing; passing false
     * makes selectPacket report the switch and redraw both tabs.
     */
    public View.OnClickListener subPacketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.sub0 == v.getId()) {
                selectPacket(0, false);
                return;
            }
            if (R.id.sub1 == v.getId()) {
                selectPacket(1, false);
                return;
            }
            if (R.id.sub2 == v.getId()) {
                selectPacket(2, false);
                return;
            }
            if (R.id.sub3 == v.getId()) {
                selectPacket(3, false);
                return;
            }
            if (R.id.sub4 == v.getId()) {
                selectPacket(4, false);
                return;
            }
        }
    };

    /**
     * Order matters: initPacketCount must run before initViews, which hides tabs at or past
     * packetCount and falls back to packetCount - 1, and initViews must run before updateView and
     * preloadHosts, which use the views it finds.
     */
    public RedPacketDialog(Context context, RedPacketInfo redPacketInfo, boolean isOwner) {
        super(context, R.style.Dialog);

        this.redPacketInfo = redPacketInfo;
        this.isOwner = isOwner;

        initPacketCount();

        // The layout must be set before initViews looks up its views.
        setContentLayout(R.layout.tmes_redpacket_dialog, null);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The enter and exit animations of the window come from this style.
        getWindow().setWindowAnimations(R.style.dialogAnimation);

        initViews();

        shownOnce = false;
        // updateView returns at once unless isShowing() is true, so this call draws the tabs only
        // if the dialog is already showing.
        updateView();
        preloadHosts();
    }

    /**
     * Takes the packet list size, or 0 when the info or list is null or empty; with 0 every tab is
     * hidden and the default index becomes -1, which selectPacket ignores.
     */
    public final void initPacketCount() {
        this.packetCount = 0;
        if (redPacketInfo != null && redPacketInfo.packets != null && redPacketInfo.packets.size() > 0) {
            this.packetCount = redPacketInfo.packets.size();
        }
    }

    // binds the view hosts of the packets that are not selected, shortly after the dialog is built
    public final void preloadHosts() {
        // Queued with a 100 ms delay on the view's message queue, so the other hosts are bound
        // after the constructor has returned rather than during it.
        subPacketsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (subPacketsLayout == null)
                    return;

                // Skips the selected index, which selectPacket already bound; the whole run ends
                // at the first index whose packet item is null.
                for (int i = 0; i < packetCount; ++i) {
                    if (i == selectedIndex) {
                        continue;
                    }

                    RedPacketInfo.RedPacketItem subPacketBean = getSubPacketBean(i);
                    if (subPacketBean == null) {
                        return;
                    }

                    // getViewHost creates and caches the host, so a later selectPacket for this
                    // index reuses a host that is already bound.
                    getViewHost(i).bind(redPacketInfo, subPacketBean);
                }
            }
        }, 100);
    }

    public final void initViews() {
        View fl_close = findViewById(R.id.fl_close);
        subPacketsLayout = findViewById(R.id.fl_sub_packets);
        sendIntervalText = (TextView) findViewById(R.id.tv_send_interval);
        subPacketViews = new ArrayList<View>();
        subPacketViews.add(findViewById(R.id.sub0));
        subPacketViews.add(findViewById(R.id.sub1));
        subPacketViews.add(findViewById(R.id.sub2));
        subPacketViews.add(findViewById(R.id.sub3));
        subPacketViews.add(findViewById(R.id.sub4));

        // Tabs at index packetCount or beyond are GONE, and bindSubPacketView skips them because
        // it draws only visible tabs; with 3 packets sub3 and sub4 are hidden, with 7 packets all
        // five show.
        for (int i = 0; i < subPacketViews.size(); ++i) {
            if (i < packetCount) {
                subPacketViews.get(i).setVisibility(View.VISIBLE);
            } else {
                subPacketViews.get(i).setVisibility(View.GONE);
            }
        }

        for (View subPacketView : subPacketViews) {
            subPacketView.setOnClickListener(subPacketClickListener);
        }

        fl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the close for the packet selected at that moment;
                // nothing is reported when that index has no packet item.
                dismiss();
                RedPacketInfo.RedPacketItem subPacketBean = getSubPacketBean(selectedIndex);
                if (subPacketBean != null) {
                    int pkId = redPacketInfo.id;
                    int packetId = subPacketBean.id;

                    boolean initialized = GlobalState.initialized;
                    int sequence = subPacketBean.sequence;
                    boolean isSingle = redPacketInfo.isLessThanTwoPackets();
                    String points = AppUtils.getPointsSummary(redPacketInfo);

                    CommonReporter reporter = CommonReporter.getInstance();
                    ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
                    ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
                    detailBuilder.eventId = String.valueOf(pkId);
                    detailBuilder.eventName = String.valueOf(packetId);
                    ReportDetail detail = new ReportDetail(detailBuilder);
                    ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
                    // Booleans are encoded as 2 for true and 1 for false; itemCount carries the
                    // sequence code that bindSubPacketView last wrote into this packet.
                    statsBuilder.pageCount = initialized ? 2 : 1;
                    statsBuilder.itemCount = sequence;
                    ReportStats stats = new ReportStats(statsBuilder);
                    ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
                    // The extra fields carry the single or multiple flag and the points summary of
                    // the whole info.
                    extraBuilder.deviceModel = isSingle ? "single" : "multiple";
                    extraBuilder.osVersion = points;
                    reporter.report(
                            "RedPacketPanelClose_aov",
                            appInfo,
                            detail,
                            stats,
                            new ReportExtra(extraBuilder));
                }
            }
        });

        packetContainer = (ViewGroup) findViewById(R.id.fl_packet);
        // Default selection is the first non-null packet whose status is 0 or 1, else the last
        // packet; statuses [2, 3, 1, 0] pick index 2, and [2, 2] fall back to index 1.
        int defaultIndex = packetCount - 1;
        if (redPacketInfo != null && redPacketInfo.packets != null && redPacketInfo.packets.size() > 0) {
            for (RedPacketInfo.RedPacketItem item : redPacketInfo.packets) {
                if (item == null)
                    continue;

                if (item.status == 1 || item.status == 0) {
                    defaultIndex = redPacketInfo.packets.indexOf(item);
                    break;
                }
            }
        }

        // true skips the switch report and the tab redraw, since no tab has been drawn yet.
        selectPacket(defaultIndex, true);

        // The tab row is visible only with two or more packets.
        if (redPacketInfo != null && redPacketInfo.packets != null && redPacketInfo.packets.size() > 1) {
            subPacketsLayout.setVisibility(View.VISIBLE);
        } else {
            subPacketsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every tab, rewrites the interval label, hides the selected host and, the first time
     * it runs while showing, sends the show report.
     */
    public void updateView() {
        if (subPacketViews == null)
            return;

        if (!isShowing())
            return;

        // After initViews the list holds five views, so this check does not depend on how many
        // packets there are.
        if (subPacketViews.size() <= 1) {
            return;
        }

        for (View view : subPacketViews) {
            // indexOf yields each view's list position, which is its packet index; hidden tabs are
            // skipped inside bindSubPacketView.
            bindSubPacketView(view, subPacketViews.indexOf(view));
        }

        String sendInterval = AppUtils.getStringSafe(subPacketsLayout, R.string.send_packet_interval);
        Context context = subPacketsLayout.getContext();

        String strTime = "";
        // The timer is truncated to whole seconds and split into parts, omitting zero parts:
        // 3725000 ms gives 3725 s, h=1, m=2, s=5, shown as 1h2m5s; 7200000 ms gives 2h; anything
        // under 1000 ms gives 0m.
        long timerSec = redPacketInfo.timerMillis /1000;
        if (timerSec <= 0) {
            strTime = "0m";
        } else {
            int h = (int) (timerSec / 3600);
            int m = (int)((timerSec % 3600) / 60);
            int s = (int) (timerSec % 60);

            StringBuilder timeTextBuilder = new StringBuilder();

            //小时
            if (h > 0) {
                timeTextBuilder.append(String.format("%dh", h));
            }

            //分钟
            if (m > 0) {
                timeTextBuilder.append(String.format("%dm", m));
            }

            //秒
            if (s > 0) {
                timeTextBuilder.append(String.format("%ds", s));
            }

            strTime = timeTextBuilder.toString();
        }
        // The duration text is appended directly after the localized label.
        sendIntervalText.setText(sendInterval + strTime);

        // getViewHost creates a host here if the selected index has none cached.
        getViewHost(selectedIndex).hide();

        if (!shownOnce) {
            shownOnce = true;

            RedPacketInfo.RedPacketItem subPacketBean = getSubPacketBean(selectedIndex);
            if (subPacketBean != null && redPacketInfo != null) {
                int pkId = redPacketInfo.id;
                int packetId = subPacketBean.id;

                String roomID = GlobalState.getRoomInfo().roomId;
                boolean initialized = GlobalState.initialized;
                // Narrowed to int before dividing, so itemCount below is the countdown in whole
                // seconds; owner, initialized and status 1 are each sent as 2 for true and 1 for
                // false.
                int countdownInMs = (int) redPacketInfo.timerMillis;
                boolean isOwner = this.isOwner;
                boolean isAllowed = subPacketBean.status == 1;
                boolean isSingle = redPacketInfo.isLessThanTwoPackets();
                String points = AppUtils.getPointsSummary(redPacketInfo);

                CommonReporter reporter = CommonReporter.getInstance();
                ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
                ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
                detailBuilder.eventId = String.valueOf(pkId);
                detailBuilder.eventName = String.valueOf(packetId);
                detailBuilder.eventType = roomID;
                ReportDetail detail = new ReportDetail(detailBuilder);
                ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
                statsBuilder.pageCount = initialized ? 2 : 1;
                statsBuilder.itemCount = countdownInMs / 1000;
                statsBuilder.errorCount = isOwner ? 2 : 1;
                statsBuilder.durationMs = isAllowed ? 2 : 1;
                ReportStats stats = new ReportStats(statsBuilder);
                ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
                extraBuilder.deviceModel = isSingle ? "single" : "multiple";
                extraBuilder.osVersion = points;
                reporter.report(
                        "RedPacketPanelShow_aov",
                        appInfo,
                        detail,
                        stats,
                        new ReportExtra(extraBuilder)
                );
            }
        }
    }

    /**
     * Makes index the selected packet: binds its host, puts that host into packetContainer, and on
     * user clicks reports the switch and redraws the old and new tabs; an index with no packet
     * item leaves everything unchanged.
     */
    public final void selectPacket(int index, boolean initialRun) {
        RedPacketInfo.RedPacketItem sub = getSubPacketBean(index);
        if (sub == null) return;

        PacketCallback viewHost = getViewHost(index);
        // Only user switches are reported, and the report is built before selectedIndex changes so
        // the source is the old packet; tapping the tab that is already selected still reports,
        // with equal source and target.
        if (!initialRun) {
            RedPacketInfo.RedPacketItem prevComponent = getSubPacketBean(selectedIndex);
            if (prevComponent != null && redPacketInfo != null) {
                RedPacketInfo.RedPacketItem nextComponent = getSubPacketBean(index);
                int pkId = redPacketInfo.id;
                int sourcePacketId = prevComponent.id;
                int targetPacketId = nextComponent.id;
                String roomID = GlobalState.getRoomInfo().roomId;
                boolean initialized = GlobalState.initialized;
                // source and target are the sequence codes last written by bindSubPacketView.
                int source = prevComponent.sequence;
                int target = nextComponent.sequence;

                CommonReporter reporter = CommonReporter.getInstance();
                ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
                ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
                detailBuilder.eventId = String.valueOf(pkId);
                detailBuilder.eventName = String.valueOf(sourcePacketId);
                detailBuilder.eventType = String.valueOf(targetPacketId);
                detailBuilder.eventSource = roomID;
                ReportDetail detail = new ReportDetail(detailBuilder);
                ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
                statsBuilder.pageCount = initialized ? 2 : 1;
                statsBuilder.itemCount = source;
                statsBuilder.errorCount = target;
                ReportStats stats = new ReportStats(statsBuilder);
                ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
                reporter.report(
                        "RedPacketSwitchClick_aov",
                        appInfo,
                        detail,
                        stats,
                        new ReportExtra(extraBuilder)
                );
            }
        }

        // Kept so the old tab can be redrawn without its selected styling after selectedIndex
        // moves.
        int previousIndex = selectedIndex;
        selectedIndex = index;
        viewHost.bind(redPacketInfo, sub);
        View vh = (View) viewHost;
        // The container holds only the current host: a host already attached stays, otherwise all
        // children are removed first. selectPacket casts each host to View, so every host must be
        // a View.
        if (packetContainer.indexOfChild(vh) == -1) {
            packetContainer.removeAllViews();
            packetContainer.addView(vh);
        }
        if (!initialRun) {
            // A default selection can lie past the fifth tab, e.g. seven packets where only the
            // last has status 0 gives previousIndex 6, which has no tab to redraw.
            if (previousIndex < subPacketViews.size()) {
                bindSubPacketView(subPacketViews.get(previousIndex), previousIndex);
            }
            bindSubPacketView(subPacketViews.get(selectedIndex), selectedIndex);
        }
    }

    /**
     * Draws one tab from its packet's status (title text and colour, lines, dot, arrow, masks,
     * icon scale, title margin) and writes a sequence code into the packet item, which the close
     * and switch reports read.
     */
    public final void bindSubPacketView(View subView, int index) {
        if (subView == null) {
            Log2.errorTagged(TAG, "loadSubPacketUI failed, subView is null, index:" + index, null);
            return;
        }

        if (subView.getVisibility() != View.VISIBLE) {
            Log2.infoTagged(TAG, "hide subpacket, index:" + index);
            return;
        }

        RedPacketInfo.RedPacketItem subPacketBean = getSubPacketBean(index);
        if (subPacketBean == null) {
            Log2.errorTagged(TAG, "loadSubPacketUI failed, subPacketBean is null, index:" + index, null);
            return;
        }

        SubPacketHolder viewHolder;
        // A SubPacketHolder found in the tag is reused; otherwise the child views are looked up
        // and the entry icon is loaded from redPacketInfo.entryPic, with a local resource as the
        // fallback.
        if (subView.getTag() instanceof SubPacketHolder) {
            viewHolder = (SubPacketHolder) subView.getTag();
        } else {
            viewHolder = new SubPacketHolder();

            viewHolder.title = (TextView) subView.findViewById(R.id.tv_title);
            viewHolder.lineUp = subView.findViewById(R.id.line_up);
            viewHolder.lineDown = subView.findViewById(R.id.line_down);
            viewHolder.dot = subView.findViewById(R.id.dot0);
            viewHolder.icon = (TMEImageView) subView.findViewById(R.id.iv_icon);
            viewHolder.selectArrow = (TMEImageView) subView.findViewById(R.id.iv_select_arrow);
            ImageLoaderUtil.loadImageOrLocal(redPacketInfo.entryPic, viewHolder.icon, R.string.transparent_entrance_icon_defalut);
            viewHolder.iconLayout = subView.findViewById(R.id.fl_iv_icon);
            viewHolder.maskSelectFinish = subView.findViewById(R.id.mask_select_finish);
            viewHolder.maskSelectUnfinish = subView.findViewById(R.id.mask_select_unfinish);
            viewHolder.maskUnselectFinish = subView.findViewById(R.id.mask_unselect_finish);
        }
        if (viewHolder == null) {
            Log2.errorTagged(TAG, "loadSubPacketUI failed, viewHolder is null, index:" + index, null);
            return;
        }

        // status: 0 not yet sent, 1 grabbing, 2 finished, 3 grabbed
        String title = "";
        // Status 1 sets sequence 2, status 3 sets 3, status 2 sets 4; status 0 sets 1 with a
        // countdown title when this is the first packet or the previous packet is at status 1, 2
        // or 3, and sets 5 with a waiting title otherwise. Any other status leaves an empty title
        // and the sequence unchanged.
        if (subPacketBean.status == 1) {
            title = AppUtils.getStringSafe(subPacketsLayout, R.string.grabing_packet);

            subPacketBean.sequence = 2;
        } else if (subPacketBean.status == 3) {
            title = AppUtils.getStringSafe(subPacketsLayout, R.string.grabbed_packet);

            subPacketBean.sequence = 3;
        } else if (subPacketBean.status == 2) {
            title = AppUtils.getStringSafe(subPacketsLayout, R.string.grabb_finish_packet);

            subPacketBean.sequence = 4;
        } else if (subPacketBean.status == 0) {
            // For index 0 this asks for index -1, which getSubPacketBean answers with null, so the
            // first packet always gets the countdown.
            RedPacketInfo.RedPacketItem prevSubPacketBean = getSubPacketBean(index - 1);
            if (prevSubPacketBean != null
                    && (prevSubPacketBean.status == 1
                        || prevSubPacketBean.status == 2
                        || prevSubPacketBean.status == 3)) {
                title = AppUtils.getCountdownText(subPacketsLayout, subPacketBean);

                subPacketBean.sequence = 1;
            } else {
                if (prevSubPacketBean == null) {
                    title = AppUtils.getCountdownText(subPacketsLayout, subPacketBean);

                    subPacketBean.sequence = 1;
                } else {
                    title = AppUtils.getStringSafe(subPacketsLayout, R.string.redpacket_send_waitting);

                    subPacketBean.sequence = 5;
                }
            }
        }
        viewHolder.title.setText(title);
        if (null != packetContainer) {
            // Colour is chosen by comparing the title text with the grabbing string, so it turns
            // the grabbing colour for status 1; when packetContainer is null the colour is left as
            // it was.
            if (AppUtils.getStringSafe(subPacketsLayout, R.string.grabing_packet).equals(title)) {
                viewHolder.title.setTextColor(packetContainer.getContext().getResources().getColor(R.color.tme_redpacket_grabbing));
            } else {
                viewHolder.title.setTextColor(packetContainer.getContext().getResources().getColor(R.color.tme_white));
            }
        }

        int dotRes = R.string.redpacket_progress_unselect_arrow;
        // Statuses 1, 2 and 3 light both lines and use the selected dot; status 0 and any other
        // status leave them unlit.
        if (subPacketBean.status == 2 || subPacketBean.status == 3 || subPacketBean.status == 1) {
            viewHolder.lineUp.setBackgroundResource(R.color.packet_yellow);
            viewHolder.lineDown.setBackgroundResource(R.color.packet_yellow);

            dotRes = R.string.redpacket_progress_select_arrow;
        } else {
            viewHolder.lineUp.setBackgroundResource(R.color.packet_un_light);
            viewHolder.lineDown.setBackgroundResource(R.color.packet_un_light);
        }

        ImageLoaderUtil.setBackgroundFromRes(dotRes, viewHolder.dot);
        // The first tab hides its upper line and the tab at packetCount - 1 hides its lower one,
        // so lines appear only between packets.
        viewHolder.lineUp.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        viewHolder.lineDown.setVisibility(index == packetCount - 1 ? View.INVISIBLE : View.VISIBLE);

        boolean isSelected = (index == selectedIndex);
        viewHolder.selectArrow.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        // At most one mask is shown: selected and unfinished, selected and finished, or unselected
        // and finished; an unselected tab in status 0 or 1 has none.
        boolean isFinishStatus = (subPacketBean.status == 2 || subPacketBean.status == 3);
        if (isSelected && !isFinishStatus) {
            viewHolder.maskSelectFinish.setVisibility(View.GONE);
            viewHolder.maskSelectUnfinish.setVisibility(View.VISIBLE);
            viewHolder.maskUnselectFinish.setVisibility(View.GONE);
        } else if (isSelected && isFinishStatus) {
            viewHolder.maskSelectFinish.setVisibility(View.VISIBLE);
            viewHolder.maskSelectUnfinish.setVisibility(View.GONE);
            viewHolder.maskUnselectFinish.setVisibility(View.GONE);
        } else if (!isSelected && isFinishStatus) {
            viewHolder.maskSelectFinish.setVisibility(View.GONE);
            viewHolder.maskSelectUnfinish.setVisibility(View.GONE);
            viewHolder.maskUnselectFinish.setVisibility(View.VISIBLE);
        } else {
            viewHolder.maskSelectFinish.setVisibility(View.GONE);
            viewHolder.maskSelectUnfinish.setVisibility(View.GONE);
            viewHolder.maskUnselectFinish.setVisibility(View.GONE);
        }

        // Pivot at the top edge, so the 1.1 scale of the selected icon grows downward.
        viewHolder.iconLayout.setPivotY(0);
        viewHolder.iconLayout.setScaleX(isSelected ? 1.1f: 1);
        viewHolder.iconLayout.setScaleY(isSelected ? 1.1f: 1);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.title.getLayoutParams();
        if (null != lp) {
            // Selected titles get a 2 dp top margin and others get 0.
            lp.topMargin = CommonUtils.dpToPx(viewHolder.title.getContext(), isSelected ? 2 : 0);
        }

        // Text fitting needs a measured width, so it is skipped until the title has been laid out.
        if (viewHolder.title.getWidth() > 0) CommonUtils.fitTextSize(viewHolder.title, viewHolder.title.getWidth(), CommonUtils.dpToPx(subView.getContext(), 5));
    }

    /**
     * Never returns null: the first request for any index, even one with no packet, creates and
     * caches a new PackageViewHost.
     */
    public final PacketCallback getViewHost(int index) {
        if (viewHosts == null) {
            viewHosts = new HashMap<String, PacketCallback>();
        }

        PacketCallback host = viewHosts.get(String.valueOf(index));
        if (host == null) {
            host = new PackageViewHost(getContext());
            viewHosts.put(String.valueOf(index), host);
        }

        return host;
    }

    /**
     * Returns null when the info or list is null and for any index outside 0 to size - 1; a null
     * element stored in the list is also returned as null.
     */
    public final RedPacketInfo.RedPacketItem getSubPacketBean(int index) {
        if (redPacketInfo == null) {
            return null;
        }

        if (redPacketInfo.packets == null) {
            return null;
        }

        if (index >= redPacketInfo.packets.size() || index < 0) {
            return null;
        }

        return redPacketInfo.packets.get(index);
    }

    @Override
    public void setupWindow() {
        // Sets a transparent window background only when a window exists.
        if(getWindow() != null) getWindow().setBackgroundDrawableResource(R.color.tme_transparent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Holds a tab's child views so bindSubPacketView can style them; the fields are filled there.
     */
    public class SubPacketHolder {
        public TextView title;
        public View lineUp;
        public View lineDown;
        public View dot;
        public TMEImageView icon;
        public TMEImageView selectArrow;
        public View iconLayout;
        public View maskSelectFinish;
        public View maskSelectUnfinish;
        public View maskUnselectFinish;
    }
}
