/*
 * Reports how long a load took, counted from startTime, through the player's reportDiagram. It
 * also clears the cover image's background 300 ms after the result arrives.
 */
package com.tencent.tme.live.overlay;

import android.view.View;

import com.tencent.tme.live.common.BaseLoadCallback;

public class LoadReportCallback extends BaseLoadCallback {
    public final LivePlayerWrapper livePlayer;
    public final String reportTag;
    public final long startTime;

    private void clearBackground() {
        livePlayer.coverImage.setBackground(null);
    }

    @Override
    public void onResult(boolean success, String url, View v) {
        if (livePlayer.coverImage != null) {
            // Posted on the cover view itself, which was non-null when clearBackground was
            // scheduled.
            livePlayer.coverImage.postDelayed(this::clearBackground, 300);
        }
        // Success maps to result code 0 and failure to -1.
        livePlayer.reportDiagram(startTime, reportTag, success ? 0 : -1);
    }

    public LoadReportCallback(LivePlayerWrapper player, long startTime, String tag) {
        this.livePlayer = player;
        this.startTime = startTime;
        this.reportTag = tag;
    }
}
