/*
 * Sends an HTTP request synchronously. It adds a Content-Type header when one is given, marks the
 * response handler synchronous and runs a RequestRunnable directly on the caller's thread. The
 * request has therefore already run by the time sendRequest returns.
 */
package com.tencent.tme.live.network;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class SyncRequestSender extends HttpClient {
    @Override
    public RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandler responseHandler, Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        responseHandler.setSynchronous(true);
        new RequestRunnable(client, httpContext, uriRequest, responseHandler).run();
        // The returned handle wraps no request, since the work is already done.
        return new RequestHandle(null);
    }

    public SyncRequestSender() {
        // Defaults are the secure flag false, port 80 for plain HTTP and 443 for HTTPS.
        super(false, 80, 443);
    }

    public SyncRequestSender(boolean isSecure, int port, int securePort) {
        super(isSecure, port, securePort);
    }
}
