package com.tencent.tme.live.formatter;

import com.tencent.tme.live.log.LogRecord;

/**
 * Logcat already shows time and tag, so only the message is kept.
 */
public class ConsoleFormatter {
    public String format(LogRecord record) {
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(record.getMessage());
    }
}
