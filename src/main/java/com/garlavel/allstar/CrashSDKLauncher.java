/*
 * Starts the crash-report library from settings in the INTLConfig.ini asset and offers helpers
 * that post handled errors to it. init reads an optional report server URL and a required app id,
 * applies the URL before initializing with the id, and sets a static flag so later calls are
 * skipped. reRegistAllMonitors restarts reporting only once that flag is set. Every report method
 * posts with the same category value 4, and a Throwable is first turned into its text stack trace.
 */
package com.garlavel.allstar;

import android.content.Context;
import android.util.Log;

import com.uqm.crashsight.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Properties;

public class CrashSDKLauncher {

    private static final String TAG = "CrashSDKLauncher";

    /**
     * Stays false when the app id key is missing or empty, so a later init call tries again.
     */
    private static boolean isInit = false;

    public static void init(Context context) {
        if (isInit) {
            Log.i(TAG, "Crash SDK already init");
            return;
        } else if (context == null) {
            return;
        }

        String serverUrl = null;
        String appid = null;
        try {
            Context c = context;
            InputStream inputStream = c.getResources().getAssets().open("INTLConfig.ini");
            Properties properties = new Properties();
            properties.load(inputStream);

            serverUrl = properties.getProperty("CRASHSIGHT_REPORT_URL_ANDROID", "");
            // An absent key yields the default "", which skips setting the server URL without
            // stopping init.
            if (serverUrl != null && serverUrl.length() != 0) {
                Log.i(TAG, "serverUrl:" + serverUrl);
                CrashReport.setServerUrl(serverUrl.trim());
            } else {
                Log.d(TAG, "no key: CRASHSIGHT_REPORT_URL_ANDROID");
            }

            appid = properties.getProperty("CRASHSIGHT_APP_ID_ANDROID", "");
            if (appid != null && appid.length() != 0) {
                Log.i(TAG, "appid:" + appid);
                CrashReport.initCrashReport(context, appid.trim(), false);
            } else {
                Log.d(TAG, "no key: CRASHSIGHT_APP_ID_ANDROID");
                return;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "init");
        isInit = true;
    }

    public static void reRegistAllMonitors() {
        if (!isInit) {
            Log.i(TAG, "reRegistAllMonitors, Crash SDK have not init in Android native layer");
            return;
        }
        Log.i(TAG, "reRegistAllMonitors");
        CrashReport.closeCrashReport();
        CrashReport.startCrashReport();
    }

    /**
     * Folds the message and the code into the message and stack fields. For example, code 5 with
     * "timeout" posts "errorMsg = timeout" with stack "errorCode = 5" and no extra data.
     */
    public static void reportError(String extraInfo, int errorCode, String errorMsg) {
        String eventName = extraInfo;
        String errorMessage = "errorMsg = " + errorMsg;
        String stackDetail = "errorCode = " + errorCode;

        reportException(eventName, errorMessage, stackDetail, null);
    }

    public static void reportException(String eventName, Throwable t) {
        CrashReport.postException(4, eventName, t.toString(), stackToString(t), null);
    }

    public static void reportException(String eventName, String errorMessage, String stackDetail, HashMap<String, String> extraInfo) {
        CrashReport.postException(4, eventName, errorMessage, stackDetail, extraInfo);
    }

    /**
     * Prints the stack trace into an in-memory writer and returns its text. Closing a StringWriter
     * leaves the buffered text readable.
     */
    public static String stackToString(Throwable t) {
        Writer writer = new StringWriter();
        try {
            t.printStackTrace(new PrintWriter(writer));
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }
}
