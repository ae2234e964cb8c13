/*
 * After the base setup, onCreate requests the entry config, attaches three panels to container
 * views, adapts the window to display cutouts and reports entry. The creation time recorded in
 * onCreate is read again in onDestroy to compute the stay duration.
 */
package com.tencent.tme.live.aov.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.config.LiveConfigRepository;
import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.framework.common.TMEBaseActivity;
import com.tencent.tme.live.fullscreen.ActivityFullScreenCallback;
import com.tencent.tme.live.immersive.ImmersiveHelper;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.panel.LiveRoomPage;
import com.tencent.tme.live.panel.OperationDialogPanel;
import com.tencent.tme.live.panel.TabBarPanel;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.statusbar.StatusBarResult;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.live.util3.CommonUtils;

/**
 * Live screen; hosts the live room page, the tab bar and the operation dialog panel and reports
 * entry and stay time.
 */
public class TMELiveActivity extends TMEBaseActivity {
    private long mOnCreateTime;
    private TabBarPanel mTabBarShatter;
    private LiveRoomPage mLiveShatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        LiveConfigRepository.requestEnterLiveConfig();
        mTabBarShatter = new TabBarPanel();
        mLiveShatter = new LiveRoomPage();
        // Panels are added by the id of the container they fill. mTabBarShatter is also kept in a
        // field so applyWindowInsets can reach it.
        getManager().add(R.id.content, mLiveShatter);
        getManager().add(R.id.titlebar, mTabBarShatter);
        getManager().add(R.id.operation, new OperationDialogPanel());
        setCutOutMode();
        mOnCreateTime = System.currentTimeMillis();
        // The entry report sends 1, the device model and the current network type, all as strings.
        AovReporter.getInstance().report("EnterTVInfo", String.valueOf(1), DeviceInfo2.model, String.valueOf(NetworkUtil.getNetworkType(this)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.tme_live_layout;
    }

    private void setCutOutMode() {
        // With the notch switch on, ImmersiveHelper adapts the window. Otherwise only
        // CommonUtils.initHideBottomBar is applied to the decor view.
        boolean isSwitchOpen = GlobalState.getLiveInfo().notchAdapterSwitchOpen;
        if (isSwitchOpen) {
            ImmersiveHelper.getInstance().apply(getWindow(), new ActivityFullScreenCallback(this));
        } else {
            CommonUtils.initHideBottomBar(getWindow().getDecorView());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log2.infoTagged("TMEActivityLifecycleCallback", " onActivityPaused :" + this.getClass().getName() + ",hasCode:" + this.hashCode());
    }

    /**
     * Must run after onCreate, because mTabBarShatter is null until then.
     */
    public void applyWindowInsets(StatusBarResult result) {
        //异形全面屏仅适配cutout的UI: the tab bar pads its web tab by the reported inset
        GlobalState.statusBarResult = result;
        mTabBarShatter.tabPadding = result;
    }

    public void showTabLine(boolean show) {
        findViewById(R.id.tab_line).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stay time is in whole seconds, truncated by integer division. Example: 90,500 ms after
        // creation gives "90".
        String duration = String.valueOf((System.currentTimeMillis() - mOnCreateTime) / 1000);
        AovReporter.getInstance().report("TVUserStayTime", CommonUtils.formatDateTime(mOnCreateTime), duration, CommonUtils.getCurrentTimeString());
    }
}
