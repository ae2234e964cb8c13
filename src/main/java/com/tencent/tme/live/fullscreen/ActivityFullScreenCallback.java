/*
 * Receives a status bar result and hands it to the activity's applyWindowInsets, so the activity
 * sets its window insets from that result; a debug line is logged before each call.
 */
package com.tencent.tme.live.fullscreen;

import com.tencent.tme.live.aov.activities.TMELiveActivity;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.statusbar.StatusBarCallback;
import com.tencent.tme.live.statusbar.StatusBarResult;

public class ActivityFullScreenCallback implements StatusBarCallback {
    public final TMELiveActivity activity;

    public ActivityFullScreenCallback(TMELiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(StatusBarResult result) {

        Log2.debug("fullScreenUseStatusForActivityOnCreate is called:");
        this.activity.applyWindowInsets(result);
    }
}
