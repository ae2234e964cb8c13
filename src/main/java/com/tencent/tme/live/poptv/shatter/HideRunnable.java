/*
 * Task that finishes the given panel's host activity whenever it is run.
 */
package com.tencent.tme.live.poptv.shatter;

public class HideRunnable implements Runnable {
    public final PopTVShatterPanel panel;

    public HideRunnable(PopTVShatterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.finishHostActivity();
    }
}
