package com.tencent.tme.biz.view.webview;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * WebView keeps one data directory per app and refuses a second process on it (Android P and
 * later): a process other than the main one, such as the SDK service's, gets its own directory,
 * suffixed with its process name.
 */
public class WebViewUtil {

    /**
     * Must run before this process creates its first WebView.
     */
    public static void handleWebViewDir(Context context) {
        // setDataDirectorySuffix and Application.getProcessName exist only from API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        if (processName == null || processName.equals(context.getPackageName())) {
            return;
        }
        try {
            // "pkg:sdk" gives the suffix "sdk". A name without ':' gives lastIndexOf -1, and the
            // +1 makes the whole name the suffix.
            WebView.setDataDirectorySuffix(processName.substring(processName.lastIndexOf(':') + 1));
        } catch (IllegalStateException e) {
            // a WebView of this process already runs on its directory
            e.printStackTrace();
        }
    }
}
