/*
 * Signs in and out through the VK SDK and reports outcomes through IT.onPluginRetCallback. login
 * builds an auth callback and registers a handler under key 1 of VKLifeCycleObserver's queue that
 * passes the next activity result to VK.onActivityResult with that callback. It then converts the
 * permission string to VKScope values and calls VK.login. A successful login sends the token and
 * the configured VK_APP_ID as type 106; failures are sent as type 101.
 */
package com.fenvitix.auth;

import android.content.Intent;

import com.fenvitix.VKLifeCycleObserver;
import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.api.auth.INTLAuthResult;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.common.VKUtil;
import com.fenvitix.core.auth.AuthInterface;
import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VKAuth implements AuthInterface
{
    /**
     * Report tag; logout uses it, login does not.
     */
    private final String VK_LOGIN_REPORT_TYPE = "VKAuth";

    public VKAuth(String seqID)
    {
        INTLLog.i("[ " + seqID + "] VK Login initialize start");
        VKUtil.initialize(seqID);
    }

    @Override
    public void login(final INTLBaseParams params, String permissions) {
        INTLLog.i("[ " + params.seq_id_ + " ] methodID : " + params.method_id_ + ", login with permissions : " + permissions + ", extra : " + params.extra_json_);

        // Turns the SDK's verdict into a reply: failure code 1 is reported as a cancel (2, 2), and
        // any other code i as 9999 with sub code -1 and "unKnown error i".
        final VKAuthCallback vkLoginCallback = new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken vkAccessToken)
            {
                INTLLog.i("[ " + params.seq_id_ + " ] onSuccess");
                notifyLoginParams(params.seq_id_, params.method_id_, vkAccessToken);
            }
            @Override
            public void onLoginFailed(int i)
            {
                if (1 == i) {
                    INTLLog.i("[ " + params.seq_id_ + " ] onCancel");
                    IT.onPluginRetCallback(101, new INTLAuthResult(params.method_id_, 2, 2, "Cancelled"), params.seq_id_);
                } else {
                    INTLLog.w("[ " + params.seq_id_ + " ] onError,  msg : unKnown error " + i);
                    IT.onPluginRetCallback(101, new INTLAuthResult(params.method_id_, 9999, "vk error occur", -1, "unKnown error " + i), params.seq_id_);
                }
            }
        };

        // Every activity result is forwarded whatever its request code, and the handler removes
        // itself after the first one.
        VKLifeCycleObserver.mActivityMessageQueue.put(1, new IActivityEventHandler() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                INTLLog.i("[ " + params.seq_id_ + " ] onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);
                VK.onActivityResult(requestCode, resultCode, data, vkLoginCallback);
                VKLifeCycleObserver.mActivityMessageQueue.delete(1);
            }
            @Override
            public void onDestroy() {
                INTLLog.i("[ " + params.seq_id_ + " ] onDestroy");
                VKLifeCycleObserver.mActivityMessageQueue.delete(1);
            }
        });

        // Names must match VKScope constant names exactly: "FRIENDS,WALL" gives [FRIENDS, WALL],
        // while "FRIENDS, wall" keeps only FRIENDS. Unmatched names are logged and skipped, and
        // login proceeds even if none remain.
        List<VKScope> scopeList = new ArrayList<>();
        if (EmptyUtils.isNonEmpty(permissions)) {
            String[] pmsList = permissions.split(",");
            for (String curPermission : pmsList) {
                try {
                    VKScope scope = VKScope.valueOf(curPermission);
                    scopeList.add(scope);
                }
                catch (Exception e) {
                    INTLLog.i("[ " + params.seq_id_ + " ] vk permission not exists : " + e.getMessage());
                }
            }
        } else {
            // Without permissions, only OFFLINE is requested.
            VKScope scope = VKScope.valueOf("OFFLINE");
            scopeList.add(scope);
        }

        VK.login(INTLSDK.getActivity(), scopeList);
    }

    /**
     * Reports success with the fixed method id 107 once VK.logout returns.
     */
    @Override
    public void logout(final INTLBaseParams params)
    {
        VK.logout();
        INTLLog.i("[ " + params.seq_id_ + " ] logout success");
        IT.onPluginRetCallback(105, new INTLResult(107, 0), params.seq_id_);
        IT.reportLog(VK_LOGIN_REPORT_TYPE, params.seq_id_);
    }

    /**
     * Sends {"token", "app_id"} as type 106, with app_id read from VK_APP_ID and defaulting to an
     * empty string; a JSON error is only logged and the result is still sent.
     */
    private void notifyLoginParams(String ut_seqid, int method_id, VKAccessToken vkAccessToken)
    {
        INTLAuthPluginResult pluginResult = new INTLAuthPluginResult(method_id);
        pluginResult.channel_ = "VK";
        pluginResult.channelid_ = 19;
        JSONObject dataJson = new JSONObject();

        try {
            String app_id = INTLConfig.getConfig("VK_APP_ID", "");
            dataJson.put("token", vkAccessToken.getAccessToken());
            dataJson.put("app_id", app_id);
            pluginResult.plugin_data_ = dataJson.toString();
        }
        catch (JSONException e) {
            INTLLog.w("[ " + ut_seqid + " ] login json op error: " + e.getMessage());
        }
        INTLLog.i("[ " + ut_seqid + " ] methodID : " + method_id + ", pluginResult : " + pluginResult.toString());
        IT.onPluginRetCallback(106, pluginResult, ut_seqid);
    }
}
