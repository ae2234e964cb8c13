package com.tencent.tme.player;

import android.os.Message;

/**
 * The player's events, state changes and progress, as TMEPlayer reports them to its owner.
 */
public interface TMEVideoPlayControlCallback {
    void onEvent(TMEPlayerEvent event, Message msg);

    void onState(TMEPlayerState state, Message msg);

    void onPlayingProgress(long position, int percent);
}
