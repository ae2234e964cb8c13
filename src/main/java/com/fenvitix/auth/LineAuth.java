/*
 * Runs sign-in and sign-out through the LINE SDK and reports outcomes to the host through
 * IT.onPluginRetCallback, tagged with the caller's sequence id and method id. The constructor gets
 * the shared LineApiClient from LineUtil. login checks the OS level and the client, then registers
 * a one-shot activity-result handler under key 1 of LineLifeCycleObserver's queue. It then builds
 * the scope list and starts the LINE login activity with request code 14. The handler turns the
 * returned intent into either an access-token payload (type 106) or a failure result (type 101).
 */
package com.fenvitix.auth;

import android.content.Intent;
import android.os.Build;

import com.fenvitix.LineLifeCycleObserver;
import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.api.auth.INTLAuthResult;
import com.fenvitix.common.LineUtil;
import com.fenvitix.core.auth.AuthInterface;
import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LineAuth implements AuthInterface {
    /**
     * Tag passed to IT.reportLog once login reaches the launch step.
     */
    private final String LINE_LOGIN_REPORT_TYPE = "LineLogin";
    /**
     * Request code for the LINE login activity; the result handler acts only on results carrying
     * this code.
     */
    private final int LINE_LOGIN_REQUEST_CODE = 14;

    /**
     * Client taken from LineUtil; while it is null, login and logout stop early with code 17 and
     * sub code 13, telling the caller to set LINE_CHANNEL_ID.
     */
    private LineApiClient lineApiClient;

    public LineAuth(String seq_id) {
        INTLLog.i("[ " + seq_id + "] LineLogin initialize start ");
        if (lineApiClient == null) {
            // LineUtil is set up for this sequence id first, and its client is read afterwards;
            // the field stays null if LineUtil exposes no client.
            LineUtil.initialize(seq_id);
            lineApiClient = LineUtil.lineApiClient;
        }
    }

    /**
     * Each early exit here (old OS, no client, bad scopes) reports a failure with channel "Line"
     * and channel id 14 as type 101, and returns before the report log.
     */
    @Override
    public void login(final INTLBaseParams params, String permissionsUT) {
        INTLLog.i("[ " + params.seq_id_ + " ] methodID : " + params.method_id_ + ", Line login with permissions : " + permissionsUT + ", extra : " + params.extra_json_);

        // The OS check runs only when LineUtil enables version checking; API level 17 is Android
        // 4.2, so older devices get code 7 with sub code -1.
        if (LineUtil.checkSDKVersionIsEnable()) {
            INTLLog.i("[ " + params.seq_id_ + " ] LINE_CHECK_SDK_VERSION_ENABLE is 1 ");
            if(Build.VERSION.SDK_INT < 17){
                INTLLog.w("[ " + params.seq_id_ + " ] line login need android os >= 4.2 !");
                INTLAuthResult authResult = new INTLAuthResult(params.method_id_, 7, -1);
                authResult.channelid_ = 14;
                authResult.channel_ = "Line";
                IT.onPluginRetCallback(101, authResult, params.seq_id_);
                return;
            }
        } else {
            INTLLog.i("[ " + params.seq_id_ + " ] LINE_CHECK_SDK_VERSION_ENABLE is 0 ");
        }

        if(lineApiClient == null) {
            INTLAuthResult result = new INTLAuthResult(params.method_id_, 17, 13, "make sure LINE_CHANNEL_ID in 'assets/INTLConfig.ini'");
            result.channel_ = "Line";
            result.channelid_ = 14;
            IT.onPluginRetCallback(101, result, params.seq_id_);
            return;
        }

        // The handler is registered before the activity starts, so the result intent has a
        // receiver; it captures the seq and method ids for the reply.
        setLineLoginCallback(params.seq_id_, params.method_id_);

        List<Scope> scopeList = new ArrayList<>();
        // Empty or missing permissions fall back to PROFILE plus OPENID_CONNECT.
        if (EmptyUtils.isEmpty(permissionsUT)) {
            scopeList.add(Scope.PROFILE);
            scopeList.add(Scope.OPENID_CONNECT);
        } else {
            // The split does not trim, so "profile,openid" becomes ["profile", "openid"] while
            // "profile, openid" keeps the leading space on the second name before the SDK converts
            // them to Scope values.
            String[] perList = permissionsUT.split(",");
            ArrayList<String> list = new ArrayList<>();
            Collections.addAll(list,perList);

            try{
                scopeList = Scope.convertToScopeList(list);
            }
            catch (Exception e){
                INTLLog.e("[ " + params.seq_id_ + " ] catch exception : " + e.getMessage());
                INTLAuthResult result = new INTLAuthResult(params.method_id_, 1000, 1000, "catch exception : " + e.getMessage());
                result.channelid_ = 14;
                result.channel_ = "Line";
                IT.onPluginRetCallback(101, result, params.seq_id_);
                return;
            }
        }

        try {
            final LineAuthenticationParams.Builder builder = new LineAuthenticationParams.Builder().scopes(scopeList);
            INTLLog.i("[ " + params.seq_id_ + " ] lineLogin with permission : " + Arrays.deepToString(scopeList.toArray()));
            // The intent combines the current activity, the configured channel id and the chosen
            // scopes.
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    INTLSDK.getActivity(),
                    LineUtil.getLineChannelID(),
                    builder.build());

            // The outcome arrives later in the handler from setLineLoginCallback, matched by this
            // request code.
            INTLSDK.getActivity().startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE);
        } catch (Exception e) {
            INTLLog.e("[ " + params.seq_id_ + " ] loginWithPermissions error, Exception : " + e.getMessage());

            INTLAuthResult result = new INTLAuthResult(params.method_id_, 9999, "line error occur", 1000, e.getMessage());
            result.channel_ = "Line";
            result.channelid_ = 14;
            IT.onPluginRetCallback(101, result, params.seq_id_);
        }
        // Reached after a launch and after a caught launch failure, but not after the earlier
        // returns.
        IT.reportLog(LINE_LOGIN_REPORT_TYPE, params.seq_id_);
    }

    /**
     * Applies the same OS gate and client check as login, but sends failures as type 105 with
     * plain INTLResult values and no channel fields.
     */
    @Override
    public void logout(final INTLBaseParams params) {
        if (LineUtil.checkSDKVersionIsEnable()) {
            INTLLog.i("[ " + params.seq_id_ + " ] LINE_CHECK_SDK_VERSION_ENABLE is 1 ");
            if(Build.VERSION.SDK_INT < 17){
                INTLLog.i("[ " + params.seq_id_ + " ] line login need android os >= 4.2 !");
                IT.onPluginRetCallback(105, new INTLResult(params.method_id_, 7, -1), params.seq_id_);
                return;
            }
        } else {
            INTLLog.i("[ " + params.seq_id_ + " ] LINE_CHECK_SDK_VERSION_ENABLE is 0 ");
        }

        if(lineApiClient == null) {
            IT.onPluginRetCallback(105, new INTLResult(params.method_id_, 17, 13,  "make sure LINE_CHANNEL_ID in 'assets/INTLConfig.ini'"), params.seq_id_);
            return;
        }
        // The SDK logout runs on a new thread, so the success reply (code 0) is sent from that
        // thread once the SDK call returns, not from the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run(){
                lineApiClient.logout();

                IT.onPluginRetCallback(105, new INTLResult(params.method_id_, 0), params.seq_id_);
                INTLLog.i("[ " + params.seq_id_ + " ] Line logout success");
            }
        }).start();
    }

    /**
     * Stores a handler under key 1 of LineLifeCycleObserver's queue. It serves one LINE login
     * result and then removes itself, or removes itself when the activity is destroyed.
     */
    private void setLineLoginCallback(final String seqID, final int methodID) {
        INTLLog.i("[ " + seqID + " ] setLineLoginCallback is start");

        LineLifeCycleObserver.mActivityMessageQueue.put(1, new IActivityEventHandler() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                INTLLog.i("[ " + seqID + " ] setLineLoginCallback onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);
                // Results with other request codes are ignored and leave the handler in place for
                // the LINE result.
                if (requestCode == LINE_LOGIN_REQUEST_CODE) {
                    // Removed before parsing, so a later result cannot reach this handler a second
                    // time.
                    LineLifeCycleObserver.mActivityMessageQueue.delete(1);
                    LineLoginResult result = LineLoginApi.getLoginResultFromIntent(intent);

                    INTLLog.i("[ " + seqID + " ] result.getResponseCode() : " + result.getResponseCode());
                    switch (result.getResponseCode()) {
                        // Only the access token string is passed on, as plugin_data_
                        // {"access_token": "..."}, with channel "Line" and id 14, sent as type
                        // 106.
                        case SUCCESS:
                            INTLAuthPluginResult pluginResult = new INTLAuthPluginResult(methodID);
                            pluginResult.channel_ = "Line";
                            pluginResult.channelid_ = 14;
                            JSONObject pluginDataJson = new JSONObject();
                            try {
                                pluginDataJson.put("access_token", result.getLineCredential().getAccessToken().getTokenString());
                                pluginResult.plugin_data_ = pluginDataJson.toString();
                            } catch (Exception ex) {
                                INTLLog.e("[ " + seqID + " ] catch exception : " + ex.getMessage());
                                INTLAuthResult authResult = new INTLAuthResult(methodID, 1000, 1000, "catch excption : " + ex.getMessage());
                                authResult.channel_ = "Line";
                                authResult.channelid_ = 14;
                                IT.onPluginRetCallback(101, authResult, seqID);
                                return;
                            }
                            INTLLog.i("[ " + seqID + " ] pluginResult = " + pluginResult.toString());
                            IT.onPluginRetCallback(106, pluginResult, seqID);
                            break;
                        // User cancel and authentication-agent error both map to code 2, with the
                        // response code's enum ordinal as sub code.
                        case CANCEL:
                        case AUTHENTICATION_AGENT_ERROR:
                            INTLLog.i("[ " + seqID + " ] Line Login Cancel by user");
                            INTLAuthResult authResult = new INTLAuthResult(methodID, 2, result.getResponseCode().ordinal(), "Cancelled");
                            authResult.channel_ = "Line";
                            authResult.channelid_ = 14;
                            IT.onPluginRetCallback(101, authResult, seqID);
                            break;
                        // Every other response code maps to 9999, again with the enum ordinal as
                        // sub code.
                        default:
                            INTLLog.i("[ " + seqID + " ] An authentication agent error occurred.");
                            INTLAuthResult authResult1 = new INTLAuthResult(methodID, 9999, result.getResponseCode().ordinal(), "An authentication agent error occurred. ");
                            authResult1.channelid_ = 14;
                            authResult1.channel_ = "Line";
                            IT.onPluginRetCallback(101, authResult1, seqID);
                            return;
                    }
                }
            }

            @Override
            public void onDestroy() {
                INTLLog.i("[ " + seqID + " ] setLineLoginCallback onDestroy");
                LineLifeCycleObserver.mActivityMessageQueue.delete(1);
            }
        });
    }
}
