/*
 * Holds header, footer, list and content views; restorePadding copies a list view's right padding
 * onto the content view as its only padding.
 */
package com.tencent.tme.live.schedule;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class PaddingHelper {

    public FrameLayout headerContainer;
    public FrameLayout footerContainer;
    public LinearLayout listContainer;
    public View contentView;

    public final void restorePadding(View listView) {
        int dim = listView.getPaddingRight();
        if (dim > 0) {
            // The other three sides become 0, so a right padding of 12 px gives (0, 0, 12, 0); a
            // value of 0 or less leaves contentView untouched.
            contentView.setPadding(0, 0, dim, 0);
        }
    }

}
