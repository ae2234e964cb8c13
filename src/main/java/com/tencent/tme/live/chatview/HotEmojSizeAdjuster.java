/*
 * Sets the hot emoji view's height to its width divided by about 0.857. It does nothing while the
 * width is not yet positive or the view has no layout params.
 */
package com.tencent.tme.live.chatview;

import android.view.ViewGroup;

import com.tencent.tme.live.chat.HotEmojView;

public class HotEmojSizeAdjuster implements Runnable {

    public final HotEmojView view;

    public HotEmojSizeAdjuster(HotEmojView view) {
        this.view = view;
    }

    @Override public void run() {
        int width = view.getWidth();
        if (width <= 0) {
            return;
        }
        // For example, a width of 600 px gives a height of about 700 px.
        int height = (int) (width / 0.85714287F);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }
}
