/*
 * Base animator listener whose end, cancel and repeat callbacks do nothing.
 */
package com.tencent.tme.live.redpacketentry;

import android.animation.Animator;

public class AnimatorListenerStub implements Animator.AnimatorListener {

    /**
     * throw null raises a NullPointerException, so any subclass that receives start events must
     * override this method.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        throw null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
	
    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
