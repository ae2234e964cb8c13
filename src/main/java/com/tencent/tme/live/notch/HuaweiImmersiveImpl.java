/*
 * Handles notch screens through Huawei APIs reached by reflection, with every reflection failure
 * caught. isLightStatusBar reports HwNotchSizeUtil.hasNotchInScreen and falls back to false.
 * getStatusBarHeight and apply both consult it first. When it is true, apply adds a Huawei window
 * flag through LayoutParamsEx, and getStatusBarHeight reads the second value returned by
 * getNotchSize.
 */
package com.tencent.tme.live.notch;

import android.view.Window;
import android.view.WindowManager;

import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.statusbar.StatusBarCallback;
import com.tencent.tme.live.statusbar.StatusBarHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuaweiImmersiveImpl extends StatusBarHelper {
    public static final String TAG = "b";

    @Override
    public void apply(Window window, StatusBarCallback checkActive) {
        super.apply(window, checkActive);

        if (isLightStatusBar(window)) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // This message stays "other Exception" only for a failure outside the five reflection
            // exceptions caught below; every failure path reaches the error log.
            String errorMsg = "other Exception";
            try {
                Class<?> layoutparamsExCls = Class
                        .forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutparamsExCls.getConstructor(WindowManager.LayoutParams.class);
                // The wrapper is built around the window's own LayoutParams object, and addHwFlags
                // is then called on that wrapper with a fixed flag.
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = layoutparamsExCls.getMethod("addHwFlags", int.class);
                method.invoke(layoutParamsExObj, 0x00010000);
                // Returning here keeps a successful call out of the error log.
                return;
            } catch (ClassNotFoundException e) {
                errorMsg = "hw add notch screen flag api error";
            } catch (NoSuchMethodException e) {
                errorMsg = "hw add notch screen flag api error";
            } catch (IllegalAccessException e) {
                errorMsg = "hw add notch screen flag api error";
            } catch (InstantiationException e) {
                errorMsg = "hw add notch screen flag api error";
            } catch (InvocationTargetException e) {
                errorMsg = "hw add notch screen flag api error";
            } catch (Exception e) {
            }
            Log2.errorTagged("test", errorMsg, null);
        }
    }

    @Override
    public int getStatusBarHeight(Window fromWindow) {
        if (!isLightStatusBar(fromWindow)) {
            return 0;
        }
        // The zeros stay in place when any reflection step fails, so the method returns a height
        // of 0.
        int[] ret = {0, 0};
        try {
            ClassLoader cl = fromWindow.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        // Example: if getNotchSize returns {a, 80}, the method returns 80.
        return ret[1];
    }

    @Override
    public boolean isLightStatusBar(Window window) {
        boolean ret = false;

        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // A null result fails to unbox; the exception is caught below and ret stays false.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log2.debugTagged(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log2.debugTagged(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log2.debugTagged(TAG, "hasNotchInScreen Exception");
        } catch (Throwable e) {

        }

        return ret;

    }
}
