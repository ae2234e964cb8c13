/*
 * When run, sets the stored TextView to GONE, so it is hidden and takes no layout space.
 */
package com.tencent.tme.live.widgetanim;

import android.view.View;
import android.widget.TextView;

/**
 * 隐藏文本.
 */
public class HideViewRunnable implements Runnable {
    public final TextView textView;

    public HideViewRunnable(PendingRunnableHolder holder, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {

        textView.setVisibility(View.GONE);
    }

}
