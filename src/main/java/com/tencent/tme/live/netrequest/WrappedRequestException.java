/*
 * RequestException for one request; the superclass unwraps it before storing.
 */
package com.tencent.tme.live.netrequest;

public class WrappedRequestException extends RequestException {
    public WrappedRequestException(Request request) {
        super(request);
    }
}
