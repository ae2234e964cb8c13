/*
 * Click handler for a ScheduleView that opens an operation dialog for the scoreboard's jump URL.
 * It does nothing when the scoreboard info or its URL is null, and logs, rather than rethrows, any
 * exception raised while showing the dialog.
 */
package com.tencent.tme.live.schedule;

import android.view.View;

import com.tencent.tme.live.aov.ui.ScheduleView;
import com.tencent.tme.live.log.Log2;

public class ClickListener implements View.OnClickListener {

    public final ScheduleView scheduleView;

    public ClickListener(ScheduleView scheduleView) {
        this.scheduleView = scheduleView;
    }

    @Override
    public void onClick(View view) {
        if (scheduleView.scoreboardInfo == null || scheduleView.scoreboardInfo.jumpUrl == null) {
            return;
        }

        try {
            ScheduleView.showOperationDialog(scheduleView, scheduleView.scoreboardInfo.jumpUrl);
        } catch (Exception e) {
            Log2.errorTagged("ScheduleView", e.getLocalizedMessage(), null);
        }
    }
}
