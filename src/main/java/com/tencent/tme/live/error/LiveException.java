/*
 * Unchecked exception type whose four constructors pass an optional message and cause straight to
 * RuntimeException.
 */
package com.tencent.tme.live.error;

public class LiveException extends RuntimeException {
    public LiveException() {
    }

    public LiveException(String str) {
        super(str);
    }

    public LiveException(String str, Throwable th) {
        super(str, th);
    }

    public LiveException(Throwable th) {
        super(th);
    }
}
