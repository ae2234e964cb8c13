/*
 * RequestException subtype for failures covering several requests; each constructor passes
 * straight to the matching superclass constructor, which unwraps and validates the requests.
 */
package com.tencent.tme.live.netrequest;

import java.util.Collection;

public class BatchRequestException extends RequestException {
    public BatchRequestException(Request request) {
        super(request);
    }

    public BatchRequestException(Collection<Request> requests) {
        super(requests);
    }

    public BatchRequestException(Collection<Request> requests, String message, Throwable cause) {
        super(requests, message, cause);
    }
}
