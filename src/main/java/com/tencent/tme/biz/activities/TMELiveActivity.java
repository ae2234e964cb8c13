package com.tencent.tme.biz.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.tme.SystemConfig;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.repo.HttpRepos;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.shatter.LiveShatter;
import com.tencent.tme.biz.shatter.TabsBarShatter;
import com.tencent.tme.biz.tools.DateUtil;
import com.tencent.tme.biz.tools.ScreenUtil;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.notch.NotchTools;
import com.tencent.tme.notch.core.NotchProperty;
import com.tencent.tme.notch.core.OnNotchCallBack;
import com.tencent.tme.tools.NetUtils;

/**
 * Live screen; hosts the live content and tab bar shatters and reports entry and stay time.
 */
public class TMELiveActivity extends TMEBaseActivity {
    private long mOnCreateTime;
    private TabsBarShatter mTabBarShatter;
    private LiveShatter mLiveShatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background; the layout is expected to cover the whole window.
        getWindow().setBackgroundDrawable(null);
        HttpRepos.getEnterLiveConfig();
        mTabBarShatter = new TabsBarShatter();
        mLiveShatter = new LiveShatter();
        // Shatters are added after super.onCreate has set the layout that holds R.id.content and
        // R.id.titlebar.
        getShatterManager().add(R.id.content, mLiveShatter);
        getShatterManager().add(R.id.titlebar, mTabBarShatter);
        setCutOutMode();
        // Start time for the stay-duration report in onDestroy.
        mOnCreateTime = System.currentTimeMillis();
        ReportManager.getInstance().report("EnterTVInfo", String.valueOf(1), SystemConfig.MODEL, NetUtils.getReportNetworkType(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tme_live_layout;
    }

    private void setCutOutMode() {
        // Notch adaptation only when the global config enables it; otherwise the bottom bar is
        // hidden instead.
        boolean isSwitchOpen = Globals.getGlobalConfigSafe().notchAdapterSwitchOpen;
        if (isSwitchOpen) {
            NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(this, new OnNotchCallBack() {
                @Override
                public void onNotchPropertyCallback(NotchProperty mNotchProperty) {
                    TMELog.d("fullScreenUseStatusForActivityOnCreate is called:");
                    adapterNotchUI(mNotchProperty);
                }
            });
        } else {
            ScreenUtil.initHideBottomBar(getWindow().getDecorView());
        }
    }

    /**
     * Makes the focus-driven notch update run only once per activity instance, even though focus
     * may be gained many times.
     */
    private boolean hasFocusChanged = false;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TMELog.i("TMEActivityLifecycleCallback", " onActivityPaused :" + this.getClass().getName() + ",hasCode:" + this.hashCode());
    }

    private void adapterNotchUI(NotchProperty mNotchProperty) {
        //异形全面屏仅适配cutout的UI
        if (mNotchProperty.isNotch()) {
            Globals.mNotchProperty = mNotchProperty;
            mTabBarShatter.update();
            mLiveShatter.update();
        }
    }

    public void showTabLine(boolean show) {
        findViewById(R.id.tab_line).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        TMELog.d("onWindowFocusChanged is called:" + hasFocus);
        if (hasFocus) {
            if (Globals.getGlobalConfigSafe().notchAdapterSwitchOpen) {
                OnNotchCallBack mOnNotchCallBack = new OnNotchCallBack() {
                    @Override
                    public void onNotchPropertyCallback(NotchProperty mNotchProperty) {
                        if (!hasFocusChanged) {
                            hasFocusChanged = true;
                            TMELog.d("onWindowFocusChanged is success");
                            adapterNotchUI(mNotchProperty);
                        }
                    }
                };
                NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(this, mOnNotchCallBack);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Whole seconds since onCreate, truncated; e.g. 95,800 ms gives "95".
        String duration = String.valueOf((System.currentTimeMillis() - mOnCreateTime) / 1000);
        ReportManager.getInstance().report("TVUserStayTime", DateUtil.getYMDHMS(mOnCreateTime), duration, DateUtil.getYMDHMS());
    }
}
