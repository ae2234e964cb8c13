/*
 * Listens to a red-packet entry animation, wrapping an optional callback. Start and repeat events
 * are forwarded to that callback. End and cancel are handled here instead: they clear the shared
 * AnimationState's animator set and turn off zoom on the entry view reached through the callback's
 * manager. Neither end nor cancel calls the callback's own methods.
 */
package com.tencent.tme.live.redpacketentry;

import android.animation.Animator;

import com.tencent.tmes.live.redpacket.PacketEntryView;

/// 动画结束监听器，清除 AnimationState 中的动画引用，并将入口视图恢复为未缩放状态
public class AnimationEndListener implements Animator.AnimatorListener {

    public final AnimationState state;
    public final AnimatorListenerStub callback;
    
	public AnimationEndListener(AnimationState state, AnimatorListenerStub listenerCallback){
		this.state = state;
		this.callback = listenerCallback;
	}
	
	@Override
    public void onAnimationStart(Animator animation) {
        if (callback != null) {
            callback.onAnimationStart(animation);
        }
		
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The state is cleared first, before any view work, so it happens even when no callback
        // was given.
        this.state.animatorSet = null;

		AnimatorListenerStub listener = this.callback;
        if (listener != null) {
            // The callback must be a RedPacketEntryManager.AnimCallback. Any other
            // AnimatorListenerStub subclass passed in throws ClassCastException here.
            RedPacketEntryManager.AnimCallback animCallback = (RedPacketEntryManager.AnimCallback) listener;
			
			PacketEntryView entryView = animCallback.manager.entryView;
			
            if (entryView != null) {
               entryView.setZoomed(false);
            }
        }
		
		boolean running = false;
		AnimationState.flagOf(this.state, running);
		
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel repeats the end cleanup, so an interrupted animation also leaves the set cleared
        // and the view unzoomed.
        this.state.animatorSet = null;

		AnimatorListenerStub listener = this.callback;
        if (listener != null) {
            RedPacketEntryManager.AnimCallback animCallback = (RedPacketEntryManager.AnimCallback) listener;
			
			PacketEntryView entryView = animCallback.manager.entryView;
			
            if (entryView != null) {
               entryView.setZoomed(false);
            }
        }
		
		boolean running = false;
		AnimationState.flagOf(this.state, running);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
         if (callback != null) {
            callback.onAnimationRepeat(animation);
        }
    }
}
