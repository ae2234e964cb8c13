/*
 * Detects a notch through the package manager's com.oppo.feature.screen.heteromorphism system
 * feature. isLightStatusBar returns that feature flag, and getStatusBarHeight returns the
 * SystemBarUtils status bar height when the feature is present. Both give 0 or false for a null
 * window, and apply adds nothing to the base behaviour.
 */
package com.tencent.tme.live.notch;

import android.view.Window;

import com.tencent.tme.live.statusbar.StatusBarCallback;
import com.tencent.tme.live.statusbar.StatusBarHelper;
import com.tencent.tme.live.sysui.SystemBarUtils;

public class OppoImmersiveImpl extends StatusBarHelper {
    @Override
    public int getStatusBarHeight(Window originalWindow) {
        if (originalWindow == null) {
            return 0;
        }

        if (!originalWindow.getContext().getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            return 0;
        }

        return SystemBarUtils.getStatusBarHeight(originalWindow.getContext());
    }

    @Override
    public void apply(Window originalWindow, StatusBarCallback toClient) {
        super.apply(originalWindow, toClient);
    }

    @Override
    public boolean isLightStatusBar(Window originalWindow) {
        if (originalWindow == null) {
            return false;
        } else {
            return originalWindow.getContext().getPackageManager()
                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }
    }
}
