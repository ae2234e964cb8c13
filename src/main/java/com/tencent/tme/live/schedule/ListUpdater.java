package com.tencent.tme.live.schedule;

import com.tencent.tme.live.aov.ui.ScheduleView.ScheduleLoader;

import java.util.List;

public class ListUpdater implements Runnable {

    public final ScheduleLoader owner;
    public final List items;

    public ListUpdater(ScheduleLoader owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        // An empty result keeps the current list and just calls onRefreshComplete() on the refresh view.
        if (items.isEmpty()) {
            owner.scheduleView.refreshListView.onRefreshComplete();
        } else {
            // A non-empty result replaces the whole list, then notifies the adapter, then calls
            // onRefreshComplete().
            owner.scheduleView.matches.clear();

            owner.scheduleView.matches.addAll(items);
            owner.scheduleView.adapter.notifyDataSetChanged();
            owner.scheduleView.refreshListView.onRefreshComplete();
        }
    }

}
