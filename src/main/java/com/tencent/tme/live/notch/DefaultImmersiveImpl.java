/*
 * Reports no cutout at all: a status bar height of 0 and false from isLightStatusBar, while apply
 * only runs the base StatusBarHelper behaviour.
 */
package com.tencent.tme.live.notch;

import android.view.Window;

import com.tencent.tme.live.statusbar.StatusBarCallback;
import com.tencent.tme.live.statusbar.StatusBarHelper;

public class DefaultImmersiveImpl extends StatusBarHelper {
    @Override
    public int getStatusBarHeight(Window fromWindow) {
        return 0;
    }

    @Override
    public void apply(Window fromWindow, StatusBarCallback checkActive) {
        super.apply(fromWindow, checkActive);
    }

    @Override
    public boolean isLightStatusBar(Window window) {
        return false;
    }
}
