/*
 * Callback contract for an HTTP request's lifecycle: start, progress, response processing,
 * failure, cancel and finish. SyncRequestSender sets setSynchronous to true before running a
 * request inline.
 */
package com.tencent.tme.live.network;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public interface ResponseHandler {
    void handleResponse(ResponseHandler responseHandler, HttpResponse httpResponse);
    void onCancel();
    void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
    void onFinish();
    void onProgress(int progress);
    void onStart();
    void processResponse(HttpResponse httpResponse) throws IOException;
    void sendResponse(ResponseHandler responseHandler, HttpResponse httpResponse);
    void setSynchronous(boolean synchronous);
}
