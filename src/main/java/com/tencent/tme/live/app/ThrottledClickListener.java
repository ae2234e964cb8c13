/*
 * Wraps a click listener and forwards a click only if at least intervalMillis have passed since
 * the last forwarded one. With 500 ms, taps at 0, 300 and 600 ms forward the first and third.
 * Because lastClickTime starts at 0, the very first tap always passes.
 */
package com.tencent.tme.live.app;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {
    public View.OnClickListener listener;
    public long intervalMillis;
    public long lastClickTime;

    public ThrottledClickListener(View.OnClickListener listener, long intervalMillis) {
        this.listener = listener;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - this.lastClickTime >= this.intervalMillis) {
            // Only accepted clicks move the window, so dropped taps can't postpone the next
            // accepted one.
            this.lastClickTime = System.currentTimeMillis();
            if (this.listener != null) {
                this.listener.onClick(v);
            }
        }
    }
}
