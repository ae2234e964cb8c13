/*
 * Prefixes the message with the record's timestamp in the default time zone, to the millisecond,
 * plus its level and tag. Each record ends with a newline, so RollingFileAppender writes one
 * record per line.
 */
package com.tencent.tme.live.formatter;

import com.tencent.tme.live.log.LogRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line per record: time, level, tag and message.
 */
public class FileFormatter extends ConsoleFormatter {
    @Override
    public String format(LogRecord record) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(record.timestamp));
        return time + " " + record.logLevel + "/" + record.getTag() + ": " + record.getMessage() + "\n";
    }
}
