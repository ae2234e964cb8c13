/*
 * Sends a byte array as an application/octet-stream POST through one synchronous loopj client per
 * instance, so the request and the handler's callbacks run on the calling thread. Any exception
 * thrown by the post is only logged, and only when Configs.Debug is set.
 */
package com.tencent.tme.https.httputil;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.tencent.tme.https.configs.Configs;
import com.tencent.tme.log.TMELog;

import org.apache.http.entity.ByteArrayEntity;

public class HttpBaseClient {
    private static final String CONTENT_TYPE = "application/octet-stream;charset=utf-8";
    /**
     * The arguments are the loopj no-response workaround flag (off here), the HTTP port and the
     * HTTPS port.
     */
    private final SyncHttpClient client = new SyncHttpClient(false, 80, 443);
    private static final int REQUEST_TIMEOUT = 5000;
    private static final String TAG = "HttpBaseClient";

    public HttpBaseClient() {
        // Allows at most 2 retries and passes REQUEST_TIMEOUT (5000 ms) as the client's retry
        // timeout.
        client.setMaxRetriesAndTimeout(2, REQUEST_TIMEOUT);
    }

    public void post(Context context, String url, byte[] contents,
                     ResponseHandlerInterface responseHandler) {
        ByteArrayEntity entity = new ByteArrayEntity(contents);
        entity.setContentType(CONTENT_TYPE);

        if (Configs.Debug) {
            TMELog.e(TAG, "url =" + url + " PluginVersion =" + Configs.plugin_version);
        }
        try {
            client.post(context, url, entity, CONTENT_TYPE, responseHandler);
        } catch (Exception e) {
            if (Configs.Debug) {
                TMELog.e(TAG, "HttpBaseClient post Exception : " + e.getMessage());
            }
        }

    }
}
