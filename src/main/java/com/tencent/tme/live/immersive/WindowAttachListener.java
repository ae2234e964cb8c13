/*
 * Applies the immersive status bar to an Activity's window once the observed view is attached, and
 * passes the result to the given callback. Detaching does nothing.
 */
package com.tencent.tme.live.immersive;

import android.app.Activity;
import android.view.View;

import com.tencent.tme.live.statusbar.StatusBarCallback;

/**
 * View附加到窗口后，对Activity的窗口应用沉浸式状态栏.
 */
public class WindowAttachListener implements View.OnAttachStateChangeListener {
    public final ImmersiveHelper helper;
    public final Activity activity;
    public final StatusBarCallback callback;

    public WindowAttachListener(ImmersiveHelper helper, Activity activity, StatusBarCallback callback) {
        this.helper = helper;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

        // The window is looked up at attach time, so the status bar setup targets whatever window
        // the activity has at that moment.
        helper.apply(activity.getWindow(), callback);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
