/*
 * Wraps one synchronous HTTP client on ports 80 and 443, set to retry twice with a 5000 ms
 * timeout.
 */
package com.tencent.tme.live.http;

import com.loopj.android.http.SyncHttpClient;

public class HttpClientHolder {
    public final SyncHttpClient transport;

    public HttpClientHolder() {
        transport = new SyncHttpClient(false, 80, 443);
        transport.setMaxRetriesAndTimeout(2, 5000);
    }
}
