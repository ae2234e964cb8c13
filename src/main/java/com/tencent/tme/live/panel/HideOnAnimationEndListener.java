/*
 * Hides the owning page's live bar by setting it to GONE when an animation ends. Start and repeat
 * do nothing, and a null bar is skipped.
 */
package com.tencent.tme.live.panel;

import android.view.View;
import android.view.animation.Animation;

/**
 * 隐藏liveBar动画的监听
 */
public class HideOnAnimationEndListener implements Animation.AnimationListener {

    public final LiveRoomPage owner;

    public HideOnAnimationEndListener(LiveRoomPage livePage) {
        this.owner = livePage;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The bar is only hidden after the animation finishes, so the slide-out animation stays
        // visible until it ends.
        if (owner.liveBar != null) {
            owner.liveBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
