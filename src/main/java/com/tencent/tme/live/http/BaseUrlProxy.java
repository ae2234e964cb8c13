/*
 * Holds per-request state (body bytes, target URL, client holder) and process-wide auth-refresh
 * settings kept in static fields. handleAuthError passes a 400 or 401 status to the registered
 * StatusListener, but only while refresh is enabled with a positive interval; other statuses are
 * ignored.
 */
package com.tencent.tme.live.http;

public abstract class BaseUrlProxy<Param> {
     public byte[] body = null;
    public String url;
    public HttpClientHolder client;
     /**
      * These statics are shared by every request: HttpManager writes them when auth starts or a
      * token arrives, and SignedUrlRequest reads them before each send.
      */
     public static boolean refreshEnabled;
     public static long lastRefreshTime;
     public static int refreshInterval;
     public static StatusListener statusListener;

    public interface ResultCallback2 {
    }

    public static void handleAuthError(BaseUrlProxy httpProxy, int status) {
        try {
            if ((refreshEnabled && refreshInterval > 0) && (status == 400 || status == 401)) {
                try {
                    StatusListener listener = statusListener;
                    if (listener != null) {
                        listener.onAuthError(status);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public BaseUrlProxy() {
        try {
            client = new HttpClientHolder();
        } catch (Exception e) {
            e.printStackTrace();
            client = null;
        }
    }

    public interface StatusListener {
        void onAuthError(int status);
    }

}
