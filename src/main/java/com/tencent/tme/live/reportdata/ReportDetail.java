/*
 * Holds five event strings for a report, copied once from a builder whose public fields default to
 * empty strings. CommonReporter writes them, in declaration order, as data items three to seven.
 */
package com.tencent.tme.live.reportdata;

public class ReportDetail {
    public String eventId = "";
    public String eventName = "";
    public String eventType = "";
    public String eventSource = "";
    public String eventExtra = "";
    /**
     * A null builder throws NullPointerException; later edits to the builder leave this object
     * unchanged.
     */
    public ReportDetail(ReportDetailBuilder builder) {
        this.eventId = ReportDetailBuilder.getEventId(builder);
        this.eventName = ReportDetailBuilder.getEventName(builder);
        this.eventType = ReportDetailBuilder.getEventType(builder);
        this.eventSource = ReportDetailBuilder.getEventSource(builder);
        this.eventExtra = ReportDetailBuilder.getEventExtra(builder);
    }
    public static class ReportDetailBuilder {
        /**
         * Callers set these public fields directly before passing the builder to the ReportDetail
         * constructor.
         */
        public String eventId = "";
        public String eventName = "";
        public String eventType = "";
        public String eventSource = "";
        /**
         * A field set to null is omitted from the CommonReporter output, shifting the later
         * fields.
         */
        public String eventExtra = "";

        public static String getEventId(ReportDetailBuilder obj) {
            return obj.eventId;
        }
        public static String getEventName(ReportDetailBuilder obj) {
            return obj.eventName;
        }
        public static String getEventType(ReportDetailBuilder obj) {
            return obj.eventType;
        }
        public static String getEventSource(ReportDetailBuilder obj) {
            return obj.eventSource;
        }

        public static String getEventExtra(ReportDetailBuilder obj) {
            return obj.eventExtra;
        }
    }
}
