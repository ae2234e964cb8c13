/*
 * Maps the active network to the codes 1, 2 and 3, and derives the connected and Wi-Fi checks from
 * that one code.
 */
package com.tencent.tme.live.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the live module reports it: 1 mobile, 2 Wi-Fi, 3 none.
 */
public class NetworkUtil {

    /**
     * A null context or an absent connectivity service gives null, which getNetworkType counts as
     * no network (3).
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return 3;
        }
        // Every connected type but Wi-Fi, Ethernet included, is reported as 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != 3;
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == 2;
    }
}
