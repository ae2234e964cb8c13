package com.tencent.tme.live.player2;

/**
 * Marker type with no members; SamplePlayer implements it.
 */
public interface Playable {
}
