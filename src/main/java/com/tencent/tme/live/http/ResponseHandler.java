/*
 * Receives the HTTP client's result for one request and delivers it through MainHandler. Both
 * paths first pass the status to BaseUrlProxy.handleAuthError, so a 400 or 401 can trigger token
 * renewal. On success the response body replaces the request's params, which the callback then
 * receives; on failure a result field holding the status is added to params and the callback also
 * gets the error message.
 */
package com.tencent.tme.live.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.tme.live.thread.MainHandler;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.log.Log2;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler extends AsyncHttpResponseHandler {

    /**
     * resultCallback must be a RequestCallbackPair; any other type makes the cast throw.
     */
    public static void notifyFailure(BaseUrlProxy.ResultCallback2 resultCallback, Throwable error, int statusCode) {
        String message = error.getMessage();
        RequestCallbackPair pair = (RequestCallbackPair) resultCallback;
        try {
            pair.request.params.put("result", statusCode);
            HttpProxy.Callback callback = pair.callback;
            if (callback != null) {
                callback.onResult(statusCode, message, pair.request.params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Statuses of 300 and above arrive here, so this is the usual path on which a 400/401 is
        // detected.
        BaseUrlProxy.handleAuthError(this.proxy, statusCode);
        MainHandler.getInstance().post(() -> notifyFailure(callback, error, statusCode));
        if (AppConfig.debugEnabled) {
            Log2.errorTagged("BaseUrlWithParamProxy", "请求失败" + error.getMessage(), null);
            Log2.debugTagged("BaseUrlWithParamProxy", "failedCode : " + statusCode);
        }
    }

    public static void notifySuccess(BaseUrlProxy.ResultCallback2 resultCallback, int statusCode) {
        RequestCallbackPair pair = (RequestCallbackPair) resultCallback;
        HttpProxy.Callback callback = pair.callback;
        if (callback != null) {
            callback.onResult(statusCode, "", pair.request.params);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            if (AppConfig.debugEnabled) {
                Log2.debugTagged("BaseUrlWithParamProxy", "请求成功" + new String(responseBody, "utf-8"));
                Log2.debugTagged("BaseUrlWithParamProxy", "statusCode : " + statusCode);
            }
        } catch (Exception ignored) {
        }
        // Handles a 400/401 delivered as a success; for 2xx statuses the call does nothing.
        BaseUrlProxy.handleAuthError(this.proxy, statusCode);
        HttpProxy httpProxy = (HttpProxy) this.proxy;
        // An empty or unparsable body leaves params unchanged, so the callback then receives the
        // request's own data.
        if (responseBody != null && responseBody.length > 0) {
            try {
                httpProxy.params = new JSONObject(new String(responseBody, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The callback is posted through MainHandler rather than run on the calling thread.
        MainHandler.getInstance().post(() -> notifySuccess(callback, statusCode));
    }

    public ResponseHandler(final BaseUrlProxy httpProxy, final Object payload, final BaseUrlProxy.ResultCallback2 callback) {
        proxy = httpProxy;
        this.payload = payload;
        this.callback = callback;
    }

     public final BaseUrlProxy proxy;
     public final Object payload;
     public final BaseUrlProxy.ResultCallback2 callback;
}
