/*
 * Builds pipe-delimited analytics records tagged with the aov scene and sends them through
 * HttpProxy under the "dataReport" tag from one background thread. A lazily created singleton
 * starts a HandlerThread whose handler runs messages one at a time, so report() does not block its
 * caller on the network. report() wraps each record as a JSON object with "key" and "value" and
 * posts it for immediate sending. The handler can also buffer records in pendingReports and flush
 * them when five accumulate or on a self-repeating 2-second timer.
 */
package com.tencent.tme.live.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tme.live.app.GameBean;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.framework.common.ConstantsAOV;
import com.tencent.tme.live.http.HttpProxy;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.util3.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AovReporter {
    /**
     * Volatile so a thread that sees a non-null value in getInstance also sees a fully constructed
     * reporter.
     */
    public static volatile AovReporter instance;
    private static final String REPORT_SCENE = "aov";
    /**
     * Records held by the buffered and timed paths until flush sends them; flush swaps in a fresh
     * array after handing off a copy.
     */
    public JSONArray pendingReports = new JSONArray();
    /**
     * Started in the constructor; its looper backs handler, so message handling is serial.
     */
    public final HandlerThread thread = new HandlerThread("TMEReport");
    public final Handler handler;
    static final int HANDLER_EVENT_TAG_LAZY_FLUSH = 1;
    static final int HANDLER_EVENT_TAG_AUTO_FLUSH = 2;
    static final int HANDLER_EVENT_TAG_DIRECT_FLUSH = 3;

    public class AovReportHandler extends Handler {
        public AovReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_EVENT_TAG_LAZY_FLUSH:
                    // Periodic flush that reschedules itself
                    AovReporter.this.flush();
                    AovReporter.this.handler.sendEmptyMessageDelayed(HANDLER_EVENT_TAG_LAZY_FLUSH, 2000L);
                    break;
                case HANDLER_EVENT_TAG_AUTO_FLUSH:
                    AovReporter.this.pendingReports.put((JSONObject) msg.obj);
                    // Example: the fifth buffered record makes length 5 and all five go out in one
                    // request; four records wait for a flush.
                    if (AovReporter.this.pendingReports.length() >= 5) {
                        AovReporter.this.flush();
                    }
                    break;
                case HANDLER_EVENT_TAG_DIRECT_FLUSH:
                    // Sends at once without touching the buffer, but still as an array so the body
                    // has the same shape as a batch.
                    JSONArray reportList = new JSONArray();
                    reportList.put((JSONObject) msg.obj);
                    AovReporter.sendData(reportList);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public static AovReporter getInstance() {
        if (instance == null) {
            synchronized (AovReporter.class) {
                if (instance == null) {
                    instance = new AovReporter();
                }
            }
        }
        return instance;
    }

    public AovReporter() {
        // Must start before getLooper, which returns null for a thread that is not running.
        this.thread.start();
        this.handler = new AovReportHandler(this.thread.getLooper());
    }

    public void report(String reportKey, String... data) {
        // A null or empty key posts nothing. Example: key "login" becomes "login_aov".
        if (!TextUtils.isEmpty(reportKey)) {
            reportKey = String.format("%s_%s", reportKey, REPORT_SCENE);
            JSONObject reportData = new JSONObject();
            try {
                reportData.put("key", reportKey);
                reportData.put("value", buildHeader(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Message msg = Message.obtain();
            msg.what = HANDLER_EVENT_TAG_DIRECT_FLUSH;
            msg.obj = reportData;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Returns openid|client type|aov|area|partition|time|regionid followed by each non-null data
     * item; null items are dropped, not left as empty slots.
     */
    public final String buildHeader(String... data) {
        StringBuilder sb = new StringBuilder();
        GameBean gameBean = GlobalState.getGameBean();
        sb.append(gameBean.openid);
        sb.append("|");
        sb.append(ConstantsAOV.Biz.CLIENT_TYPE);
        sb.append("|");
        sb.append(REPORT_SCENE);
        sb.append("|");
        sb.append(gameBean.area);
        sb.append("|");
        sb.append(gameBean.partition);
        sb.append("|");
        sb.append(CommonUtils.formatDateTime(0L));
        sb.append("|");
        sb.append(gameBean.regionid);
        sb.append("|");
        StringBuilder sub = new StringBuilder(sb);
        if (data != null) {
            for (String item : data) {
                if (item != null) {
                    sub.append(item);
                    sub.append("|");
                }
            }
        }
        // The last character is always the trailing pipe, so it is cut; with data ("a", null) the
        // value ends "regionid|a".
        return sub.substring(0, sub.length() - 1);
    }

    public static void sendData(JSONArray data) {
        Log2.debug("reportData start:" + data.toString());
        HttpProxy.Callback callback = (resultCode, errTips, rspData) -> Log2.debug("reportData:" + rspData);
        HttpProxy.Request mRequest = new HttpProxy.Request();
        mRequest.tag = "dataReport";
        mRequest.body = data;
        HttpProxy.dispatch("dataReport", mRequest, callback);
    }

    /**
     * Sends a reparsed copy of the buffer, then resets it; if parsing fails the buffer is kept for
     * the next flush, and an empty buffer sends nothing.
     */
    public final void flush() {
        if (this.pendingReports.length() >= 1) {
            JSONArray reportList;
            String data = this.pendingReports.toString();
            try {
                reportList = new JSONArray(data);
                sendData(reportList);
                this.pendingReports = new JSONArray();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
