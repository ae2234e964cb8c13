/*
 * Status-bar callback for the pop-TV activity: a light-status-bar result is stored globally, then
 * the activity panel's view is padded left and right by the reported height; any other result
 * changes nothing.
 */
package com.tencent.tme.live.poptv2;

import android.view.View;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.poptv.TMESPopTvActivity;
import com.tencent.tme.live.poptv.shatter.PopTVShatterPanel;
import com.tencent.tme.live.statusbar.StatusBarCallback;
import com.tencent.tme.live.statusbar.StatusBarResult;

public class FullScreenStatusListener implements StatusBarCallback {
    public final TMESPopTvActivity activity;

    public FullScreenStatusListener(TMESPopTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(StatusBarResult result) {
        Log2.debug("fullScreenUseStatusForActivityOnCreate is called:");
        TMESPopTvActivity activity = this.activity;
        // The store comes before the re-read below, so the saved value checked next is this
        // result; a height of 60 gives padding 60, 0, 60, 0.
        if (result.lightStatusBar) {
            GlobalState.statusBarResult = result;
            PopTVShatterPanel panel = activity.panel;
            StatusBarResult saved = GlobalState.statusBarResult;
            // Pad the content horizontally by the reported inset
            if (saved != null && saved.lightStatusBar) {
                int padding = saved.height;
                // panel itself must be non-null here; a null view just skips the padding.
                View contentView = panel.view;
                if (contentView != null) {
                    contentView.setPadding(padding, 0, padding, 0);
                }
            }
        }
    }
}
