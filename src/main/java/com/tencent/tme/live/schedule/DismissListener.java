/*
 * Dismiss handler that drops the ScheduleView's reference to its dialog and, when the view has a
 * live-room page, marks that page visible and runs its onStart.
 */
package com.tencent.tme.live.schedule;

import android.content.DialogInterface;

import com.tencent.tme.live.aov.ui.ScheduleView;
import com.tencent.tme.live.panel.LiveRoomPage;

public class DismissListener implements android.content.DialogInterface.OnDismissListener {

    public final ScheduleView scheduleView;
    
    public DismissListener(ScheduleView scheduleView) {
        this.scheduleView = scheduleView;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared first so the view no longer holds the dialog that has just been dismissed.
        scheduleView.dialog = null;
        LiveRoomPage page = ScheduleView.liveShatterOf(scheduleView);
        // The page is visible again before onStart runs, so onStart resumes its player.
        if (page != null) {
            page.visible = true;
            page.onStart();
        }
    }
}
