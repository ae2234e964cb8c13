package com.tencent.tme.live.schedule;

import android.widget.ListView;

import com.tencent.tme.live.aov.ui.ScheduleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener bound to a ScheduleView; it holds only the view reference.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    public final ScheduleView scheduleView;

    public RefreshListener(ScheduleView scheduleView) {
        this.scheduleView = scheduleView;
    }

    /** A pull at the top loads the earlier matches, one at the bottom the later ones. */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        scheduleView.loadPrevious();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        scheduleView.loadNext();
    }
}
