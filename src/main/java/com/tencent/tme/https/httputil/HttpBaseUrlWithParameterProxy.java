/*
 * Builds signed POST requests for a business payload and runs them on the shared HTTP pool.
 * Subclasses turn a Param into a request body and a URL and parse the response. This class sends
 * the body, asks for a token refresh when the period has elapsed or a response is 400/401, and
 * passes the result to a Callback through MainTools. Query values and auth state are static, so
 * they are shared by every instance and subclass. Within one request the body is built first, then
 * the URL, then the post, because getParameter signs whatever req_body holds when it runs.
 */
package com.tencent.tme.https.httputil;

import android.content.Context;
import android.net.Uri;

import com.tencent.tme.SystemConfig;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.tme.https.configs.Configs;
import com.tencent.tme.https.configs.SHA256Util;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.thread.MainTools;
import com.tencent.tme.tools.DeviceUtils;

import org.apache.http.Header;

/**
 * 抽取URL和Param共同存在的接口类
 * OpenId作为公共参数,放在URL后面
 */
public abstract class HttpBaseUrlWithParameterProxy<Param> {
    /**
     * Holds the body of the latest request from this instance and is overwritten by each postReq;
     * getToken reads it, so it must hold the current body when the URL is signed.
     */
    public byte[] req_body = null;
    /**
     * Refresh checks run only when this is true and AUTH_VALID_PERIOD is positive.
     */
    public static boolean isAuthValid = false;
    /**
     * These shared values are inserted unchanged into every query string that getParameter builds.
     */
    public static String OPENID = "";
    public static String CHANNEL = "";
    public static String PARTITION = "";
    public static String AREA = "";
    public static String LANG = "ALL";
    public static String REGIONID = "";
    public static String GAMEID = "";
    public static String PLATID = "";
    public static String AUTH_TOKEN = "";
    /**
     * checkAuthValid compares this with a difference of currentTimeMillis values, so it acts as
     * milliseconds.
     */
    public static int AUTH_VALID_PERIOD = 0;// token有效期
    /**
     * checkAuthValid resets this to the current time whenever it requests a timeout refresh.
     */
    public static long LAST_AUTH_TIME = 0;

    private String url;
    private HttpBaseClient client;
    private static final String TAG = "BaseUrlWithParamProxy";
    /**
     * Receives refresh requests; while it is null, refreshes are skipped.
     */
    public static OnHttpAuthCallBack onHttpAuthCallBack;

    public HttpBaseUrlWithParameterProxy() {
        try {
            client = new HttpBaseClient();
        } catch (Exception e) {
            e.printStackTrace();
            client = null;
        }

    }


    /**
     * @param context  上下文
     * @param callback 回调
     * @param param    业务请求数据
     */
    public void postReq(final Context context, final Callback callback, final Param param) {

        // All of the work, including the synchronous post, runs on a pool thread; if the pool is
        // missing or shut down, the task is dropped and neither callback fires.
        HttpThreadPoolMgr.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Checks the token period before anything is built, so a refresh can be requested
                // ahead of the send.
                checkAuthValid();
                // The body is built before the URL because getToken reads req_body; if getUrl
                // builds its query with getParameter, reversing these would sign the previous
                // request's body.
                req_body = convertParamToPbReqBuf(param);
                url = getUrl(param);

                // The synchronous client calls this handler on the same pool thread before post
                // returns.
                client.post(context, url, req_body,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(final int statusCode, Header[] headers,
                                                  final byte[] responseBody) {
                                try {
                                    if (Configs.Debug) {
                                        // Decoding errors are swallowed here, so debug logging can
                                        // never stop the parse or the callback.
                                        TMELog.d(TAG, "请求成功" + new String(responseBody, "utf-8"));
                                        TMELog.d(TAG, "statusCode : " + statusCode);
                                    }
                                } catch (Exception e) {

                                }
                                // The auth check runs before parsing, and the parse still happens
                                // for 400 or 401 responses that reach onSuccess.
                                checkAuthType(statusCode);
                                // The subclass parses on the pool thread before the callback is
                                // queued, so parsing has finished by the time onSuc runs.
                                parsePbRspBuf(responseBody, param);
                                // Delivery goes through MainTools instead of running on the pool
                                // thread that did the request.
                                MainTools.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuc(statusCode);
                                    }
                                });

                            }

                            @Override
                            public void onFailure(final int statusCode, Header[] headers,
                                                  final byte[] responseBody,
                                                  final Throwable error) {
                                // On failure no parse is done, but a 400 or 401 status still asks
                                // for a refresh.
                                checkAuthType(statusCode);
                                MainTools.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFail(error.getMessage(), statusCode);
                                    }
                                });
                                if (Configs.Debug) {
                                    TMELog.e(TAG, "请求失败" + error.getMessage());
                                    TMELog.d(TAG, "failedCode : " + statusCode);
                                }
                            }
                        });
            }
        });
    }


    public String getParameter(String function) {
        // Fills fourteen values in order. Only the model is URL-encoded; the others are inserted
        // as they are, and seq is the current HTTP_SEQ.
        String parameter = String.format(
                "?client_type=%s&client_ver=%s&openid=%s&channel=%s&partition=%s&area=%s&model=%s&os_ver=%s&seq=%s&lang=%s&timezone=%s&regionid=%s&gameid=%s&platid=%s",
                Configs.CLIENT_TYPE, Configs.plugin_version, OPENID, CHANNEL,
                PARTITION, AREA, getModelWithURLEncode(), SystemConfig.SDK_INT, Configs.HTTP_SEQ, LANG,
                DeviceUtils.getCurrentTimeZone(), REGIONID, GAMEID, PLATID);


        /**
         * 使用sha256算法，对URL + 所有参数 + Body + 密钥 进行计算得到sign参数
         * */
        String sign = "&sign=";
        // The sign value is the SHA-256 of the function, the query so far (without sign), the body
        // and HTTP_KEY.
        String encrypt = getToken(function, parameter);
        parameter = parameter.concat(sign).concat(encrypt);
        // The counter is incremented after use, so a call that sent seq=5 leaves 6 for the next
        // request.
        Configs.HTTP_SEQ++;
        return parameter;
    }


    /**
     * URL + 所有参数 + Body + 密钥 进行字符串拼接
     * 然后使用sha256计算，得到签名字符串。
     */
    private String getToken(String function, String parameter) {
        String encrypt;
        // The body is decoded with the platform default charset; a null body adds nothing to the
        // signed string.
        String unsignedString = function + parameter + (req_body != null ? new String(req_body) : "");
        String sourceString = unsignedString + Configs.HTTP_KEY;
        // Only the unsigned string is logged; the key is appended on the line before and is not
        // part of this message.
        TMELog.i(TAG, "getToken ori: " + unsignedString);
        encrypt = SHA256Util.getSHA256(sourceString);
        TMELog.i(TAG, "getToken result: " + encrypt);

        return encrypt;
    }

    /**
     * postReq delivers results here through MainTools: onSuc gets the HTTP status after parsing,
     * and onFail gets the error message and status.
     */
    public interface Callback {
        void onSuc(int statusCode);

        void onFail(String msg, int failedCode);
    }

    /**
     * Percent-encodes the device model so characters such as spaces don't break the query string.
     */
    private String getModelWithURLEncode() {
        String encode = Uri.encode(SystemConfig.MODEL);
        return encode;
    }

    /**
     * 将业务层数据转换成pb请求buff
     */
    protected abstract byte[] convertParamToPbReqBuf(Param param);

    /**
     * 根据参数获取url地址
     */
    protected abstract String getUrl(Param param);

    /**
     * 解析返回的请求
     */
    protected abstract void parsePbRspBuf(byte[] responseBody, Param param);

    /**
     * doRefresh receives 400 or 401 from a response, or CHECK_TIME_OUT when checkAuthValid finds
     * that the period has elapsed.
     */
    public interface OnHttpAuthCallBack {
        int TOKEN_ERROR = 400;
        int TOKEN_EXPIRED = 401;
        int GAME_TOKEN_EXPIRED = 961;
        int CHECK_TIME_OUT = 1;

        void doRefresh(int type);
    }

    private void checkAuthValid() {
        try {
            // Nothing happens unless auth is enabled and the period is positive.
            if (!isAuthValid || AUTH_VALID_PERIOD <= 0) {
                return;
            }
            // Example: with period 60000, LAST_AUTH_TIME 1000 and now 62000, the difference 61000
            // exceeds 60000, so the time becomes 62000 and type 1 is requested; no further request
            // is made until after 122000.
            if (System.currentTimeMillis() - LAST_AUTH_TIME > AUTH_VALID_PERIOD) {
                // The time is updated before the callback, so it is reset even if doRefresh
                // throws.
                LAST_AUTH_TIME = System.currentTimeMillis();
                doAuthRefresh(OnHttpAuthCallBack.CHECK_TIME_OUT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAuthType(int statusCode) {
        try {
            if (!isAuthValid || AUTH_VALID_PERIOD <= 0) {
                return;
            }
            // Only status 400 and 401 request a refresh; every other code is ignored here.
            if (statusCode == OnHttpAuthCallBack.TOKEN_ERROR || statusCode == OnHttpAuthCallBack.TOKEN_EXPIRED) {
                doAuthRefresh(statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doAuthRefresh(int type) {
        try {
            if (onHttpAuthCallBack != null) {
                // Runs synchronously on the calling pool thread; any exception is caught, so the
                // request flow continues.
                onHttpAuthCallBack.doRefresh(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
