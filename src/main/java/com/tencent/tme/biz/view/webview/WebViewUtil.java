package com.tencent.tme.biz.view.webview;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.tme.live.log.Log2;

/**
 * The live module runs in a process of its own; from Android P on, two processes may not share
 * one WebView data directory, so a process other than the app's main one gets its own suffix.
 */
public class WebViewUtil {
    public static void handleWebViewDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || context == null) {
            return;
        }
        String processName = Application.getProcessName();
        if (!TextUtils.isEmpty(processName) && !processName.equals(context.getPackageName())) {
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (Exception e) {
                Log2.errorTagged("WebViewUtil", "setDataDirectorySuffix : " + e.getMessage(), null);
            }
        }
    }
}
