/*
 * Default ErrorHandler: an Error is rethrown to the caller, while any other throwable is logged at
 * warn level with its stack trace.
 */
package com.tencent.tme.live.set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorLogHandler extends ErrorHandler {
    public static final Logger logger = LoggerFactory.getLogger(ErrorLogHandler.class);
    public ErrorLogHandler() {
    }

    @Override
    public void handleException(Throwable ex) {
        if (ex instanceof Error) {
            throw (Error) ex;
        } else {
            logger.warn("Unexpected exception.", ex);
        }
    }
}
