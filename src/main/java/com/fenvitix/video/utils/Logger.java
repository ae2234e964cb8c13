package com.fenvitix.video.utils;

import android.util.Log;

/**
 * Log helper of the video module.
 */
public class Logger {
    public static void logW(String tag, String msg) {
        Log.w(tag, msg);
    }
}
