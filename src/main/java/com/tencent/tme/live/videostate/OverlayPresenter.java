package com.tencent.tme.live.videostate;

/**
 * Declares no methods; OverlayPresenterImpl holds all of the overlay state logic.
 */
public interface OverlayPresenter {
}
