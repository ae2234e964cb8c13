/*
 * Lists the player events the video module reports alongside state changes: first frame, seeking,
 * buffering, definition switches, ad tags, loop ends, refreshes and download progress or errors.
 */
package com.fenvitix.video;

/**
 * Events a video player reports besides its state changes.
 */
public enum SPMediaPlayerEvent {
    SPMediaPlayerEventUnkown,
    SPMediaPlayerEventFirstFrameRendered,
    SPMediaPlayerEventSeekingStart,
    SPMediaPlayerEventSeekingEnd,
    SPMediaPlayerEventBufferingStart,
    SPMediaPlayerEventBufferingEnd,
    SPMediaPlayerEventSwitchDefinitionStart,
    SPMediaPlayerEventSwitchDefinitionEnd,
    SPMediaPlayerEventReachHLSAdTag,
    SPMediaPlayerEventOneLoopComplete,
    SPMediaPlayerEventRefreshPlayerStart,
    SPMediaPlayerEventRefreshPlayerEnd,
    SPMediaPlayerEventDownloadProgressUpdate,
    /**
     * The last constant, so an event added below it leaves the ordinals of all the others
     * unchanged.
     */
    SPMediaPlayerEventDownloadError,
}
