/*
 * Posts JSON bodies over HTTPS and hands the parsed JSON reply to a callback. The static postJson
 * helpers wrap the keyword and body in a Param, create a fresh proxy per call and call post, which
 * runs the base class's postReq. The base then calls getUrl, convertParamToPbReqBuf and
 * parsePbRspBuf. The parsed reply is kept in responseJson between parsing and the success
 * callback; on failure the error code is added to it before the callback.
 */
package com.tencent.tme.biz.network.proxy;

import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.tools.GameConfigFileUtil;
import com.tencent.tme.https.configs.Configs;
import com.tencent.tme.https.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tme.log.TMELog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpProxy extends HttpBaseUrlWithParameterProxy<HttpProxy.Param> {

    private static final String TAG = "TMEHttpProxy";
    /**
     * Must be set before post, which passes it to postReq.
     */
    public Param param;

    /**
     * Starts as an empty object, so a callback receives non-null JSON even when no body was
     * parsed.
     */
    private volatile JSONObject responseJson = new JSONObject();

    @Override
    protected String getUrl(Param param) {
        return getHttpUrl(param.urlKeyWord) + getParameter(getHeadUrl(param.urlKeyWord));
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param param) {
        if (param.requestBody == null) {
            return null;
        }
        // Covers both JSONObject and JSONArray bodies through toString; the bytes use the platform
        // default charset.
        return param.requestBody.toString().getBytes();
    }

    @Override
    protected void parsePbRspBuf(byte[] data, Param param) {
        // An empty or absent body, or one that is not valid JSON, leaves responseJson as it was.
        if (data != null && data.length > 0) {
            try {
                responseJson = new JSONObject(new String(data, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void post(final HttpProxyCallback callback) {
        // Without a context nothing is sent and the callback is never called.
        if (Globals.getContext() == null) {
            return;
        }
        postReq(Globals.getContext(), new HttpBaseUrlWithParameterProxy.Callback() {
            @Override
            public void onSuc(int code) {
                if (callback != null) {
                    callback.respond(code, "", responseJson);
                }
            }

            @Override
            public void onFail(String errorMsg, int code) {
                try {
                    // The failure code is recorded under result in the same object passed to the
                    // callback.
                    responseJson.put("result", code);
                    if (callback != null) {
                        callback.respond(code, errorMsg, responseJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this.param);
    }

    private String getHeadUrl(String urlKeyWord) {
        return String.format("/%s/%s", GameConfigFileUtil.getTMEGameId(), urlKeyWord);
    }

    /**
     * Protected so subclasses can point at another host with the same path layout.
     */
    protected String getHttpUrl(String urlKeyWord) {
        return String.format("https://%s/%s/%s", Configs.domain_http, GameConfigFileUtil.getTMEGameId(), urlKeyWord);
    }

    public static void postJson(String urlKeyWord, JSONObject requestBody, HttpProxyCallback callback) {
        // A null body becomes an empty object so the token can still be added.
        if (requestBody == null) {
            requestBody = new JSONObject();
        }

        TMELog.d(TAG, String.format("[%s]req=%s", urlKeyWord, requestBody));

        Param param = new Param();
        try {
            // Only object bodies get tme_stoken; the array overload sends its body unchanged.
            requestBody.put("tme_stoken", AUTH_TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.urlKeyWord = urlKeyWord;
        param.requestBody = requestBody;
        postJson(urlKeyWord, param, callback);
    }

    public static void postJson(String urlKeyWord, JSONArray requestBody, HttpProxyCallback callback) {
        Param param = new Param();
        param.urlKeyWord = urlKeyWord;
        param.requestBody = requestBody;
        postJson(urlKeyWord, param, callback);
    }

    private static void postJson(String urlKeyWord, Param param, HttpProxyCallback callback) {
        // A new proxy per request gives each call its own responseJson, so concurrent calls do not
        // share a reply.
        HttpProxy proxy = new HttpProxy();
        proxy.param = param;
        proxy.post((code, message, response) -> {
            if (callback != null) {
                TMELog.d(TAG, String.format("[%s]rsp=%s", urlKeyWord, response));
                callback.respond(code, message, response);
            }
        });
    }

    public interface HttpProxyCallback {
        void respond(int code, String message, JSONObject responseJson);
    }

    public static class Param {
        String urlKeyWord = "";
        Object requestBody;
    }
}
