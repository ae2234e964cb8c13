/*
 * Runnable that builds, signs and sends one POST for an HttpProxy request. It first checks whether
 * the shared refresh interval has passed and, if so, asks the status listener to renew the token.
 * It then turns the body into bytes, builds the URL from AppConfig and device values, appends a
 * SHA-256 signature and posts the bytes with a ResponseHandler that carries the proxy, payload and
 * callback. The client is synchronous, so run blocks its thread until the response is handled.
 */
package com.tencent.tme.live.http;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.SyncHttpClient;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.log.Log2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

import org.apache.http.entity.ByteArrayEntity;

public class SignedUrlRequest implements Runnable {

     public final BaseUrlProxy proxy;
     public final Context context;
     public final BaseUrlProxy.ResultCallback2 callback;
     public final Object payload;
    @Override
    public void run() {
        try {
            // Example: with refreshInterval 60000 and lastRefreshTime 10000, a run at 75000 calls
            // onAuthError(1) and sets lastRefreshTime to 75000; a run at 65000 does neither.
            if (BaseUrlProxy.refreshEnabled && BaseUrlProxy.refreshInterval > 0
                    && System.currentTimeMillis() - BaseUrlProxy.lastRefreshTime > BaseUrlProxy.refreshInterval) {
                // Reset before notifying, so later requests in the new interval do not notify
                // again.
                BaseUrlProxy.lastRefreshTime = System.currentTimeMillis();
                try {
                    BaseUrlProxy.StatusListener listener = BaseUrlProxy.statusListener;
                    if (listener != null) {
                        listener.onAuthError(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // payload must be an HttpProxy.Request and proxy an HttpProxy; otherwise a cast throws and
        // the exception escapes run.
        HttpProxy.Request request = (HttpProxy.Request) payload;
        Object requestData = request.body;
        // toString() output is encoded with the platform default charset; a null body leaves
        // proxy.body null.
        proxy.body = requestData == null ? null : requestData.toString().getBytes();
        BaseUrlProxy httpProxy = (HttpProxy) proxy;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(String.format("https://%s/%s/%s", AppConfig.domainHttp, AppConfig.pathPrefix, request.tag));
        // The signed path must match the path in the URL exactly, so a change to one format must
        // be made in both places.
        String path = String.format("/%s/%s", AppConfig.pathPrefix, request.tag);
        // Only the device model and the time-zone display name are URI-encoded; other values are
        // inserted as they are.
        String query = String.format("?client_type=%s&client_ver=%s&openid=%s&channel=%s&partition=%s&area=%s&model=%s&os_ver=%s&seq=%s&lang=%s&timezone=%s&timezoneId=%s&regionid=%s&gameid=%s&platid=%s",
                Integer.valueOf(AppConfig.clientType), Integer.valueOf(AppConfig.clientVersion),
                AppConfig.openId, AppConfig.channel, AppConfig.partition,
                AppConfig.area, Uri.encode(DeviceInfo2.model),
                Integer.valueOf(DeviceInfo2.osVersion), Integer.valueOf(AppConfig.sequence),
                AppConfig.lang, Uri.encode(TimeZone.getDefault().getDisplayName(false, 0)),
                TimeZone.getDefault().getID(), AppConfig.regionId, AppConfig.gameId,
                AppConfig.platId);
        // The sign parameter goes last and is itself left out of the signed text.
        String signedQuery = query.concat("&sign=");
        String token = "";
        // the signature covers path, query, body and the signing key
        String signSource = path + query + (httpProxy.body != null ? new String(httpProxy.body) : "") + AppConfig.signKey;
        Log2.infoTagged("BaseUrlWithParamProxy",
                "getToken ori: " + path + query + ",thread:" + Thread.currentThread().getName());
        try {
            // If SHA-256 or UTF-8 is unavailable, the exception is printed and an empty sign is
            // sent.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(signSource.getBytes("UTF-8"));
            token = CommonUtils.bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log2.infoTagged("BaseUrlWithParamProxy", "getToken result: " + token);
        String fullQuery = signedQuery.concat(token);
        // Incremented only after the current value has been signed, so the next request carries a
        // new seq.
        AppConfig.sequence++;
        String url = urlBuilder.append(fullQuery).toString();
        proxy.url = url;
        HttpClientHolder client = proxy.client;
        byte[] requestBody = proxy.body;
        ResponseHandler handler = new ResponseHandler(proxy, payload, callback);
        // The entity holds the same bytes that went into the signature.
        ByteArrayEntity entity = new ByteArrayEntity(requestBody);
        entity.setContentType("application/octet-stream;charset=utf-8");
        if (AppConfig.debugEnabled) {
            Log2.errorTagged("HttpBaseClient",
                    "url =" + url + " PluginVersion =" + AppConfig.clientVersion, null);
        }
        try {
            // Exceptions thrown by post are caught here and logged only when debug is enabled.
            SyncHttpClient transport = client.transport;
            // The library builds the POST from the normalized URL and sets the content type.
            transport.post(context, url, entity, "application/octet-stream;charset=utf-8", handler);
        } catch (Exception e) {
            if (AppConfig.debugEnabled) {
                Log2.errorTagged("HttpBaseClient", "HttpBaseClient post Exception : " + e.getMessage(),
                        null);
            }
        }
    }
    public SignedUrlRequest(final BaseUrlProxy httpProxy, final Context context, final BaseUrlProxy.ResultCallback2 callback, final Object payload) {
        proxy = httpProxy;
        this.context = context;
        this.callback = callback;
        this.payload = payload;
    }

}
