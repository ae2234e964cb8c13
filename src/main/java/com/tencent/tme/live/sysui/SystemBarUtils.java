/*
 * Finds the status bar height and caches it in a static field, trying a platform resource, then
 * reflection on internal resources, then a 25 dp default. setImmersive puts a window into
 * fullscreen and hides the status and navigation bars, using system UI flags chosen by SDK level.
 */
package com.tencent.tme.live.sysui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.tme.live.device.DeviceInfo2;

// 系统状态栏工具类
// 提供状态栏高度获取和沉浸式设置的方法
public class SystemBarUtils {

    // 状态栏高度缓存
    public static int statusBarHeight = -1;

    // 获取手机状态栏高度
    //
    // context: 应用上下文
    //
    // 返回状态栏高度(px)
    public static int getStatusBarHeight(Context context) {
        // 如果已缓存,直接返回
        if (statusBarHeight != -1) {
            // -1 marks the height as not yet computed; any other value, including 0, is returned
            // from the cache.
            return statusBarHeight;
        }

        // 尝试从资源获取
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so only a positive id is looked
        // up.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        // 尝试反射获取
        if (statusBarHeight < 0) {
            int result = 0;
            try {
                Class<?> internalClazz = Class.forName("com.android.internal.R$dimen");
                Object internal = internalClazz.newInstance();
                // The value of the internal R$dimen field status_bar_height is parsed as a
                // resource id and then resolved to pixels.
                resourceId = Integer.parseInt(internalClazz.getField("status_bar_height").get(internal).toString());
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                // 反射失败,忽略异常
            } finally {
                // The finally block always stores result, so any exception leaves 0 cached.
                statusBarHeight = result;
            }
        }

        // 使用默认值
        if (statusBarHeight < 0) {
            final float defValue = 25f;
            // 25 dp is converted to pixels and rounded. At density 2.0 this gives 50 + 0.5 = 50.5,
            // truncated to 50; at 1.5 it gives 37.5 + 0.5 = 38.
            statusBarHeight = (int) (defValue * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        return statusBarHeight;
    }

    // 设置沉浸式全屏,隐藏状态栏和导航栏
    // isImmersive为true时,系统UI重新显示后再次隐藏
    //
    // window: 目标窗口
    public static void setImmersive(Window window, boolean isImmersive) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(winParams);
        int uiExtention = 0;
        // Below SDK 16 no system UI flags are set; 16 and above hide both bars and lay out behind
        // them; 19 and above also add sticky immersive mode.
        if (DeviceInfo2.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            uiExtention |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiExtention |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiExtention |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiExtention |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (DeviceInfo2.sdkInt >= Build.VERSION_CODES.KITKAT) {
            uiExtention |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(uiExtention);
        // When the bars become visible again (visibility 0), the flags are re-applied with false,
        // so the re-applied call does not register another listener.
        if (isImmersive) {
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        setImmersive(window, false);
                    }
                }
            });
        }
    }
}
