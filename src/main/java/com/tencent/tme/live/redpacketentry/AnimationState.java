/*
 * A mutable record shared by an entry animation and its end listener. It holds from and to values,
 * a progress that starts at -1, a context, and the current AnimatorSet.
 */
package com.tencent.tme.live.redpacketentry;

import android.animation.AnimatorSet;
import android.content.Context;

/// 动画状态记录
public class AnimationState {

    public float fromValue = 0.0f;
    public float toValue = 0.0f;
    public float progress = -1;
    public Context context;
    public AnimatorSet animatorSet = null;

    public static boolean flagOf(AnimationState state, boolean running) {
        return running;
    }
	
}
