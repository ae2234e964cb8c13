/*
 * Names the nine states a video player can be in, from unknown and preparing to stopped, complete
 * or error.
 */
package com.fenvitix.video;

/**
 * States of a video player.
 */
public enum SPMediaPlayerState {
    SPMediaPlayerStateUnknown,
    SPMediaPlayerStatePreparing,
    SPMediaPlayerStatePrepared,
    SPMediaPlayerStatePlaying,
    SPMediaPlayerStateUserPaused,
    SPMediaPlayerStateInterrupt,
    SPMediaPlayerStateStopped,
    SPMediaPlayerStateComplete,
    SPMediaPlayerStateError,
}
