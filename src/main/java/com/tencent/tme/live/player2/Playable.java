package com.tencent.tme.live.player2;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.tencent.tme.live.player.playerview.ui.SamplePlayerView;
import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerState;
import com.tencent.tme.player.TMEVideoPlayControlCallback;

/**
 * The player model behind a SamplePlayerView, which binds it and relays the player's callbacks to
 * it on the main thread; SamplePlayer implements it.
 */
public interface Playable {
    void onPlayerEvent(TMEPlayerEvent event, Message message);

    void onPlayerState(TMEPlayerState state, Message message);

    void bindPlayerView(Activity activity, TMEVideoPlayControlCallback callback, SamplePlayerView view);

    void fillContext(Context context, SamplePlayerView view);

    void setOfflineMode(boolean offlineMode);

    void stopPlayer();
}
