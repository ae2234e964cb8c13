/*
 * Base class for per-device status bar strategies. Subclasses report the bar height and whether it
 * is light. apply switches the window to immersive mode, then reports both values through the
 * callback.
 */
package com.tencent.tme.live.statusbar;

import android.view.Window;

import com.tencent.tme.live.sysui.SystemBarUtils;

/**
 * 状态栏信息获取接口
 *
 */
public abstract class StatusBarHelper {
    public abstract boolean isLightStatusBar(Window window);

    public abstract int getStatusBarHeight(Window window);

    public void apply(Window window, StatusBarCallback callback) {
        SystemBarUtils.setImmersive(window, true);
        getStatusBarHeight(window);
        // With a null callback, only immersive mode is set and nothing is reported.
        if (callback != null) {
            StatusBarResult result = new StatusBarResult();
            result.height = getStatusBarHeight(window);
            result.lightStatusBar = isLightStatusBar(window);
            callback.onResult(result);
        }
    }
}
