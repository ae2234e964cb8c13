/*
 * Closes the tab bar panel's activity when the view it is attached to is clicked.
 */
package com.tencent.tme.live.panel;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

    public final TabBarPanel panel;

    public BackClickListener(TabBarPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.activity.finish();
    }
}
