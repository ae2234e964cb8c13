package com.tencent.tme.live.notch;

import android.view.Window;

import com.tencent.tme.live.statusbar.StatusBarCallback;
import com.tencent.tme.live.statusbar.StatusBarHelper;
import com.tencent.tme.live.sysui.SystemBarUtils;
import com.tencent.tme.live.sysui.SystemPropertiesReader;

/**
 * MIUI phones of API 26-27 tell their notch by the system property ro.miui.notch = 1; only they
 * report the status bar height.
 */
public class MiuiImmersiveImpl extends StatusBarHelper {
    @Override
    public int getStatusBarHeight(Window window) {
        if (!isLightStatusBar(window)) {
            return 0;
        }
        return SystemBarUtils.getStatusBarHeight(window.getContext());
    }

    @Override
    public void apply(Window window, StatusBarCallback callback) {
        super.apply(window, callback);
    }

    @Override
    public boolean isLightStatusBar(Window window) {
        return window != null && "1".equals(SystemPropertiesReader.getInstance().getProperty("ro.miui.notch"));
    }
}
