/*
 * Pairs an HttpProxy request with its outer callback, so ResponseHandler can cast the
 * ResultCallback2 it receives back to this type and reach both.
 */
package com.tencent.tme.live.http;

public class RequestCallbackPair implements BaseUrlProxy.ResultCallback2 {
    public final HttpProxy.Callback callback;  //http外层回调
    public final HttpProxy request;        //http请求对象

    public RequestCallbackPair(final HttpProxy httpProxy, final HttpProxy.Callback callback) {
        request = httpProxy;
        this.callback = callback;
    }
}
