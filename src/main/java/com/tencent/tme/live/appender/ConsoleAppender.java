/*
 * Maps each record's level onto a logcat priority and prints the formatted message under the
 * record's tag; close has nothing to release.
 */
package com.tencent.tme.live.appender;

import android.util.Log;

import com.tencent.tme.live.formatter.ConsoleFormatter;
import com.tencent.tme.live.log.LogLevel;
import com.tencent.tme.live.log.LogRecord;

/**
 * Writes each record to logcat under its tag, at the matching priority.
 */
public class ConsoleAppender implements Appender {
    public final ConsoleFormatter formatter;

    public ConsoleAppender(ConsoleFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void append(LogRecord record) {
        int value = record.logLevel.value;
        // Thresholds run from the highest level down, so a value between two levels takes the
        // lower one's priority: above WARN but below ERROR gives Log.WARN, and anything below
        // DEBUG gives VERBOSE.
        int priority = value >= LogLevel.ERROR.value ? Log.ERROR : value >= LogLevel.WARN.value ? Log.WARN
                : value >= LogLevel.INFO.value ? Log.INFO : value >= LogLevel.DEBUG.value ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, record.getTag(), formatter.format(record));
    }

    @Override
    public void close() {
    }
}
