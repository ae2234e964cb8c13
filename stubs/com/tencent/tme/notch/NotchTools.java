// Stand-in for the renamed notch-screen library copy (com.tencent.tme.notch), which no registry
// serves. It makes an activity full screen with its content laid into the display cutout, and
// reports the cutout that the platform gives the window (none under Robolectric).
package com.tencent.tme.notch;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.tme.notch.core.NotchProperty;
import com.tencent.tme.notch.core.OnNotchCallBack;

public class NotchTools {

    private static final NotchTools FULL_SCREEN_TOOLS = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    /** Full screen over the status bar; the notch is reported once the window has its insets. */
    public void fullScreenUseStatusForActivityOnCreate(final Activity activity, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
        window.getDecorView().post(() -> reportNotch(activity, callBack));
    }

    public void fullScreenUseStatusForOnWindowFocusChanged(Activity activity, OnNotchCallBack callBack) {
        reportNotch(activity, callBack);
    }

    private void reportNotch(Activity activity, OnNotchCallBack callBack) {
        NotchProperty property = new NotchProperty();
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            property.notch = true;
            property.notchHeight = Math.max(cutout.getSafeInsetTop(),
                    Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
        }
        if (callBack != null) {
            callBack.onNotchPropertyCallback(property);
        }
    }
}
