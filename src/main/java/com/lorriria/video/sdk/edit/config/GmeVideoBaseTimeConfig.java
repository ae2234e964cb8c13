/*
 * Time range in microseconds used by the config classes, where -1 in either field means unset.
 * fixMs2Us is the conversion the setters in these classes use, and it keeps that marker intact.
 */
package com.lorriria.video.sdk.edit.config;

public class GmeVideoBaseTimeConfig {
    private static final int DEFAULT_TIME = -1;
    public long startTimeUs;
    public long endTimeUs;

    public GmeVideoBaseTimeConfig() {
        this(DEFAULT_TIME, DEFAULT_TIME);
    }

    public GmeVideoBaseTimeConfig(long startTimeUs, long endTimeUs) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    public void clear() {
        startTimeUs = DEFAULT_TIME;
        endTimeUs = DEFAULT_TIME;
    }

    @Override
    public String toString() {
        return "GmeVideoBaseTimeConfig{" +
                "startTimeUs=" + startTimeUs +
                ", endTimeUs=" + endTimeUs +
                '}';
    }

    // Converts milliseconds to microseconds, leaving the unset marker untouched.
    public static long fixMs2Us(long timeMs) {
        // For example, 1500 becomes 1500000 and -1 stays -1. Other negative values are still
        // multiplied, so -2 becomes -2000.
        return timeMs != DEFAULT_TIME ? timeMs * 1000 : timeMs;
    }
}
