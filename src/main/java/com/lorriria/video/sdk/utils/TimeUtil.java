/*
 * Wraps clock reads: microseconds since boot, sleep included, and wall-clock milliseconds.
 */
package com.lorriria.video.sdk.utils;

import android.os.SystemClock;

public class TimeUtil {

    public static long elapsedRealtimeUs() {
        return SystemClock.elapsedRealtimeNanos() / 1000;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
