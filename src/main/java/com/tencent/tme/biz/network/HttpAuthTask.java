/*
 * Obtains and keeps alive an HTTP auth token for the shared HttpBaseUrlWithParameterProxy. init
 * seeds the proxy with a 60-second validity window and a refresh callback, then posts the game
 * token, login kit and stored refresh token to getTVToken. A good reply stores the new refresh
 * token, writes the access token and its lifetime into the proxy, and schedules the next fetch on
 * the main-thread Handler after that lifetime. The listener hears SUCCESS or ERROR. Refreshes from
 * the timer or the proxy callback pass a 3-second throttle, and release stops the timer and lets
 * init run again.
 */
package com.tencent.tme.biz.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.common.UserInfoPref;
import com.tencent.tme.biz.network.proxy.HttpProxy;
import com.tencent.tme.biz.notify.NotifyEvent;
import com.tencent.tme.https.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tme.log.TMELog;

import org.json.JSONObject;

public class HttpAuthTask {

    private static final String TAG = "HttpAuthTask";
    /**
     * Minimum gap in ms between throttled refreshes.
     */
    private static final long MAX_LIMIT = 3000;

    /**
     * Static, so the throttle is shared across instances; the first fetch started by initHttpAuth
     * does not set it.
     */
    private static long lastRefreshHttpAuth = 0;
    private boolean isInit = false;

    private Handler mHandler;
    private OnAuthResultListener mListener;
    private static HttpAuthTask mHttpAuthTask;

    /**
     * Lazily creates one shared instance on first call.
     */
    public static HttpAuthTask getInstance() {
        if (mHttpAuthTask == null) {
            mHttpAuthTask = new HttpAuthTask();
        }
        return mHttpAuthTask;
    }

    public void init() {

        // Every result is logged, but only SUCCESS publishes the httpAuth event, with a null
        // payload.
        initHttpAuth(new OnAuthResultListener() {
            @Override
            public void onResult(int result) {
                TMELog.i(TAG, "authCalled:" + result);
                if (result == OnAuthResultListener.SUCCESS) {
                    // 发送事件通知
                    NotifyEvent.publish("httpAuth", null);
                }
            }
        });
    }

    /**
     * 启动http鉴权
     */
    private void initHttpAuth(OnAuthResultListener tTSDKInitListener) {

        // Guard so repeated init calls do nothing until release clears the flag.
        if (isInit) {
            return;
        }
        isInit = true;

        try {
            mListener = tTSDKInitListener;
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }

            HttpBaseUrlWithParameterProxy.isAuthValid = true;
            HttpBaseUrlWithParameterProxy.AUTH_VALID_PERIOD = 60000; // 有效期ms
            HttpBaseUrlWithParameterProxy.LAST_AUTH_TIME = System.currentTimeMillis(); // 上次可用时间
            // The proxy calls doRefresh to ask for a new token, and that request still goes
            // through the refresh throttle.
            HttpBaseUrlWithParameterProxy.onHttpAuthCallBack = new HttpBaseUrlWithParameterProxy.OnHttpAuthCallBack() {
                @Override
                public void doRefresh(int i) {
                    TMELog.i(TAG, "doRefresh code : " + i);
                    refreshHttpAuth();
                }
            };

            getHttpAuthKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放时调用
     */
    public void release() {
        // Nulling the handler also stops later doRefresh calls from scheduling anything, since
        // they need a non-null handler; mListener is kept.
        isInit = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /* 刷新token，两次请求间隔须超过MAX_LIMIT */
    private void refreshHttpAuth() {
        try {
            TMELog.i(TAG, "refreshHttpAuth");
            // Example: with the last refresh at 10000 ms, a call at 12000 (gap 2000) is skipped
            // and a call at 13001 proceeds.
            if (System.currentTimeMillis() - lastRefreshHttpAuth > MAX_LIMIT) {
                lastRefreshHttpAuth = System.currentTimeMillis();
                getHttpAuthKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 授权
    private void getHttpAuthKey() {
        try {
            TMELog.e(TAG, "getHttpAuthKey");
            // http授权
            JSONObject params = new JSONObject();
            params.put("game_token", Globals.getGameBeanSafe().gameToken);
            params.put("login_kit", Globals.getGameBeanSafe().loginkit);
            params.put("tme_rtoken", UserInfoPref.getTMERToken());
            // Every outcome other than HTTP 200 with result 0 and a non-null data object reports
            // ERROR to the listener.
            HttpProxy.postJson("getTVToken", params, (code, msg, response) -> {
                if (code == 200) {
                    try {
                        TMELog.i(TAG, "getHttpAuthKey onSuc : " + response);
                        int result = response.optInt("result", -1);
                        if (result == 0) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                handleAuthKey(data);
                            } else {
                                doResult(OnAuthResultListener.ERROR);
                            }
                        } else {
                            doResult(OnAuthResultListener.ERROR);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        doResult(OnAuthResultListener.ERROR);
                    }
                } else {
                    TMELog.e(TAG, "getHttpAuthKey onFail code = " + code);
                    doResult(OnAuthResultListener.ERROR);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAuthKey(JSONObject data) {
        String tme_stoken = data.optString("tme_stoken", "");
        int expire_in = data.optInt("expire_in", -1); // 单位s
        String tme_rtoken = data.optString("tme_rtoken", "");
        // The refresh token is saved before validation, so an empty value overwrites the stored
        // one even when the reply is then rejected.
        UserInfoPref.saveTMERToken(tme_rtoken);
        if (!TextUtils.isEmpty(tme_stoken) && expire_in > 0) {
            // 设置http鉴权的token
            HttpBaseUrlWithParameterProxy.AUTH_VALID_PERIOD = expire_in * 1000; // 有效期ms
            HttpBaseUrlWithParameterProxy.LAST_AUTH_TIME = System.currentTimeMillis(); // 上次可用时间
            HttpBaseUrlWithParameterProxy.AUTH_TOKEN = tme_stoken;
            // 判断多久后刷新
            doRefresh(HttpBaseUrlWithParameterProxy.AUTH_VALID_PERIOD);
            doResult(OnAuthResultListener.SUCCESS);
        } else {
            doResult(OnAuthResultListener.ERROR);
        }
    }

    private void doResult(int code) {
        if (mListener != null) {
            mListener.onResult(code);
        }
    }

    /**
     * 在有效期结束时刷新token
     */
    private void doRefresh(long time) {
        // 判断多久后刷新
        try {
            TMELog.i(TAG, "doRefresh : " + time);
            if (mHandler != null) {
                // Clears any pending refresh so only one timer is outstanding.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(mRunnableRefresh, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper and still passes through the refresh throttle.
     */
    private final Runnable mRunnableRefresh = () -> {
        try {
            refreshHttpAuth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Result codes delivered to onResult.
     */
    public interface OnAuthResultListener {
        int SUCCESS = 1;
        int ERROR = 2;

        void onResult(int code);
    }
}
