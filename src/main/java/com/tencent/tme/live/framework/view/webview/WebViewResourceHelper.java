package com.tencent.tme.live.framework.view.webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * On Android 5.x and 6.x the pop-ups a web page opens (select lists, date pickers) need the
 * resources of the WebView package, which the app's AssetManager lacks: its APK is added once.
 */
public class WebViewResourceHelper {
    /**
     * Tried in this order; the first installed package is the one added.
     */
    private static final String[] WEBVIEW_PACKAGES = {"com.google.android.webview", "com.android.webview"};
    private static boolean added = false;

    public static void addChromeResourceIfNeeded(Context context) {
        // Only API 21 to 23 need it; after one success, later calls return at once.
        if (added || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }
        for (String name : WEBVIEW_PACKAGES) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(name, 0);
                Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
                addAssetPath.invoke(context.getResources().getAssets(), info.applicationInfo.sourceDir);
                added = true;
                return;
            } catch (PackageManager.NameNotFoundException e) {
                // not this WebView package: try the next
            } catch (Exception e) {
                // Any other failure gives up without setting added, so the next call tries again.
                e.printStackTrace();
                return;
            }
        }
    }
}
