/*
 * Runnable that hides its TextView with GONE each time it runs; the holder argument is not kept.
 */
package com.tencent.tme.live.schedule;

import android.view.View;
import android.widget.TextView;

public class HideViewTask implements Runnable {
    public final TextView textView;

    public HideViewTask(RunnableHolder owner, TextView ver) {
        this.textView = ver;
    }

    @Override
    public void run() {
        textView.setVisibility(View.GONE);
    }
}
