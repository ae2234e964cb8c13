/*
 * Handle returned for a sent request; it keeps no reference to the request it is given.
 */
package com.tencent.tme.live.network;

import java.lang.ref.WeakReference;

public class RequestHandle {

    public RequestHandle(RequestRunnable request) {
        new WeakReference<>(null);
    }
}
