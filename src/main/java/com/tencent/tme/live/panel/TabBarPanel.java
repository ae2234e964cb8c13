/*
 * Builds the title bar's row of tabs from the configured tab list and switches the page area
 * between the content component and a web view that is created lazily. bindView appends a
 * horizontal container to the root view. initView wires the back button, creates a TabAdapter
 * whose callbacks draw each tab and handle selection, and fills it through refreshTabs, which also
 * reruns on initConfigRefresh. Tab id 1 shows the content component, while any other tab loads its
 * url in one shared web view placed below the title bar. Selection keeps the current item, its
 * index and the switch time, so each change and each exit can be reported with the seconds spent
 * on the tab.
 */
package com.tencent.tme.live.panel;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tme.live.aov.common.Constants;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.component.ViewComponent;
import com.tencent.tme.live.event.EventBinder;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.framework.view.base.TMETabView;
import com.tencent.tme.live.framework.view.webview.TMEWebView;
import com.tencent.tme.live.bean.TvTabInfo;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.statusbar.StatusBarResult;
import com.tencent.tme.live.tab.TabAdapter;
import com.tencent.tme.live.util3.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TabBarPanel extends EventBinder {

    /**
     * Created in bindView and handed to the adapter in initView, so bindView must run first.
     */
    public LinearLayout tabContainer;
    /**
     * Its height becomes the web view's side padding when lightStatusBar is true.
     */
    public StatusBarResult tabPadding;
    /**
     * Item from the last selection; its id is the from-id in change reports and the tab id in exit
     * reports, or 0 in the exit report when it is null.
     */
    public TvTabInfo selectedItem;
    public TabAdapter<TvTabInfo> tabAdapter;
    /**
     * Shared with the adapter; refreshTabs replaces its contents in place and never swaps the
     * list.
     */
    public final List<TvTabInfo> tabItems = new ArrayList<>();
    /**
     * Stays -1 until the first selection, so the first selection always counts as a position
     * change.
     */
    public int selectedIndex = -1;

    public TMEWebView webView;
    public View rootView;

    // 埋点阅读
    public long lastSwitchTime = 0;
    /**
     * Suppresses TVUserChangeTab for the first selection after construction; onTabSelected clears
     * it.
     */
    public boolean firstSelection = true;

    @Override
    public void initView() {
        // Only initConfigRefresh is registered, and dispatchEvent acts on no other event.
        register(new String[]{"initConfigRefresh"});

        TMEImageView backView = (TMEImageView) rootView.findViewById(R.id.img_back);
        backView.setLocalUri(R.string.main_icon_back);
        backView.setOnClickListener(new BackClickListener(this));
        tabAdapter = new TabAdapter<TvTabInfo>(tabItems, tabContainer) {
            @Override
            public View createTabView(View convertView, int position, TvTabInfo item) {
                // A new tab view is inflated only when the adapter gives none to reuse; otherwise
                // the given view is rebound.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.tme_titlebar_tab_item, tabContainer, false);
                }
                TMETabView bg = (TMETabView) convertView.findViewById(R.id.tab_bg);
                bg.setTouchable(false);
                TMETabView icon = (TMETabView) convertView.findViewById(R.id.tab_icon);
                icon.setTouchable(false);
                TextView content = (TextView) convertView.findViewById(R.id.txt_content);

                // With an empty back, the built-in competition images are used; otherwise back and
                // actBack go in the same unselected and selected argument order.
                if (TextUtils.isEmpty(item.back)) {
                    bg.loadResourceIds(R.string.main_tab_competition_unselected, R.string.main_tab_competition_selected, false);
                } else {
                    bg.applyResources(item.back, item.actBack, false);
                }
                // Without an icon url, only tab id 1 gets the built-in TV icon; other tabs set the
                // icon to GONE so it takes no space.
                if (TextUtils.isEmpty(item.icon)) {
                    if (item.id == 1) {
                        icon.loadResourceIds(R.string.main_tab_tv_icon_unselected, R.string.main_tab_tv_icon_selected, false);
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                } else {
                    icon.applyResources(item.icon, item.actIcon, false);
                    icon.setVisibility(View.VISIBLE);
                }

                String title = item.name;
                // An empty name falls back to the localized match title only for id 1; other tabs
                // show their name as it is, even when empty.
                if (item.id == 1) {
                    title = TextUtils.isEmpty(title) ? activity.getResources().getString(R.string.tme_match) : title;
                }
                content.setText(title);

                convertView.setTag(item);
                return convertView;
            }

            @Override
            public void onTabSelected(View view, TvTabInfo data, int position) {
                ((TMETabView) view.findViewById(R.id.tab_bg)).setCheck(true);
                ((TMETabView) view.findViewById(R.id.tab_icon)).setCheck(true);
                ((TextView) view.findViewById(R.id.txt_content)).setTextColor(view.getResources().getColor(R.color.tme_tab_select_txt_color));

                // The from-id is the previous item's id, or the previous index (-1 at first) when
                // no item was set. The to-id is the new id, or the from-id when data is null.
                // Switching from id 1 to id 3 reports ["1","3"], while reselecting id 3 reports
                // nothing.
                int fromId = selectedIndex;
                if (selectedItem != null) {
                    fromId = selectedItem.id;
                }

                int toId = fromId;
                if (data != null) {
                    toId = data.id;
                }

                if (fromId != toId) {
                    // 每次切换且在 exitTab 之前
                    if (data != null && !firstSelection) {
                        AovReporter.getInstance().report("TVUserChangeTab",
                                new String[]{String.valueOf(fromId), String.valueOf(toId)});
                    }
                }
                // Runs before selectedItem and lastSwitchTime are replaced, so the exit carries
                // the old tab's id and time; on the first selection the time is 0 and nothing is
                // sent.
                reportTabExit();
                // 每次进入时，设置切换时间，前面需要统计exitTab
                firstSelection = false;
                lastSwitchTime = System.currentTimeMillis();
                selectedItem = data;

                // Pages switch only when the position changes; reselecting the current tab only
                // restyles and reports.
                if (selectedIndex != position) {
                    selectedIndex = position;

                    if (data.id == 1) {
                        // If no web view was ever created, the content component was never hidden,
                        // so the match tab needs no change.
                        if (webView != null) {
                            webView.setVisibility(View.GONE);
                            // resume now
                            ViewComponent csc = getManager().findComponent(R.id.content);
                            if (csc != null) {
                                csc.setVisible(true);
                                csc.onStart();
                            }
                        }
                    } else {
                        String url = data.url;
                        // Created once, on the first non-match tab, added to activity_root below
                        // the titlebar, and reused afterwards.
                        if (webView == null) {
                            webView = new TMEWebView(activity);
                            RelativeLayout root = (RelativeLayout) activity.findViewById(R.id.activity_root);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            );
                            StatusBarResult result = tabPadding;
                            // With a light status bar, the web view gets the bar height as left
                            // and right padding and 2 dp on top.
                            if (null != result && result.lightStatusBar) {
                                int padding = result.height;
                                if (null != webView) {
                                    webView.setPadding(padding, CommonUtils.dpToPx(activity, 2f), padding, 0);
                                }
                            }
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.titlebar);
                            root.addView(webView, layoutParams);
                        }
                        // Every selection of a non-match tab loads its url again, even if the web
                        // view already shows it.
                        webView.setVisibility(View.VISIBLE);
                        webView.load(url);
                        // pause now
                        ViewComponent csc = getManager().findComponent(R.id.content);
                        if (csc != null) {
                            csc.setVisible(false);
                            csc.onResume();
                        }
                    }
                }
            }

            // Restores the unchecked state and text colour only; no reporting or page switching
            // happens here.
            @Override
            public void onTabUnselected(View view, TvTabInfo data, int position, int lastPosition) {
                ((TMETabView) view.findViewById(R.id.tab_bg)).setCheck(false);
                ((TMETabView) view.findViewById(R.id.tab_icon)).setCheck(false);
                ((TextView) view.findViewById(R.id.txt_content)).setTextColor(view.getResources().getColor(R.color.tme_tab_unSelect_txt_color));
            }
        };
        refreshTabs();
    }

    public final void refreshTabs() {
        // An empty configured list leaves the current tabs and selection untouched.
        List<TvTabInfo> configTabs = GlobalState.getLiveInfo().tvTabInfoList;
        if (!configTabs.isEmpty()) {
            tabItems.clear();
            tabItems.addAll(configTabs);

            TabAdapter<TvTabInfo> adapter = tabAdapter;
            int fallbackId = GlobalState.getLiveInfo().openTab;
            // A live-TV game forces the default tab to id 1, whatever openTab says.
            if (GlobalState.getGameBean().liveType == Constants.Biz.LIVE_TV) {
                // A game that opens the live TV (liveType 1) gets the match tab, id 1, instead of
                // the configured default tab.
                fallbackId = 1;
            }

            // The index stays 0 when no tab has the wanted id; for example, ids [2,1,5] with
            // openTab 5 give 2, and in a live-TV game they give 1.
            int index = 0;
            for (int i = 0; i < tabItems.size(); i++) {
                if (tabItems.get(i).id == fallbackId) {
                    index = i;
                    break;
                }
            }
            // Checked against the adapter's own list, which is the same tabItems list.
            if (index < adapter.items.size() && index >= 0) {
                adapter.selectedPosition = index;
            }

            tabAdapter.refresh();
        }
    }

    /**
     * 自定义埋点， 退出该 Tab 时
     */
    public final void reportTabExit() {
        // Nothing is reported until a selection has set a switch time.
        if (lastSwitchTime == 0L) {
            return;
        }
        // Integer division rounds down, so 2.9 s reports 2 and a stay under a second reports 0.
        long readingSeconds = (System.currentTimeMillis() - lastSwitchTime) / 1000;
        int fromTabId = 0;
        if (selectedItem != null) {
            fromTabId = selectedItem.id;
        }
        AovReporter.getInstance().report("TVUserExitTab",
                new String[]{String.valueOf(fromTabId), String.valueOf(readingSeconds),
                        CommonUtils.formatDateTime(0L)});
    }

    @Override
    public void bindView(View view) {
        this.rootView = view;
        // The root view is cast to LinearLayout, and the tab row built in code is appended to it.
        tabContainer = new LinearLayout(view.getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) view).addView(tabContainer, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dispatchEvent(String event, Object obj) {
        if (event.equals("initConfigRefresh")) {
            // Rebuilds the tabs from updated config; an empty list leaves them unchanged.
            refreshTabs();
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /** The activity's onPause reaches this, and its onResume reaches onStart (AppUtils.dispatchLifecycle). */
    @Override
    public void onResume() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onStart() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Base pause runs first, then the web view is finished and the time on the current tab is
        // reported as an exit.
        super.onPause();
        if (webView != null) {
            webView.finish();
        }
        reportTabExit();
    }

}
