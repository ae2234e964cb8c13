package com.tencent.tme.live.schedule;

import android.widget.ListView;

import com.tencent.tme.live.aov.ui.ScheduleView;
import com.tencent.tme.ui.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener bound to a ScheduleView; it holds only the view reference.
 */
public class RefreshListener implements PullToRefreshBase.h<ListView> {

    public final ScheduleView scheduleView;

    public RefreshListener(ScheduleView scheduleView) {
        this.scheduleView = scheduleView;
    }
}
