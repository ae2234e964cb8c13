/*
 * Holds four integer counters for a report, copied from a builder whose fields default to zero.
 * CommonReporter turns each into a decimal string at data items eight to eleven.
 */
package com.tencent.tme.live.reportdata;

public class ReportStats {
    public int pageCount = 0;
    public int itemCount = 0;
    public int errorCount = 0;
    public int durationMs = 0;
    /**
     * No validation: any int, negative included, is copied as is; a null builder throws
     * NullPointerException.
     */
    public ReportStats(ReportStatsBuilder builder) {
        this.pageCount = ReportStatsBuilder.getPageCount(builder);
        this.itemCount = ReportStatsBuilder.getItemCount(builder);
        this.errorCount = ReportStatsBuilder.getErrorCount(builder);
        this.durationMs = ReportStatsBuilder.getDurationMs(builder);
        ReportStatsBuilder.placeholder(builder);
    }

    public static class ReportStatsBuilder {
        /**
         * Set these public fields directly; left unset, each is reported as "0".
         */
        public int pageCount = 0;
        public int itemCount = 0;
        public int errorCount = 0;
        public int durationMs = 0;

        public static int getPageCount(ReportStatsBuilder obj) {
            return obj.pageCount;
        }
        public static int getItemCount(ReportStatsBuilder obj) {
            return obj.itemCount;
        }
        public static int getErrorCount(ReportStatsBuilder obj) {
            return obj.errorCount;
        }

        public static int getDurationMs(ReportStatsBuilder obj) {
            return obj.durationMs;
        }

        public static int placeholder(ReportStatsBuilder obj) {
            return 0;
        }
    }
}
