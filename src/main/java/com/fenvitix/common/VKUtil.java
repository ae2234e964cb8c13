/*
 * Starts the VK SDK once with the application context and reports the VK plugin with the VK API
 * version. The sdkInitialized flag gates both steps, so later calls only log a warning and do not
 * report again.
 */
package com.fenvitix.common;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;
import com.vk.api.sdk.VK;

public class VKUtil {
    public static final String VK_PLUGIN = "INTLVK";
    public static final String VK_CHANNEL = "VK";
    public static final int VK_CHANNELID = 19;

    public static final String VK_APP_ID = "VK_APP_ID";

    /**
     * Set only after VK.initialize returns. If that call throws, the flag stays false and the next
     * call tries again.
     */
    private static boolean sdkInitialized = false;

    public static void initialize(String traceId)
    {
        if(INTLSDK.getActivity() != null)
        {
            if(!sdkInitialized) {
                VK.initialize(INTLSDK.getActivity().getApplicationContext());
                sdkInitialized = true;
                IT.reportPlugin(VK_PLUGIN,"1.16.01.624", VK_CHANNEL, VK.getApiVersion(), traceId);
            }
            else
            {
                INTLLog.w("[ " + traceId + " ] VK has init, not need to init again");
            }
        }
        else
        {
            INTLLog.w("[ " + traceId + "] must execute INTLSDK.initialize() first !!!");
        }
    }

    public static String getSDKVersion(String traceId) {

        String sdkVersion = VK.getApiVersion();
        INTLLog.e("[ " + traceId + " ]" + " sdkVersion : " + "sdkVersion" + sdkVersion);
        return sdkVersion;
    }
}
