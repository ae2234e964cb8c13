// Stand-in for the crash-report SDK (com.uqm.crashsight.crashreport.CrashReport), a reporting service
// that is not rebuilt. It keeps its settings and the reports it is given, so a run or a test can
// show what the app reported.
package com.uqm.crashsight.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashReport {

    public static String serverUrl;
    public static String appId;
    public static boolean started;
    /** Each report as {category, name, message, stack, extra}. */
    public static final List<Object[]> reports = new ArrayList<>();

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
        started = true;
    }

    public static void startCrashReport() {
        started = true;
    }

    public static void closeCrashReport() {
        started = false;
    }

    public static void postException(int category, String name, String message, String stack, Map<String, String> extra) {
        reports.add(new Object[]{category, name, message, stack, extra});
    }
}
