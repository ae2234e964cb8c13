/*
 * Detects a notch by loading android.util.FtFeature reflectively and calling isFeatureSupport with
 * a fixed flag. getStatusBarHeight returns the SystemBarUtils status bar height only when that
 * check passes, and 0 otherwise; apply just runs the base behaviour.
 */
package com.tencent.tme.live.notch;

import android.view.Window;

import com.tencent.tme.live.statusbar.StatusBarCallback;
import com.tencent.tme.live.statusbar.StatusBarHelper;
import com.tencent.tme.live.sysui.SystemBarUtils;

import java.lang.reflect.Method;

public class VivoImmersiveImpl extends StatusBarHelper {
    public Method isSupportMethod;
    public Class featureClass;

    @Override
    public int getStatusBarHeight(Window fromWindow) {
        if (!isLightStatusBar(fromWindow)) {
            return 0;
        }

        return SystemBarUtils.getStatusBarHeight(fromWindow.getContext());
    }

    @Override
    public void apply(Window fromWindow, StatusBarCallback checkActive) {
        super.apply(fromWindow, checkActive);

    }

    @Override
    public boolean isLightStatusBar(Window fromWindow) {
        if (fromWindow == null) {
            return false;
        } else {
            ClassLoader cl = fromWindow.getContext().getClassLoader();
            try {
                // featureClass and isSupportMethod are reassigned on every call, and any
                // throwable, such as a missing class or a null result, gives false.
                featureClass = cl.loadClass("android.util.FtFeature");
                isSupportMethod = featureClass.getMethod("isFeatureSupport", int.class);
                return (boolean) isSupportMethod.invoke(featureClass, 0x00000020);
            } catch (Throwable e) {
                return false;
            }
        }
    }
}
