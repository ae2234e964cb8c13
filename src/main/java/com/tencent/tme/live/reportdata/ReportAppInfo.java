/*
 * Carries the session id and user id that CommonReporter places first among its data fields,
 * copied once from a builder.
 */
package com.tencent.tme.live.reportdata;

import com.tencent.tme.live.util3.CommonUtils;

public class ReportAppInfo {
    public String sessionId = "";
    public String userId = "";
    /**
     * Copies the values once; later builder changes do not affect this object.
     */
    public ReportAppInfo(AppInfoBuilder builder) {
        this.sessionId = AppInfoBuilder.getSessionId(builder);
        this.userId = AppInfoBuilder.getUserId(builder);
    }

    public static class AppInfoBuilder {
        /**
         * Defaults are computed per builder instance, when the builder is created.
         */
        public String sessionId = CommonUtils.getDefaultId();
        public String userId = CommonUtils.getDefaultId();
        public static String getSessionId(AppInfoBuilder obj) {
            return obj.sessionId;
        }
        public static String getUserId(AppInfoBuilder obj) {
            return obj.userId;
        }
    }
}
