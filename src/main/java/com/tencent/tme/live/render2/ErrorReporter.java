/*
 * Logs through android.util.Log under ImageLoader.TAG. debug writes only while enabled is set, and
 * warn and error always log. error turns a throwable into its message followed by its stack trace.
 */
package com.tencent.tme.live.render2;

import android.util.Log;

import com.tencent.tme.live.imageloader.ImageLoader;

public final class ErrorReporter {
    public static volatile boolean enabled = false;

    public ErrorReporter() {
    }

    public static void setEnabled(boolean enabled) {
        ErrorReporter.enabled = enabled;
    }

    public static void debug(String message, Object... args) {
        if (enabled) {
            println(Log.DEBUG, (Throwable) null, message, args);
        }

    }

    public static void warn(String message, Object... args) {
        println(Log.WARN, (Throwable) null, message, args);
    }

    public static void error(Throwable tr) {
        println(Log.ERROR, tr, (String) null, new Object[0]);
    }

    public static void println(int priority, Throwable tr, String message, Object... args) {
        // Args are applied only when some are given, so warn("100%") logs the text unchanged while
        // warn("size %d", 3) logs "size 3".
        if (args.length > 0) {
            message = String.format(message, args);
        }

        if (tr != null) {
            if (message == null) {
                message = tr.getMessage();
            }

            message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(tr));
        }

        Log.println(priority, ImageLoader.TAG, message);
    }
}
