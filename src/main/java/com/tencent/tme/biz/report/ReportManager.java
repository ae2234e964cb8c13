/*
 * Queues analytics events on a private HandlerThread and sends them through HttpRepos.reportData
 * as JSON arrays. report sends one event at once. multiReport adds events to a batch that is
 * flushed when it reaches five entries or when a two-second timer fires. The first multiReport
 * call starts that timer, and it then reschedules itself. The public methods only post messages,
 * so the batch list is read and replaced only on the handler thread.
 */
package com.tencent.tme.biz.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tme.biz.common.Constants;
import com.tencent.tme.biz.common.GameBean;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.repo.HttpRepos;
import com.tencent.tme.biz.tools.DateUtil;
import com.tencent.tme.biz.tools.GameConfigFileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 上报管理
public class ReportManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ReportManager sInstance;
    /**
     * The flush interval in seconds; startReportTimeDetect multiplies it by 1_000 to get
     * milliseconds.
     */
    private static final int REPORT_TIME = 2;
    /**
     * A batch is flushed as soon as it holds this many events.
     */
    private static final int REPORT_NUM = 5;
    private final Handler mReportHandler;

    private JSONArray mReportDataList = new JSONArray();

    private final HandlerThread mHandlerThread;

    private boolean hasStartDetector = false;

    /**
     * This drops pending reports, including any unsent batch, and stops the thread. The next
     * getInstance call builds a fresh manager and thread.
     */
    public void release() {
        sInstance = null;
        mReportHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
    }

    private ReportManager() {
        mHandlerThread = new HandlerThread("TMEReport");
        mHandlerThread.start();
        mReportHandler = new ReportHandler(mHandlerThread.getLooper());
    }

    public static ReportManager getInstance() {
        if (sInstance == null) {
            synchronized (ReportManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 立即上报，不需要累计一定的数据来上报
     */
    public void report(String eventCode, String... data) {
        if (TextUtils.isEmpty(eventCode)) {
            return;
        }
        JSONObject reportData = createReportData(eventCode, data);
        Message msg = Message.obtain();
        msg.what = ReportHandler.MSG_REPORT_IMMEDIATELY;
        msg.obj = reportData;
        mReportHandler.sendMessage(msg);
    }

    /**
     * 积累到一定数量的上报数据再上报
     */
    public void multiReport(String eventCode, String... data) {
        if (TextUtils.isEmpty(eventCode)) {
            return;
        }
        // The timer is armed only once; after that, each MSG_REPORT_TIME tick schedules the next
        // one.
        if (!hasStartDetector) {
            hasStartDetector = true;
            startReportTimeDetect();
        }
        JSONObject reportData = createReportData(eventCode, data);
        Message msg = Message.obtain();
        msg.what = ReportHandler.MSG_REPORT;
        msg.obj = reportData;
        mReportHandler.sendMessage(msg);
    }

    private JSONObject createReportData(String eventCode, String... data) {
        //结构：{信息: 内容}
        String key = String.format("%s_%s", eventCode, GameConfigFileUtil.getTMEGameId());
        JSONObject reportData = new JSONObject();

        try {
            reportData.put(key, appendParams(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportData;
    }

    private void reportInner(final JSONObject reportData) {
        // A single event is wrapped in an array so HttpRepos.reportData receives the same shape as
        // for a batch.
        JSONArray reportArray = new JSONArray();
        reportArray.put(reportData);

        HttpRepos.reportData(reportArray);
    }

    // 1.积累度数
    // 2.定时
    private void multiReportInner(final JSONObject reportData) {
        mReportDataList.put(reportData);

        checkIsFullToSend();
    }

    private void checkIsFullToSend() {
        if (mReportDataList.length() >= REPORT_NUM) {
            sendReportData();
        }
    }

    private void sendReportData() {
        // An empty batch returns early, so timer ticks without data send nothing.
        if (mReportDataList.length() < 1) {
            return;
        }
        // 拷贝一份
        String send = mReportDataList.toString();
        try {
            // The array is rebuilt from a string so the array handed to HttpRepos does not share
            // the list that is about to be replaced. If parsing fails, the list is kept and
            // retried on the next flush.
            JSONArray array = new JSONArray(send);
            HttpRepos.reportData(array);

            // 发送后重新创建列表
            mReportDataList = new JSONArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startReportTimeDetect() {
        // The delay is 2 × 1_000 = 2000 ms.
        mReportHandler.sendEmptyMessageDelayed(ReportHandler.MSG_REPORT_TIME, REPORT_TIME * 1_000);
    }

    // 参数以|号分隔
    private String appendParams(String... data) {
        StringBuilder paramsBuilder = new StringBuilder(getCommonParams());

        if (data != null) {
            for (String item : data) {
                if (item != null) {
                    paramsBuilder.append(item).append("|");
                }
            }
        }

        // Both the common params and each item end in "|", so this removes the last one. For
        // example, items "a" and "b" give "…|regionid|a|b". With no items, the trailing "|" of the
        // common params is removed. Null items are skipped.
        return paramsBuilder.substring(0, paramsBuilder.length() - 1);
    }

    private StringBuilder getCommonParams() {
        GameBean bean = Globals.getGameBeanSafe();

        // The common prefix is openid, client type, game id, area, partition, timestamp and region
        // id, each followed by "|".
        return new StringBuilder()
                .append(bean.openid)
                .append("|")
                .append(Constants.Biz.CLIENT_TYPE)
                .append("|")
                .append(GameConfigFileUtil.getTMEGameId())
                .append("|")
                .append(bean.area)
                .append("|")
                .append(bean.partition)
                .append("|")
                .append(DateUtil.getYMDHMS())
                .append("|")
                .append(bean.regionid)
                .append("|");
    }

    private class ReportHandler extends Handler {

        private static final int MSG_REPORT_TIME = 1;
        private static final int MSG_REPORT = 2;
        private static final int MSG_REPORT_IMMEDIATELY = 3;

        ReportHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPORT_TIME:
                    // Each tick flushes whatever has accumulated, even if fewer than five events,
                    // then re-arms the timer.
                    sendReportData();

                    startReportTimeDetect();
                    break;
                case MSG_REPORT:
                    // 积累多个再发
                    multiReportInner((JSONObject) msg.obj);
                    break;
                case MSG_REPORT_IMMEDIATELY:
                    // 立即上报
                    reportInner((JSONObject) msg.obj);
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
