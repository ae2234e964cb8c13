/*
 * Ties a ScoreBar's visibility to its animation. The bar is shown when the animation starts and
 * hidden when it ends, and its animatorSet reference is cleared on end or cancel.
 */
package com.tencent.tme.live.widgetanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.tencent.tme.live.poptv.ui.ScoreBar;

/**
 * ScoreBar的动画回调
 *
 */
public class ScoreBarAnimatorListener extends AnimatorListenerAdapter {
    public final ScoreBar scoreBar;

    public ScoreBarAnimatorListener(ScoreBar scoreBar) {
        this.scoreBar = scoreBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        scoreBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        scoreBar.setVisibility(View.GONE);
        // Clearing animatorSet lets the ScoreBar see that no animation is running.
        scoreBar.animatorSet = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Cancel only clears animatorSet. Android's Animator calls onAnimationEnd after
        // onAnimationCancel, and that call hides the bar.
        scoreBar.animatorSet = null;
    }
}
