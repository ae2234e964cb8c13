// Stand-in for the SDK core's sign-in API that the game calls: it hands the call to the channel's
// plug-in (com.fenvitix.auth.*Auth, through AuthInterface/AutoLoginInterface) and keeps the last
// successful sign-in, which IT.onPluginRetCallback fills from the plug-in's 106 result.
package com.fenvitix.api.auth;

import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.core.auth.AuthInterface;
import com.fenvitix.core.auth.AutoLoginInterface;

public class INTLAuth {
    private static INTLAuthResult sAuthResult = new INTLAuthResult();

    public static INTLAuthResult getAuthResult() {
        return sAuthResult;
    }

    public static void setAuthResult(INTLAuthResult result) {
        sAuthResult = result;
    }

    /** Signs in with the channel (Facebook, Google, Line, Twitter, VK); returns the seq id. */
    public static String login(String channel, String permissions, String extraJson) throws Exception {
        INTLBaseParams params = INTLSDK.params(102, extraJson);
        ((AuthInterface) INTLSDK.plugin("auth", channel)).login(params, permissions);
        return params.seq_id_;
    }

    /** Signs in again with the channel of the last sign-in, where its plug-in can. */
    public static String autoLogin() throws Exception {
        INTLBaseParams params = INTLSDK.params(101, "");
        ((AutoLoginInterface) INTLSDK.plugin("auth", sAuthResult.channel_)).autoLogin(params, "");
        return params.seq_id_;
    }

    public static String logout(String channel) throws Exception {
        INTLBaseParams params = INTLSDK.params(107, "");
        ((AuthInterface) INTLSDK.plugin("auth", channel)).logout(params);
        return params.seq_id_;
    }
}
