/*
 * Times how long the player takes to reach Playing after a start. onPlayStart records the stream
 * type and start time, and onState reports the gap once, at the first Playing state, then clears
 * the start time; onEvent and onPlayingProgress ignore their callbacks.
 */
package com.tencent.tme.live.stats;

import android.os.Message;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerState;

/**
 * The pop-up TV player's play statistics: the time from a start to the first Playing state goes
 * to "VideoPlayMonitor", as the live room's player reports it.
 */
public class PlayStatsReporter implements PlayerStateListener {
    public String streamType;
    public long startTime;

    @Override
    public void onPlayStart(String streamType, long startTime) {
        this.streamType = streamType;
        this.startTime = startTime;
    }

    @Override
    public void onEvent(TMEPlayerEvent event, Message message) {
    }

    @Override
    public void onState(TMEPlayerState state, Message message) {
        // A startTime of 0 means no start is pending, so Playing states before any start or after
        // the report are skipped.
        if (state != TMEPlayerState.Playing || startTime == 0) {
            return;
        }
        long playTime = System.currentTimeMillis() - startTime;
        // Cleared so a later Playing state, after a pause for example, does not report again until
        // onPlayStart arms it anew.
        startTime = 0;
        AovReporter.getInstance().report("VideoPlayMonitor", DeviceInfo2.deviceId, CommonUtils.formatDateTime(0),
                streamType, String.valueOf(NetworkUtil.getNetworkType(GlobalState.getAppContext())), String.valueOf(playTime));
    }

    @Override
    public void onPlayingProgress(long totalTime, int progress) {
    }
}
