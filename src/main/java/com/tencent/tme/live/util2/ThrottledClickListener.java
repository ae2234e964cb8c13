/*
 * Wraps a click listener and drops any click that arrives sooner than minIntervalMillis after the
 * last accepted one.
 */
package com.tencent.tme.live.util2;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {
    public View.OnClickListener delegate;

    public long lastClickTime;
    public long minIntervalMillis;

    public ThrottledClickListener(View.OnClickListener delegate, long minIntervalMillis) {
        this.delegate = delegate;
        this.minIntervalMillis = minIntervalMillis;
    }

    @Override
    public void onClick(View v) {
        // lastClickTime starts at 0, so the first click passes. With 500 ms, clicks at t, t+300
        // and t+600 pass, drop and pass, because only accepted clicks update the time.
        if ((System.currentTimeMillis() - lastClickTime) < minIntervalMillis) {
            return;
        }

        // The time is recorded even when delegate is null.
        lastClickTime = System.currentTimeMillis ();

        if (delegate != null) {
            delegate.onClick(v);
        }
    }
}
