/*
 * Builds and sends periodic and click reports through the shared CommonReporter. reportTask is the
 * scheduled job: each run that finds running set, context and config present and stopped unset
 * increments reportCount and sends one "PoptvPeroid_aov" event built from the config, device and
 * network state. reportClick is a static one-off that sends a click event with only an id and a
 * count.
 */
package com.tencent.tme.live.poptv2;

import android.content.Context;

import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.util2.NetworkUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Sends a periodic report while running and not stopped; the player's manager schedules it on the
 * executor when the stream first plays.
 */
public class PopTvReporter {
    /**
     * Set together with future on the first playing event; a non-null executor tells the manager
     * not to schedule again.
     */
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> future;
    public PopTVCfgBean config;
    public Context context;
    public int reportCount = 0;
    /**
     * Report period in milliseconds; 5000 is only the starting value, replaced from the room
     * duration timer before scheduling.
     */
    public int periodMs = 5000;
    /**
     * Must be true for any run to report; it is set when scheduling starts.
     */
    public boolean running = false;
    /**
     * When true, runs return before counting, so reportCount does not advance.
     */
    public boolean stopped = false;
    public Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            PopTvReporter reporter = PopTvReporter.this;
            if (!reporter.running) {
                return;
            }
            Context context = reporter.context;
            if (context != null) {
                PopTVCfgBean cfg = reporter.config;
                if (cfg != null) {
                    if (reporter.stopped) {
                        return;
                    }
                    // Incremented before building, so the first report carries count 1, the second
                    // 2, and so on; skipped runs do not advance it.
                    reporter.reportCount++;
                    String cfgId = cfg.reportKey;
                    String deviceName = DeviceInfo2.deviceName;
                    // The stream id is read from config on every run, so a change to that config
                    // object shows up in the next report.
                    String streamId = cfg.streamId;
                    int networkType = NetworkUtil.getNetworkType(context);
                    String extraInfo = reporter.config.extraInfo;
                    int count = reporter.reportCount;
                    CommonReporter commonReporter = CommonReporter.getInstance();
                    ReportAppInfo.AppInfoBuilder appInfoBuilder = new ReportAppInfo.AppInfoBuilder();
                    ReportAppInfo appInfo = new ReportAppInfo(appInfoBuilder);
                    ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
                    detailBuilder.eventId = cfgId;
                    detailBuilder.eventName = deviceName;
                    detailBuilder.eventType = streamId;
                    detailBuilder.eventSource = extraInfo;
                    ReportDetail detail = new ReportDetail(detailBuilder);
                    ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
                    statsBuilder.pageCount = count;
                    statsBuilder.itemCount = networkType;
                    ReportStats stats = new ReportStats(statsBuilder);
                    ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
                    commonReporter.report("PoptvPeroid_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
                }
            }
        }
    };

    /**
     * Sends a click event whose detail holds only copomId as the event id and whose stats hold
     * only rptCnt; no instance state is used.
     */
    public static void reportClick(String copomId, int rptCnt) {
        CommonReporter commonReporter = CommonReporter.getInstance();
        ReportAppInfo.AppInfoBuilder appInfoBuilder = new ReportAppInfo.AppInfoBuilder();
        ReportAppInfo appInfo = new ReportAppInfo(appInfoBuilder);
        ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
        detailBuilder.eventId = copomId;
        ReportDetail detail = new ReportDetail(detailBuilder);
        ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
        statsBuilder.pageCount = rptCnt;
        ReportStats stats = new ReportStats(statsBuilder);
        ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
        commonReporter.report("PoptvPeroidClick_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
    }
}
