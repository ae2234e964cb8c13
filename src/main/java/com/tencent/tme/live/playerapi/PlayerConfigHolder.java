package com.tencent.tme.live.playerapi;

/**
 * What the player's owner does for the overlay: load the stream again, learn that it plays, and
 * learn the state text shown (a string resource id, 0 for none).
 */
public interface PlayerConfigHolder {
    void loadVideo();

    void onPlaying();

    void onStateChange(int resId);
}
