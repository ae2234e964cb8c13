// Stand-in for the Facebook SDK (sign-in service, not rebuilt): keeps the app id and settings.
package com.facebook;

import android.content.Context;

import java.util.EnumSet;

public class FacebookSdk {
    private static String applicationId;
    private static boolean initialized;
    private static boolean debugEnabled;
    private static final EnumSet<LoggingBehavior> LOGGING = EnumSet.noneOf(LoggingBehavior.class);

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /**
     * Only sets a flag, unlike the SDK's full setup.
     */
    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        LOGGING.add(behavior);
    }

    /** The version of the stand-in, in the SDK's format. */
    public static String getSdkVersion() {
        return "16.0.0";
    }
}
