package com.tencent.tme.live.device;

import android.os.Build;

/**
 * The device facts sent with requests and reports, read from Build; the host's initialisation
 * refreshes them.
 */
public class DeviceInfo2 {
    /**
     * Read once when the class loads; sdkInt and osVersion start equal. deviceId holds Build.ID,
     * the build label.
     */
    public static int sdkInt = Build.VERSION.SDK_INT;
    public static int osVersion = Build.VERSION.SDK_INT;
    public static String model = Build.MODEL;
    public static String manufacturer = Build.MANUFACTURER;
    public static String product = Build.PRODUCT;
    public static String deviceName = Build.DEVICE;
    public static String deviceId = Build.ID;
}
