/*
 * Holds a single mutable AnimatorSet reference, null until something assigns it.
 */
package com.tencent.tme.live.poptv2;

import android.animation.AnimatorSet;

public class AnimatorHolder {
    public AnimatorSet animatorSet;
}
