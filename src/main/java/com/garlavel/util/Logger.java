/*
 * Thin wrappers that hand a tag and message to Android's debug and info logs.
 */
package com.garlavel.util;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
