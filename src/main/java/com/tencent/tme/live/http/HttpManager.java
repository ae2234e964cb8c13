/*
 * Obtains and renews an HTTP auth token. startWithListener fills the shared refresh settings in
 * BaseUrlProxy, registers a status listener and calls requestAuthKey, which posts to the
 * getTVToken endpoint. handleAuthCallback checks the reply, and applyAuthToken stores the new
 * service token and schedules refreshTask on a main-looper handler for when it expires. Renewal
 * requests from 400/401 statuses or an elapsed interval come back through refreshIfDue, which
 * allows at most one request per three seconds. release stops scheduling and shuts down the two
 * shared executors.
 */
package com.tencent.tme.live.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.openid.LocalStorage;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/*
  处理http请求的鉴权token
 */
public class HttpManager {

    public AuthListener listener;
    /**
     * Static, so the three-second throttle in refreshIfDue applies across all instances.
     */
    public static long lastAuthTime;
    public static HttpManager instance;
    public Handler handler;
    /**
     * Makes a second startWithListener do nothing until release clears the flag.
     */
    public boolean refreshing = false;


    public static void notifyAuthResult(int result) {
        Log2.infoTagged("HttpManager", "httpAuth is called:" + result);
        if (result == 1) {
            EventBus.getInstance().post("httpAuth", (Object) null);
        }
    }

    /**
     * Cancels pending refreshes, then shuts down the HTTP and download executors. Each
     * synchronized block creates its instance if it is absent, so when none exists a pool is built
     * and shut down at once. Nulling the singletons lets the next caller create fresh executors.
     */
    public void release() {
        refreshing = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ExecutorHolder httpExecutor;
        synchronized (HttpExecutor.class) {
            if (HttpExecutor.instance == null) {
                HttpExecutor.instance = new HttpExecutor(3, 10);
            }
            httpExecutor = HttpExecutor.instance;
        }
        try {
            ExecutorService executor = httpExecutor.executor;
            if (executor != null) {
                executor.shutdownNow();
            }
            httpExecutor.executor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log2.debugTagged("HttpThreadPoolMgr", "HttpThreadPoolMgr unInit");
        HttpExecutor.instance = null;
        ExecutorHolder downloadExecutor;
        synchronized (DownloadExecutor.class) {
            if (DownloadExecutor.instance == null) {
                DownloadExecutor.instance = new DownloadExecutor(1, 1);
            }
            downloadExecutor = DownloadExecutor.instance;
        }
        try {
            ExecutorService executor = downloadExecutor.executor;
            if (executor != null) {
                executor.shutdownNow();
            }
            downloadExecutor.executor = null;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        DownloadExecutor.instance = null;
        Log.d("ReportThreadPoolMgr", "ReportThreadPoolMgr unInit");
    }


    /**
     * Success (result 1) is turned into an httpAuth event on the EventBus.
     */
    public void start() {
        startWithListener(new AuthListener() {
            public void onResult(int result) {
                HttpManager.notifyAuthResult(result);
            }
        });
    }


    /**
     * Posted by applyAuthToken to fire when the token expires; exceptions are caught so they do
     * not reach the handler's looper.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshSafely();
        }
    };

    private void refreshSafely() {
        try {
            refreshIfDue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void notifyListener(int result) {
        AuthListener authListener = this.listener;
        if (authListener != null) {
            authListener.onResult(result);
        }
    }

    /**
     * Reached through BaseUrlProxy.statusListener, with 400/401 from handleAuthError or 1 from
     * SignedUrlRequest once the interval has passed.
     */
    private void refreshOnCode(int code) {
        Log2.infoTagged("HttpManager", "doRefresh code : " + code);
        refreshIfDue();
    }


    /**
     * Calls within 3000 ms of the last request are dropped; for example, calls at 0, 2000 and 3500
     * ms send requests at 0 and 3500 only.
     */
    public final void refreshIfDue() {
        try {
            Log2.infoTagged("HttpManager", "refreshHttpAuth");
            if (System.currentTimeMillis() - lastAuthTime > 3000) {
                lastAuthTime = System.currentTimeMillis();
                requestAuthKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports 1 only for a non-empty tme_stoken with a positive expire_in; otherwise it reports 2
     * and leaves the stored token alone.
     */
    public final void applyAuthToken(JSONObject data) {
        String serviceToken = data.optString("tme_stoken", "");
        int expireIn = data.optInt("expire_in", -1);
        // Saved before validation, so a missing tme_rtoken writes an empty string over the stored
        // value.
        CommonUtils.putTicketString(LocalStorage.buildOpenIdKey("tme_rtoken"), data.optString("tme_rtoken", ""));
        int result = 2;
        if (!TextUtils.isEmpty(serviceToken) && expireIn > 0) {
            result = 1;
            // expire_in is in seconds: 7200 becomes a 7,200,000 ms interval, and the next refresh
            // is posted that far ahead.
            BaseUrlProxy.refreshInterval = expireIn * 1000;
            BaseUrlProxy.lastRefreshTime = System.currentTimeMillis();
            AppConfig.stoken = serviceToken;
            long delay = BaseUrlProxy.refreshInterval;
            try {
                Log2.infoTagged("HttpManager", "doRefresh : " + delay);
                // Clearing callbacks first keeps only one refresh pending; after release the
                // handler is null and nothing is scheduled.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(refreshTask, delay);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyListener(result);
    }

    /**
     * The reply arrives asynchronously in handleAuthCallback; if building the JSON throws, the
     * error is only printed and the listener is not called.
     */
    public final void requestAuthKey() {
        try {
            Log2.debugTagged("HttpManager", "[TME_NET_LINK]getHttpAuthKey.....");
            JSONObject request = new JSONObject();
            request.put("game_token", AppConfig.token);
            request.put("login_kit", AppConfig.loginKit);
            request.put("msdk_url_param", AppConfig.msdkUrlParam);
            request.put("tme_rtoken", CommonUtils.getTicketString(LocalStorage.buildOpenIdKey("tme_rtoken")));
            HttpProxy.request("getTVToken", request, (code, message, result) -> handleAuthCallback(code, message, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only HTTP 200 with result 0 and a data object reaches applyAuthToken; every other outcome,
     * including a thrown error, reports 2.
     */
    private void handleAuthCallback(int code, String message, JSONObject data) {
        if (code == 200) {
            try {
                Log2.infoTagged("HttpManager", "[TME_NET_LINK]getHttpAuthKey onSuccess : " + data);
                if (data.optInt("result", -1) == 0) {
                    JSONObject ext = data.optJSONObject("data");
                    if (ext != null) {
                        applyAuthToken(ext);
                        return;
                    }
                }
                notifyListener(2);
            } catch (Throwable e) {
                e.printStackTrace();
                notifyListener(2);
            }
        } else {
            Log2.errorTagged("HttpManager", "getHttpAuthKey onFail code = " + code, null);
            notifyListener(2);
        }
    }

    /**
     * The 60000 ms default interval starting now keeps SignedUrlRequest from asking for a renewal
     * during the first minute, before the first token arrives.
     */
    public final void startWithListener(final AuthListener authListener) {
        if (!refreshing) {
            refreshing = true;
            try {
                listener = authListener;
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                BaseUrlProxy.refreshEnabled = true;
                BaseUrlProxy.refreshInterval = 60000;
                BaseUrlProxy.lastRefreshTime = System.currentTimeMillis();
                BaseUrlProxy.statusListener = code -> refreshOnCode(code);
                requestAuthKey();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface AuthListener {
        void onResult(int result);
    }

}
