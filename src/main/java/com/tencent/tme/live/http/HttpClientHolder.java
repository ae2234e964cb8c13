package com.tencent.tme.live.http;

import com.tencent.tme.live.network.SyncRequestSender;

public class HttpClientHolder {
    public final SyncRequestSender transport;

    public HttpClientHolder() {
        // The transport retries twice, with a 5000 ms timeout.
        transport = new SyncRequestSender(true, 80, 443);
        transport.setMaxRetriesAndTimeout(2, 5000);
    }
}
