package com.tencent.tme.biz.report;

import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.tools.DateUtil;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.tools.NetUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodically reports how long matching has lasted, one report per interval, until stop() or the
 * 12-hour cap.
 */
public class MatchUserReport {
    private static MatchUserReport mReport;
    /**
     * Read once at construction; if the configured timer is 0, Timer.schedule throws for a
     * non-positive period.
     */
    private final int mIntervalMs = Globals.getGlobalConfigSafe().userDurationTimer * 1000;
    private Timer mTimer;
    private MatchReportTask mMatchReportTask;
    private static final int mMaxReportTime = 12 * 3600 * 1000;//最大上报12小时
    private int mCount;
    private String mTimestamp;

    private class MatchReportTask extends TimerTask {
        private final String netType = NetUtils.getReportNetworkType(Globals.getContext());

        @Override
        public void run() {
            // The first run happens one interval after start, so with a 30 s interval report 3
            // covers 90 s of matching.
            mCount++;
            int duration = mCount * mIntervalMs;
            TMELog.i("MatchUserReport:" + "duration:" + (duration));
            // Stops before reporting, so the report that would reach 12 hours is never sent.
            if (duration >= mMaxReportTime) {
                stop();
                return;
            }
            // 开始匹配时间戳、扫描间隔、上报编号、当前网络类型，参数以|分隔。
            ReportManager.getInstance().report("MatchUserDuration",
                    mTimestamp, String.valueOf(mIntervalMs / 1000),
                    String.valueOf(mCount), netType);
        }
    }

    public static MatchUserReport getInstance() {
        // Lazy singleton without locking; getInstance should be called from one thread only.
        if (mReport == null) {
            mReport = new MatchUserReport();
        }
        return mReport;
    }

    public void start() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are discarded here and
        // recreated below.
        stop();
        mCount = 0;
        mTimestamp = DateUtil.getYMDHMS();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mMatchReportTask == null) {
            mMatchReportTask = new MatchReportTask();
        }
        mTimer.schedule(mMatchReportTask, mIntervalMs, mIntervalMs);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
        if (mMatchReportTask != null) {
            mMatchReportTask.cancel();
            mMatchReportTask = null;
        }
    }

}
