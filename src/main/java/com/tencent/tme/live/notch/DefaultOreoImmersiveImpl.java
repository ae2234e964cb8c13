/*
 * Handles notch screens through the platform DisplayCutout API, read from the decor view's root
 * WindowInsets. isLightStatusBar is true exactly when the insets, a cutout and its bounding rects
 * are all present. getStatusBarHeight returns 0 in the same missing cases and otherwise a side
 * safe inset. apply sets layoutInDisplayCutoutMode to 1 on top of the base behaviour.
 */
package com.tencent.tme.live.notch;

import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.tme.live.statusbar.StatusBarCallback;
import com.tencent.tme.live.statusbar.StatusBarHelper;

public class DefaultOreoImmersiveImpl extends StatusBarHelper {

    @Override
    public int getStatusBarHeight(Window fromWindow) {
        View decorView = fromWindow.getDecorView();
        // 判断刘海屏首先要获取窗口 DecorView 的根 WindowInsets
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }
        // 使用 WindowInsets 获取 DisplayCutout 判断刘海屏的位置
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();

        if (displayCutout == null || displayCutout.getBoundingRects() == null) {
            return 0;
        }

        // The left inset wins when it is positive: left 0 and right 90 return 90, while left 90
        // returns 90 whatever the right inset is.
        if (displayCutout.getSafeInsetLeft() > 0) {
            return displayCutout.getSafeInsetLeft();
        }
        return displayCutout.getSafeInsetRight();
    }

    @Override
    public void apply(Window fromWindow, StatusBarCallback checkActive) {
        super.apply(fromWindow, checkActive);

        WindowManager.LayoutParams lp = fromWindow.getAttributes();
        lp.layoutInDisplayCutoutMode = 1;
        // Writing the changed params back through setAttributes is what makes the window take up
        // the new mode.
        fromWindow.setAttributes(lp);
    }

    @Override
    public boolean isLightStatusBar(Window window) {
        View decorView = window.getDecorView();
        // 判断刘海屏首先要获取窗口 DecorView 的根 WindowInsets
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        // 使用 WindowInsets 获取 DisplayCutout 判断刘海屏的位置
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();

        if (displayCutout == null || displayCutout.getBoundingRects() == null) {
            return false;
        }

        return true;

    }
}
