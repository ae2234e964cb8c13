/*
 * Holds device model, OS version and network type for a report, copied from a builder, plus two
 * extra slots. CommonReporter emits these five as its last data items.
 */
package com.tencent.tme.live.reportdata;

public class ReportExtra {
    public String deviceModel = "";
    public String osVersion = "";
    public String networkType = "";
    public String extra1 = "";
    public String extra2 = "";

    /**
     * extra1 and extra2 are set to empty strings whatever the builder holds, so the last two
     * output fields are always empty.
     */
    public ReportExtra(ReportExtraBuilder builder) {
        this.deviceModel = ReportExtraBuilder.getDeviceModel(builder);
        this.osVersion = ReportExtraBuilder.getOsVersion(builder);
        this.networkType = ReportExtraBuilder.getNetworkType(builder);
        ReportExtraBuilder.getReservedValue(builder);
        this.extra1 = "";
        ReportExtraBuilder.getSpareValue(builder);
        this.extra2 = "";
    }

    public static class ReportExtraBuilder {
        /**
         * Public fields that default to the empty string; set them directly before constructing a
         * ReportExtra.
         */
        public String deviceModel = "";
        public String osVersion = "";
        public String networkType = "";

        public static String getDeviceModel(ReportExtraBuilder obj) {
            return obj.deviceModel;
        }

        public static String getOsVersion(ReportExtraBuilder obj) {
            return obj.osVersion;
        }
        public static String getNetworkType(ReportExtraBuilder obj) {
            return obj.networkType;
        }

        // Always empty; the builder holds no value for this slot
        public static String getReservedValue(ReportExtraBuilder obj) {
            return "";
        }
        /**
         * Returns an empty string for every builder.
         */
        public static String getSpareValue(ReportExtraBuilder obj) {
            return "";
        }
    }
}
