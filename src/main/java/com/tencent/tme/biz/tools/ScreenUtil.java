/*
 * Window and system-UI helpers. One keeps the navigation and status bars hidden in sticky
 * immersive mode on devices with a virtual bar, reapplying the flags whenever the system changes
 * visibility. The others keep windows out of the display cutout on API 28+ and read the system
 * screen-brightness setting.
 */
package com.tencent.tme.biz.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.tme.SystemConfig;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.tools.DeviceUtils;

/**
 * <p>屏幕设置工具类</p>
 */
public class ScreenUtil {
    private static final String TAG = "ScreenUtil";
    /**
     * Does nothing on devices without a virtual navigation bar. Otherwise it applies the flags
     * once and installs a visibility listener that reapplies them, replacing any listener already
     * set on the view.
     */
    public static void initHideBottomBar(final View contentView){
        try {
            if(!DeviceUtils.hasVirtualBar(contentView.getContext())){
                TMELog.e(TAG, "没有虚拟键，不用做全屏设置");
                return;
            }
            setHideBottomBar(contentView);
            contentView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    TMELog.e(TAG, "onSystemUiVisibilityChange visibility = " + visibility);
                    setHideBottomBar(contentView);
                }
            });
        }catch (Exception ex){
            TMELog.e(TAG, "onSystemUiVisibilityChange initHideBottomBar error : " + ex.getMessage());
        }
    }

    private static void setHideBottomBar(View contentView) {
        try {
            // The LAYOUT_* flags let content lay out behind the bars so it does not jump when they
            // hide. HIDE_NAVIGATION and FULLSCREEN hide the bars, and IMMERSIVE_STICKY lets a
            // swipe reveal them only temporarily.
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }catch(Exception ex){
            TMELog.e("BaseDialog", "onSystemUiVisibilityChange setHideBottomBar error : " + ex.getMessage());
        }
    }

    /**
     * <p>设置刘海屏模式，在android9以上</p>
     * <u>LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES</u>：允许窗口延伸到短边上的刘海区域（仅当刘海屏幕在边上时有效。</br>
     * <u>LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER</u>：制定窗口不能延伸到刘海区第三方Window不能渲染非状态栏区域</br>
     * <u>LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT</u>：默认模式只适用于布局的主窗口，但任何子布局不能延伸到刘海区</br>
     *
     * @param window 当前window
     */
    public static void setCutOutMode(Window window) {
        // layoutInDisplayCutoutMode exists only from Android 9 (API 28), so earlier versions
        // return unchanged.
        if(SystemConfig.SDK_INT < Build.VERSION_CODES.P){
            return;
        }
        if(window == null){
            return;
        }
        // The attributes object must be written back through setAttributes for the window to pick
        // up the new cutout mode.
        WindowManager.LayoutParams attributes = window.getAttributes();
        //刘海屏模式
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        //应用到窗口
        window.setAttributes(attributes);
    }

    public static int getBrightness(Context context) {
        // Returns the system SCREEN_BRIGHTNESS setting, falling back to 255 when that setting is
        // not found.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
