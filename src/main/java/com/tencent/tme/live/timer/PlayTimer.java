package com.tencent.tme.live.timer;

import android.os.SystemClock;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.live.util3.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodically reports how long the live room has been watched, one report per period, until
 * reset() or the 12-hour cap.
 */
public class PlayTimer {
    private static PlayTimer instance;
    /**
     * Read once at construction; if the configured timer is 0, Timer.schedule throws for a
     * non-positive period.
     */
    public final long period = GlobalState.getLiveInfo().userDurationTimer * 1000L;
    public Timer timer;
    public TickTask task;
    /**
     * 43,200,000 ms fits an int; with a 30 s period the cap is hit at run 1440, so report 1439 is
     * the last.
     */
    private static final int maxReportTime = 12 * 3600 * 1000;//最大上报12小时
    public int elapsed;
    /** SystemClock.elapsedRealtime() when watching started. */
    public long baseTime;

    public class TickTask extends TimerTask {
        /** The network type sent with each report; emptied on a network change to be read again. */
        public String lastMessage = "";

        @Override
        public void run() {
            if (lastMessage.isEmpty()) {
                lastMessage = String.valueOf(NetworkUtil.getNetworkType(GlobalState.getAppContext()));
            }
            // The first run happens one period after the start, so with a 30 s period report 3
            // covers 90 s of watching.
            elapsed++;
            // elapsed is widened to long by period, so the product does not overflow int.
            long duration = elapsed * period;
            Log2.info("MatchUserReport:" + "duration:" + (duration));
            // Stops before reporting, so the report that would reach 12 hours is never sent.
            if (duration >= maxReportTime) {
                // Cancelling the Timer from its own task lets this run finish and stops all later
                // ones.
                reset();
                return;
            }
            // 开始观看时间、扫描间隔、上报编号、当前网络类型，参数以|分隔。
            long startedAt = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - baseTime);
            AovReporter.getInstance().report("MatchUserDuration",
                    CommonUtils.formatDateTime(startedAt), String.valueOf(period / 1000),
                    String.valueOf(elapsed), lastMessage);
        }
    }

    public static PlayTimer getInstance() {
        // Lazy singleton without locking; getInstance should be called from one thread only.
        if (instance == null) {
            instance = new PlayTimer();
        }
        return instance;
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are discarded here and
     * made anew by the next start.
     */
    public void reset() {
        if (timer != null) {
            // purge only drops cancelled tasks from the queue; cancel ends the timer's thread.
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

}
