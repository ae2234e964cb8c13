package com.tencent.tme.live.playerapi;

import android.app.Activity;

import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.player2.StreamInfoProvider;
import com.tencent.tme.live.videostate.OverlayPresenterImpl;

/**
 * A view that plays one stream: the player, the overlay and the player model ask it for the
 * stream it was given.
 */
public interface PlayerView extends StreamInfoProvider {
    void setStreamOfflineMode(boolean offlineMode);

    void setVideoStateCtrlLayerMode(OverlayPresenterImpl.ControlLayerMode mode);

    void setActivity(Activity activity);

    void setPlayerStateCallback(PlayerConfigHolder stateChangedCallback);

    void setVideoStream(RoomList.StreamSelector streamInfo);
}
