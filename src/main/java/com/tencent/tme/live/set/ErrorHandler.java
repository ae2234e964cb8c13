/*
 * Pluggable exception sink with a static default that logs; defaultHandler is public and can be
 * replaced.
 */
package com.tencent.tme.live.set;

public abstract class ErrorHandler {
    public static ErrorHandler defaultHandler = new ErrorLogHandler();

    public static ErrorHandler getDefaultHandler(){
        return defaultHandler;
    }
    public abstract void handleException(Throwable ex);
}
