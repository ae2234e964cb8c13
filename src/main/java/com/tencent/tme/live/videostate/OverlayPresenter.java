package com.tencent.tme.live.videostate;

import android.os.Message;

import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerState;

/**
 * Takes the player's callbacks; OverlayPresenterImpl holds all of the overlay state logic.
 */
public interface OverlayPresenter {
    void onEvent(TMEPlayerEvent event, Message msg);

    void onState(TMEPlayerState state, Message msg);

    void onPlayingProgress(long totalTime, int progress);
}
