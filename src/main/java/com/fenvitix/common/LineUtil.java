/*
 * Builds one shared Line API client from the configured channel id and reports the Line plugin,
 * once INTLSDK has an activity. initialize builds lineApiClient at most once; an empty
 * LINE_CHANNEL_ID leaves it null and is only logged. Version lookups return a fixed string rather
 * than asking the Line library.
 */
package com.fenvitix.common;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;

public class LineUtil {
    public static final String INTL_LINE_PLUGIN = "INTLLine";
    public static final String INTL_LINE_CHANNEL = "Line";
    public static final int INTL_LINE_CHANNELID = 14;
    public static final String LINE_CHANNEL_APPID = "LINE_CHANNEL_ID";
    public static final String LINE_CHECK_SDK_VERSION_ENABLE = "LINE_CHECK_SDK_VERSION_ENABLE";
    /**
     * Stays null until initialize runs with an activity and a non-empty channel id, so callers
     * must check for null before use.
     */
    public static LineApiClient lineApiClient;

    public static String getLineChannelID()
    {
        // Returns an empty string when the key is absent, which initialize treats as not
        // configured.
        return INTLConfig.getConfig(LINE_CHANNEL_APPID,"");
    }

    public static boolean checkSDKVersionIsEnable()
    {
        // Version checking counts as enabled when the key is absent.
        return INTLConfig.getConfig(LINE_CHECK_SDK_VERSION_ENABLE, true);
    }

    public static String getLineSDKVersion(String traceId)
    {
        String lineSdkVersion = "";
        try {
            lineSdkVersion = "5.6.2";
        } catch (Exception ex) {
            INTLLog.e("[ " + traceId + " ] catch exception : " + ex.getMessage());
        }

        return lineSdkVersion;
    }

    public static void initialize(String traceId)
    {
        if(INTLSDK.getActivity() != null)
        {
            // Once the client is built it is kept, so a later change to LINE_CHANNEL_ID does not
            // rebuild it.
            if(lineApiClient == null)
            {
                if(EmptyUtils.isEmpty(getLineChannelID()))
                {
                    INTLLog.i("[ " + traceId + " ] " + "config LINE_CHANNEL_ID is empty !");
                }
                else
                {
                    INTLLog.i("[ " + traceId + " ] " + "LINE_CHANNEL_ID is " + getLineChannelID());
                    LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(INTLSDK.getActivity(), getLineChannelID());
                    lineApiClient = apiClientBuilder.build();
                }
            }

            // This report is sent even when no client was built, for example when the channel id
            // is empty.
            IT.reportPlugin(INTL_LINE_PLUGIN,"1.16.01.624", INTL_LINE_CHANNEL, getLineSDKVersion(traceId), traceId);
        }
        else
        {
            INTLLog.e("[ " + traceId + " ]" + "must execute INTLSDK.initialize() first !!!");
        }
    }


    public static String getSDKVersion(String traceId) {

        String sdkVersion = getLineSDKVersion(traceId);
        INTLLog.e("[ " + traceId + " ]" + " sdkVersion : " + sdkVersion);
        return sdkVersion;
    }
}
