/*
 * RequestException for exactly one request, stored unwrapped by the superclass.
 */
package com.tencent.tme.live.netrequest;

public class SingleRequestException extends RequestException {
    public SingleRequestException(Request request) {
        super(request);
    }
}
