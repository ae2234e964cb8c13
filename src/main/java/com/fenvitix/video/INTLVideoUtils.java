package com.fenvitix.video;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/**
 * Device facts the video manager reports to the game.
 */
public class INTLVideoUtils {

    /**
     * Free bytes on the external storage, where the recordings are kept.
     */
    public static long getAvailableDeviceSpace() {
        // getAvailableBytes counts only blocks free to apps, leaving out those the file system
        // reserves.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The user-visible release string, such as "13", not the API level.
     */
    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
