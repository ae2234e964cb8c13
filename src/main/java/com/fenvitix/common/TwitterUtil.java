/*
 * Reports the Twitter plugin when INTLSDK has an activity, passing no channel or library version.
 * getSDKVersion returns the version name of the host app's own package, read from the package
 * manager.
 */
package com.fenvitix.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

public class TwitterUtil {

    public final static String TWITTER_Pugin = "INTLTwitter";

    public final static String TWITTER_CHANNEL = "INTLTwitter";

    public static void initialize(String traceId) {
        if (INTLSDK.getActivity() != null) {
            IT.reportPlugin(TWITTER_Pugin,"1.16.01.624", null, null, traceId);
        }
        else
        {
            INTLLog.w("[ " + traceId + "] must execute INTLSDK.initialize() first !!!");
        }
    }

    public static String getSDKVersion(String traceId) {

        String sdkVersion = "";
        try {
            // Precondition: INTLSDK.getActivity() returns an activity, because it is used here
            // with no null check. If the package is not found, the result stays an empty string.
            PackageManager manager = INTLSDK.getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(INTLSDK.getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            sdkVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        INTLLog.e("[ " + traceId + " ]" + " sdkVersion : " + "sdkVersion" + sdkVersion);
        return sdkVersion;
    }
}
