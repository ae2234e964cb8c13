package com.tencent.tme.live.stats;

import android.os.Message;

import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerState;

/**
 * Hears a player's start and callbacks (relayed to the main thread, but the progress).
 */
public interface PlayerStateListener {
    /**
     * startTime is wall-clock milliseconds; 0 reads as no start pending.
     */
    void onPlayStart(String streamType, long startTime);

    void onEvent(TMEPlayerEvent event, Message message);

    void onState(TMEPlayerState state, Message message);

    void onPlayingProgress(long totalTime, int progress);
}
