package com.tencent.tme.live.appender;

import com.tencent.tme.live.log.LogRecord;

/**
 * One output channel of Logger2.
 */
public interface Appender {
    /**
     * Called once per record. close releases whatever the channel holds.
     */
    void append(LogRecord record);

    void close();
}
