/*
 * Sends general-purpose analytics records through HttpProxy under the "dataReport" tag from a
 * dedicated background thread, with the same queueing scheme as AovReporter. report() flattens
 * four report-data objects into seventeen positional fields and prefixes a header that starts with
 * the caller's key. It then posts one JSON object whose "key" is always "CommonReport". The
 * handler sends such records at once, and can also buffer records and flush them in batches of
 * five or on a repeating 2-second timer.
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
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.util3.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonReporter {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built reporter.
     */
    public static volatile CommonReporter instance;
    public JSONArray pendingReports = new JSONArray();
    public final HandlerThread thread = new HandlerThread("TMEReporter");
    public final Handler handler;
    /**
     * Message codes: 1 flushes and re-posts itself after 2000 ms, 2 buffers one record, 3 sends
     * one record at once.
     */
    final static int HANDLER_EVENT_TAG_LAZY_FLUSH = 1;
    final static int HANDLER_EVENT_TAG_AUTO_FLUSH = 2;
    final static int HANDLER_EVENT_TAG_DIRECT_FLUSH = 3;

    public class CommonReportHandler extends Handler {
        public CommonReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_EVENT_TAG_LAZY_FLUSH:
                    // Periodic flush that reschedules itself
                    CommonReporter.this.flush();
                    CommonReporter.this.handler.sendEmptyMessageDelayed(
                            HANDLER_EVENT_TAG_LAZY_FLUSH, 2000L);
                    break;
                case HANDLER_EVENT_TAG_AUTO_FLUSH:
                    CommonReporter.this.pendingReports.put((JSONObject) msg.obj);
                    // Example: the fifth buffered record brings length to 5 and the whole batch is
                    // sent; fewer records wait for a timed flush.
                    if (CommonReporter.this.pendingReports.length() >= 5) {
                        CommonReporter.this.flush();
                    }
                    break;
                case HANDLER_EVENT_TAG_DIRECT_FLUSH:
                    JSONArray reportList = new JSONArray();
                    reportList.put((JSONObject) msg.obj);
                    // Logged on the handler thread just before the request is dispatched.
                    Log2.debugTagged("Reporter", "reportInner:" + reportList);
                    CommonReporter.sendData(reportList);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public static CommonReporter getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two racing first callers from each
            // creating a reporter and its thread.
            synchronized (CommonReporter.class) {
                if (instance == null) {
                    instance = new CommonReporter();
                }
            }
        }
        return instance;
    }

    public CommonReporter() {
        // The thread must be running before getLooper, or getLooper returns null and the handler
        // cannot be built.
        this.thread.start();
        this.handler = new CommonReportHandler(this.thread.getLooper());
    }

    public void report(String reportKey, ReportAppInfo appInfo, ReportDetail detail, ReportStats stats, ReportExtra extra) {
        // Field order is the wire format: two ids, five event strings, four stats as decimal
        // strings, a literal "0", then five extra strings. A null object argument throws before
        // the key is checked.
        String[] data = new String[]{appInfo.sessionId, appInfo.userId, detail.eventId, detail.eventName, detail.eventType, detail.eventSource, detail.eventExtra,stats.pageCount + "", stats.itemCount + "", stats.errorCount + "", stats.durationMs + "", 0 + "", extra.deviceModel, extra.osVersion, extra.networkType, extra.extra1, extra.extra2};
        // A null or empty key drops the record silently.
        if (!TextUtils.isEmpty(reportKey)) {
            JSONObject reportData = new JSONObject();
            try {
                // The caller's key goes into the first field of the value, not into the JSON key.
                reportData.put("key", "CommonReport");
                reportData.put("value", buildHeader(reportKey, data));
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
     * Returns reportKey|openid|client type|area|aov|partition|regionid|time, then each non-null
     * data item, joined by pipes.
     */
    public final String buildHeader(String reportKey, String... data) {
        StringBuilder sb = new StringBuilder();
        GameBean gameBean = GlobalState.getGameBean();
        sb.append(reportKey);
        sb.append("|");
        sb.append(gameBean.openid);
        sb.append("|");
        sb.append(ConstantsAOV.Biz.CLIENT_TYPE);
        sb.append("|");
        sb.append(gameBean.area);
        sb.append("|");
        sb.append("aov");
        sb.append("|");
        sb.append(gameBean.partition);
        sb.append("|");
        sb.append(gameBean.regionid);
        sb.append("|");
        sb.append(CommonUtils.formatDateTime(0L));
        sb.append("|");
        StringBuilder sub = new StringBuilder(sb);
        if (data != null) {
            for (String item : data) {
                // A null field is skipped rather than left empty, so every later field shifts one
                // position left in the output.
                if (item != null) {
                    sub.append(item);
                    sub.append("|");
                }
            }
        }
        // The header always ends in a pipe, so cutting one character removes exactly the trailing
        // separator.
        return sub.substring(0, sub.length() - 1);
    }

    /**
     * The callback only logs the response; a failed request is not retried or re-queued.
     */
    public static void sendData(JSONArray data) {
        Log2.debug("reportData start:" + data.toString());
        HttpProxy.Callback callback = (resultCode, errTips, rspData) -> Log2.debug("reportData:" + rspData);
        HttpProxy.Request mRequest = new HttpProxy.Request();
        mRequest.tag = "dataReport";
        mRequest.body = data;
        HttpProxy.dispatch("dataReport", mRequest, callback);
    }
    /**
     * An empty buffer sends nothing; if reparsing the copy fails, the buffer is kept for the next
     * flush.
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
