/*
 * Starts the Facebook SDK and reports the plugin once INTLSDK has an activity, taking the app id
 * from INTLConfig. initialize must run after INTLSDK setup; without an activity it only logs a
 * warning. Later calls skip SDK start-up but still apply debug mode and logging and report again.
 */
package com.fenvitix.common;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

public class FacebookUtil {

    public static final String FACEBOOK_PLUGIN = "INTLFacebook";
    public static final String FACEBOOK_CHANNEL = "Facebook";
    public static final int FACEBOOK_CHANNELID = 4;

    public static final String FACEBOOK_APP_ID = "FACEBOOK_APP_ID";

    public static void initialize(String traceId) {
        if (INTLSDK.getActivity() != null) {
            // The app id is set before sdkInitialize so that start-up runs with the configured id;
            // a missing FACEBOOK_APP_ID key gives an empty id.
            if(!FacebookSdk.isInitialized())
            {
                String appId = INTLConfig.getConfig(FACEBOOK_APP_ID,"");
                INTLLog.i("[ " + traceId + " ]" + " facebook app id : " + appId);
                FacebookSdk.setApplicationId(appId);
                FacebookSdk.sdkInitialize(INTLSDK.getActivity().getApplicationContext());
            }
            else
            {
                INTLLog.w("[ " + traceId + " ] Facebook has init, not need to init again");
            }

            // This runs on every call that has an activity, so debug mode follows the current IT
            // setting even when the SDK was already started.
            FacebookSdk.setIsDebugEnabled(IT.getDebugMode(FACEBOOK_CHANNEL,false));
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            IT.reportPlugin(FACEBOOK_PLUGIN, "1.16.01.624", FACEBOOK_CHANNEL, FacebookSdk.getSdkVersion(), traceId);
        }
        else
        {
            INTLLog.w("[ " + traceId + "] must execute INTLSDK.initialize() first !!!");
        }
    }

    public static String getSDKVersion(String traceId) {

        String sdkVersion = FacebookSdk.getSdkVersion();
        // Logs at error level even though this is a normal version lookup.
        INTLLog.e("[ " + traceId + " ]" + " sdkVersion : " + sdkVersion);
        return sdkVersion;
    }

}
