/*
 * Shows a grid of emoji items, with an empty-state view when there are none. setEmojList always
 * stores the newest list in GlobalState's live info but refreshes the grid only while the panel is
 * visible; show() refreshes from that stored list, so an update that arrives while hidden appears
 * on the next show. show also calls the callback, posts a size adjustment, reports a panel-show
 * event and asks EmojiResourceManager to load resources. Taps on the root or on the empty view
 * call hide, which also calls the callback.
 */
package com.tencent.tme.live.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.tme.live.adapter.CommonListAdapter;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.chat2.EmojiResourceManager;
import com.tencent.tme.live.framework.view.base.LinearGradientView;
import com.tencent.tme.live.bean.WeightedItem;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.chatview.HotEmojAdapter;
import com.tencent.tme.live.chatview.HotEmojSizeAdjuster;

import java.util.ArrayList;
import java.util.List;

public class HotEmojView extends FrameLayout {
    public LinearGradientView containerBg;
    public GridView emojGrid;
    public CommonListAdapter<WeightedItem> adapter;

    /**
     * The list handed to HotEmojAdapter. refreshList clears and refills this same object instead
     * of replacing it, so the adapter keeps reading the current items.
     */
    public final List<WeightedItem> emojList = new ArrayList<>();

    public HotEmojView(Context context) {
        super(context);
        initViews(context);
    }

    public HotEmojView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public View emptyView;
    public EmojCallback callback;
    public TextView emptyText;

    public void initViews(Context context) {
        // Setting a click listener makes the view clickable. A later setFullScreen call overrides
        // that with its flag, so with false the root tap no longer hides the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.tme_chat_hotemoj_list, this);
        containerBg = contentView.findViewById(R.id.container_bg);
        emojGrid = contentView.findViewById(R.id.grid_emoj);

        emptyView = contentView.findViewById(R.id.fl_empty);
        emptyText = contentView.findViewById(R.id.tv_empty);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        adapter = new HotEmojAdapter(this, getContext(), emojList, R.layout.tme_item_hotemoj_view);
        emojGrid.setAdapter(adapter);
    }

    /**
     * Milliseconds of the last empty-list report. It starts at 0, so the first empty result is
     * always reported.
     */
    public long lastReportTime = 0;

    public void setEmojList(List<WeightedItem> emojItems) {
        // The list is stored even when the panel is hidden, so show() can pick it up later.
        GlobalState.getLiveInfo().emojiList = emojItems;
        if (getVisibility() != VISIBLE)
            return;
        refreshList(emojItems);
    }

    public final void refreshList(List<WeightedItem> emojItems) {
        // A null list and an empty list both lead to the empty state and an empty adapter.
        if (emojItems == null || emojItems.size() <= 0) {
            emptyText.setText(R.string.empty_emoj_list);
            emptyView.setVisibility(VISIBLE);
            emojList.clear();
            adapter.notifyDataSetChanged();
            // Report the empty list at most once per second
            if (System.currentTimeMillis() - lastReportTime > 1000) {
                lastReportTime = System.currentTimeMillis();
                int initialized = GlobalState.initialized ? 1 : 0;
                Log.i("EmojDebug", "reportEmojLoadEmptyExposure");
                CommonReporter reporter = CommonReporter.getInstance();
                ReportAppInfo.AppInfoBuilder appInfoBuilder = new ReportAppInfo.AppInfoBuilder();
                ReportAppInfo appInfo = new ReportAppInfo(appInfoBuilder);
                ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
                ReportDetail detail = new ReportDetail(detailBuilder);
                ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
                // The initialized flag travels as pageCount, 1 or 0; the other report parts come
                // from unfilled builders.
                statsBuilder.pageCount = initialized;
                ReportStats stats = new ReportStats(statsBuilder);
                ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
                reporter.report("EmojiPanelLoadingResult_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
            }
        } else {
            emptyView.setVisibility(View.GONE);
            emojList.clear();
            emojList.addAll(emojItems);
            adapter.notifyDataSetChanged();
        }
    }


    public interface EmojCallback {
        void onShow();

        void onHide();
    }

    public void setCallback(EmojCallback callback) {
        this.callback = callback;
    }

    public int selectedIndex = -1;

    /**
     * Only clickability follows the flag; the background is hidden in both cases.
     */
    public void setFullScreen(boolean fullScreen) {
        setClickable(fullScreen);
        containerBg.setVisibility(GONE);
    }

    public long lastUpdateTime = 0L;

    public void show() {
        setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onShow();
        }
        // Posted so the size adjustment runs on a later pass of the UI queue, after the visibility
        // change.
        post(new HotEmojSizeAdjuster(this));
        // Reads the list last stored by setEmojList, which may be null and then shows the empty
        // state.
        refreshList(GlobalState.getLiveInfo().emojiList);
        int initialized = GlobalState.initialized ? 1 : 0;
        CommonReporter reporter = CommonReporter.getInstance();
        ReportAppInfo.AppInfoBuilder appInfoBuilder = new ReportAppInfo.AppInfoBuilder();
        ReportAppInfo appInfo = new ReportAppInfo(appInfoBuilder);
        ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
        ReportDetail detail = new ReportDetail(detailBuilder);
        ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
        statsBuilder.pageCount = initialized;
        ReportStats stats = new ReportStats(statsBuilder);
        ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
        reporter.report("EmojiPanelShow_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
        EmojiResourceManager.getInstance().loadEmojResource();
    }

    public void hide() {
        setVisibility(View.GONE);
        if (callback != null) {
            callback.onHide();
        }
    }

}
