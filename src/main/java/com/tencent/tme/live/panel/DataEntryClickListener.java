/*
 * Handles a tap on the game data entry. It sets the control bar's scale switch to the opposite of
 * the page's current fullscreen flag, reports a click event when battle data is loaded, and then
 * moves the side panel to its game data tab.
 */
package com.tencent.tme.live.panel;

import android.view.View;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.chat.GameDataView;
import com.tencent.tme.live.overlay.PlayerControlBar;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.bean.BattleInfo;

public class DataEntryClickListener implements View.OnClickListener {

    public final LiveRoomPage owner;

    public DataEntryClickListener(LiveRoomPage livePage) {
        owner = livePage;
    }

    @Override
    public void onClick(View view) {
        PlayerControlBar mControlBar = owner.danmuController;
        if (mControlBar != null && mControlBar.scaleSwitch != null) {
            mControlBar.scaleSwitch.setCheck(!mControlBar.fullScreen);
        }

        // GameDataView.data is a static shared value. With no battle data loaded, the report is
        // skipped, but the tab switch below still runs.
        BattleInfo battleInfo = GameDataView.data;
        if (battleInfo != null) {
            String eventId = battleInfo.scheduleId;
            // The report's eventName field carries the current room id, not a readable name.
            String eventName = GlobalState.getRoomInfo().roomId;
            CommonReporter reporter = CommonReporter.getInstance();
            ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
            ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
            detailBuilder.eventId = eventId;
            detailBuilder.eventName = eventName;
            reporter.report("DataEntryClick_fullscreen_aov",
                   appInfo,
                   new ReportDetail(detailBuilder),
                   new ReportStats(new ReportStats.ReportStatsBuilder()),
                   new ReportExtra(new ReportExtra.ReportExtraBuilder()));
        }
        // 跳转到赛事数据
        RightSideShatterView sideBarController = owner.sideBarController;
        if (sideBarController != null&& sideBarController.isGameDataShowing() && sideBarController.tabPager != null) {
            boolean isCurrentDataTab = sideBarController.isTabSelected(R.string.tme_game_data);
            // Index 1 is the game data tab, because RightSideShatterView orders its titles chat,
            // game data, schedule while that view is attached. The size check keeps select from
            // going past a single-tab bar.
            if (!isCurrentDataTab && sideBarController.tabPager.items.size() > 1) {
                sideBarController.tabPager.select(1);
            }
        }
    }
}
