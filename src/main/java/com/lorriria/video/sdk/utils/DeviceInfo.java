package com.lorriria.video.sdk.utils;

import android.os.Build;

public class DeviceInfo {

    /**
     * Screen capture (MediaProjection) and codec images need Android 5.0 (API 21).
     */
    public static boolean checkSystemVersion() {
        // True on API 21 itself and on anything newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
