/*
 * Runs a Facebook SDK login or logout and reports each outcome through IT.onPluginRetCallback. A
 * login first logs the SDK out and builds the permission list. It then puts a handler under key 1
 * in FacebookLifeCycleObserver's activity queue, so activity results reach a new CallbackManager,
 * registers success, cancel and error callbacks on that manager, and only then starts the login
 * flow. Success sends the access token and configured app id as JSON. Cancel, SDK errors and
 * thrown exceptions all go through notifyError, whose route depends on the handleErrorInternally
 * flag read from the call's extra JSON.
 */
package com.fenvitix.auth;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenvitix.FacebookLifeCycleObserver;
import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.api.auth.INTLAuthResult;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.common.FacebookUtil;
import com.fenvitix.core.auth.AuthInterface;
import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuth implements AuthInterface {

    private final String FACEBOOK_LOGIN_REPORT_TYPE = "FacebookAuth";
    private final String HANDLE_ERROR_INTERNALLY = "handleErrorInternally";

    public FacebookAuth(String seq_id){
        INTLLog.i("[ " + seq_id + "] Facebook Login initialize start");
        FacebookUtil.initialize(seq_id);
    }

    @Override
    public void login(final INTLBaseParams params, String permissions) {
        INTLLog.i("[ " + params.seq_id_ +" ] methodID : " + params.method_id_ + ", login with permissions : " + permissions + ", extra : " + params.extra_json_ );

        // Read once here and captured by every callback below, so all errors from this login
        // attempt take the same route through notifyError.
        final boolean handleErrorInternally = IT.getJsonBoolean(params.extra_json_, HANDLE_ERROR_INTERNALLY);
        // If logOut throws, the failure is reported with code 1501 through handleWebViewError, and
        // the method returns before any handler or callback is registered.
        try{
            /* Reset user information */
            LoginManager.getInstance().logOut();
        }catch (Exception exception){
            exception.printStackTrace();
            handleWebViewError(params, exception.getMessage(), handleErrorInternally);
            return;
        }

        List<String> permissionList = new ArrayList<>();

        // Splits on commas and drops whitespace around each one, e.g. " email , user_friends "
        // trims and splits to [email, user_friends]; null or empty input leaves the list empty.
        if (EmptyUtils.isNonEmpty(permissions))
            Collections.addAll(permissionList, permissions.trim().split("\\s*,\\s*"));

        // An absent or empty permission string falls back to email and public_profile.
        if (permissionList.size() == 0) {
            permissionList.add("email");
            permissionList.add("public_profile");
        }

        INTLLog.i("[ " + params.seq_id_ + " ] facebook permission list : " + Arrays.deepToString(permissionList.toArray()));


        /* Callback Manager */
        final CallbackManager callbackManager = CallbackManager.Factory.create();
        // The handler under key 1 is the only link from the activity's result to this call's
        // CallbackManager. Both methods delete key 1, so the handler serves one result or ends
        // when the activity is destroyed.
        FacebookLifeCycleObserver.mActivityMessageQueue.put(1 , new IActivityEventHandler(){

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                INTLLog.i("[ " + params.seq_id_ +" ] onActivityResult, requestCode : " + requestCode +  ", resultCode : "+ resultCode);
                // Must run before the delete so the SDK can dispatch the result to onSuccess,
                // onCancel or onError.
                callbackManager.onActivityResult(requestCode, resultCode, data);
                FacebookLifeCycleObserver.mActivityMessageQueue.delete(1);
            }

            @Override
            public void onDestroy() {
                INTLLog.i("[ " + params.seq_id_ +" ] onDestroy");
                FacebookLifeCycleObserver.mActivityMessageQueue.delete(1);
            }
        });

        // Registered before logInWithReadPermissions starts the flow, so the result that later
        // arrives through onActivityResult has a callback to reach.
        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Get the access token
                        INTLLog.i("[ " + params.seq_id_ +" ] onSuccess");
                        notifyLoginParams(params.seq_id_, params.method_id_,loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        INTLLog.i("[ " + params.seq_id_ +" ] onCancel");
                        // Cancellation gets the message "Cancelled" and takes the same notifyError
                        // route as real errors.
                        INTLAuthResult result = new INTLAuthResult(params.method_id_, 2, 2, "Cancelled");
                        notifyError(result, params.seq_id_,handleErrorInternally);

                    }

                    // The SDK's exception message is copied into the result, so the caller sees
                    // the library's own error text with third code -1.
                    @Override
                    public void onError(FacebookException exception) {
                        INTLLog.w("[ " + params.seq_id_ +" ] onError,  msg : " + exception.getMessage());
                        // upload third-party error info
                        INTLAuthResult result = new INTLAuthResult(params.method_id_, 9999, "facebook error occur", -1, exception.getMessage());
                        notifyError(result, params.seq_id_,handleErrorInternally);
                    }
                });

        // An exception while starting the flow is reported like an SDK error, but with third code
        // 11 instead of -1.
        try{
            LoginManager.getInstance().logInWithReadPermissions(INTLSDK.getActivity(),permissionList);
        }catch (Exception e){
            INTLLog.w("[ " + params.seq_id_ +" ] logInWithReadPermissions error, message : " + e.getMessage());
            notifyError(new INTLAuthResult(params.method_id_, 9999, "facebook error occur", 11, e.getMessage()), params.seq_id_,handleErrorInternally);
        }


        // Runs whether or not the flow started, because the login result itself only arrives later
        // through the callbacks.
        IT.reportLog(FACEBOOK_LOGIN_REPORT_TYPE, params.seq_id_);

    }

    /**
     * Used by both login and logout when LoginManager.logOut throws, with 1501 in both code
     * fields.
     */
    private void handleWebViewError(INTLBaseParams params, String exception_message, boolean handleErrorInternally) {
        notifyError(new INTLAuthResult(params.method_id_, 1501, "facebook error occur", 1501, exception_message), params.seq_id_, handleErrorInternally);
    }

    /**
     * Success is reported with callback 105 only when logOut returns normally; a thrown exception
     * goes through notifyError with handleErrorInternally false, that is to callback 101.
     */
    @Override
    public void logout(INTLBaseParams params) {
        /* Reset user information */
        try{
            LoginManager.getInstance().logOut();
        }catch (Exception e){
            e.printStackTrace();
            handleWebViewError(params, e.getMessage(), false);
            return;
        }

        INTLLog.i("[ " + params.seq_id_ + " ] logout success");
        IT.onPluginRetCallback(105, new INTLResult(107, 0), params.seq_id_);

    }

    /**
     * Puts the token string and the FACEBOOK_APP_ID config value (empty string when unset) into
     * plugin_data_, e.g. {"access_token":"...","app_id":"..."}. The channel name and id 4 are set
     * first, so they are present even if building the JSON throws.
     */
    private void notifyLoginParams(String seq_id, int methodID, AccessToken accessToken){
        INTLAuthPluginResult pluginResult = new INTLAuthPluginResult(methodID);
        pluginResult.channel_ = "Facebook";
        pluginResult.channelid_ = 4;
        JSONObject object = new JSONObject();
        try {
            String appID = INTLConfig.getConfig("FACEBOOK_APP_ID", "");
            object.put("access_token", accessToken.getToken());
            object.put("app_id", appID);
            pluginResult.plugin_data_= object.toString();

        } catch (JSONException e) {
            INTLLog.w( "[ " + seq_id + " ] login json op error: " + e.getMessage());
        }

        INTLLog.i("[ " + seq_id + " ] methodID : " + methodID + ", pluginResult : " + pluginResult.toString() + ", graph domain : " + accessToken.getGraphDomain());
        IT.onPluginRetCallback(106, pluginResult, seq_id);

    }

    /**
     * When handleErrorInternally is false, the raw result goes to callback 101. When true, the
     * result is turned into JSON, wrapped in an INTLAuthPluginResult tagged with the Facebook
     * channel and sent to callback 106, the same one onSuccess uses. If that conversion throws,
     * only a warning is logged and no callback is made.
     */
    private void notifyError(final  INTLAuthResult result, final String seq_id, boolean handleErrorInternally){

        if (!handleErrorInternally){
            IT.onPluginRetCallback(101, result, seq_id);
        }else{

            try {

                INTLAuthPluginResult pluginResult  = new INTLAuthPluginResult(result.toJSONObject());
                pluginResult.channel_ = "Facebook";
                pluginResult.channelid_ = 4;

                IT.onPluginRetCallback(106, pluginResult, seq_id);

            }catch (JSONException e){
                INTLLog.w( "[ " + seq_id + " ] notifyError JSON parse error: " + e.getMessage());
            }
        }


    }
}
