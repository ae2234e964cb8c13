/*
 * Signs in to Twitter through a web page driven by TwitterWrapper and reports results through
 * IT.onPluginRetCallback. login reads the page address from INTLConfig and registers a handler
 * under key 1 of TwitterLifeCycleObserver's queue that forwards the matching activity result to
 * TwitterWrapper. It may clear the stored session first, then starts TwitterWrapper.login with a
 * callback. That callback turns a session holding token and secret into a JSON payload (type 106)
 * or reports failure (type 101). logout clears the wrapper session and reports success at once.
 */
package com.fenvitix.auth;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvitix.TwitterLifeCycleObserver;
import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.api.auth.INTLAuthResult;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.common.TwitterUtil;
import com.fenvitix.core.auth.AuthInterface;
import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;
import com.fenvitix.wrapper.TwitterWrapper;
import com.fenvitix.wrapper.TwitterWrapperCallback;
import com.fenvitix.wrapper.TwitterWrapperSession;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterAuth implements AuthInterface {

    /**
     * Boolean key read from extra_json_. When true, login first logs the wrapper session out, and
     * fillParamsWithAccessToken copies its value into the success payload.
     */
    private final String CLEAR_TWITTER_COOKIE = "clearTwitterCookie";
    private final String TWITTER_LOGIN_REPORT_TYPE = "TwitterLogin";

    private final String LABEL_TWITTER_WEB_LOGIN_URL = "TWITTER_WEB_LOGIN_URL";
    private final String DEFAULT_TWITTER_WEB_LOGIN_URL = "https://cdn.gamesdk.example/v2/release/jssdk/twitterlogin.html";
    private final String LABEL_GAME_ID = "GAME_ID";
    /**
     * Channel name and id that fillParamsWithAccessToken puts on the success payload.
     */
    public static final String TWITTER_CHANNEL = "Twitter";
    public static final int TWITTER_CHANNELID = 9;

    /**
     * Each instance sets up TwitterUtil for its sequence id.
     */
    public TwitterAuth(String seqID) {
        INTLLog.i("[ " + seqID + "] TwitterLogin initialize start ");
        TwitterUtil.initialize(seqID);
    }

    /**
     * An empty configured URL fails at once with code 11 and sub code -1, before any handler is
     * registered.
     */
    @Override
    public void login(final INTLBaseParams params, String permissions) {
        INTLLog.i("[ " + params.seq_id_ + " ] methodID : " + params.method_id_ + ", Twitter login with permissions : " + permissions + ", extra : " + params.extra_json_);

        String twitterWebLoginUrl = INTLConfig.getTwitterUrl();

        if (EmptyUtils.isEmpty(twitterWebLoginUrl)) {
            IT.onPluginRetCallback(101, new INTLAuthResult(params.method_id_, 11, "Twitter using web login but login url is empty", -1, ""), params.seq_id_);
            INTLLog.i("[ " + params.seq_id_ + " ] Twitter using web login but login url is empty");
            return;
        }

        INTLLog.i("[ " + params.seq_id_ + " ] TwitterLoginUsingWeb, TwitterWeb login with url: " + twitterWebLoginUrl);

        // The handler is registered before the wrapper starts, so the web-login activity result
        // can be forwarded; key 1 is the slot both the result and destroy paths delete.
        TwitterLifeCycleObserver.mActivityMessageQueue.put(1,new IActivityEventHandler() {
            // Set when a matching result arrives, so onDestroy can tell whether the login activity
            // already answered.
            private boolean bActivityCallbackFlag = false;

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                INTLLog.i("[ " + params.seq_id_ + " ] Twitter onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);
                // Only results carrying the wrapper's own request code are handled; others leave
                // the handler registered.
                if (requestCode == TwitterWrapper.getRequestCode()) {
                    // A null result intent is reported as code 2 with sub code -1, and the intent
                    // is still passed to the wrapper below.
                    if(null == data){
                        IT.onPluginRetCallback(101, new INTLAuthResult(params.method_id_, 2, "twitter error occur", -1, "activity destroyed with out twitter callback"), params.seq_id_);
                    }
                    bActivityCallbackFlag = true;
                    TwitterWrapper.onActivityResult(requestCode, resultCode, data);
                    TwitterLifeCycleObserver.mActivityMessageQueue.delete(1);

                }
            }

            @Override
            public void onDestroy() {
                INTLLog.i("[ " + params.seq_id_ + " ] Twitter lifecycle onDestroy");
                // If the activity is destroyed before any matching result, a code 2 failure is
                // sent so the caller is not left waiting.
                if (!bActivityCallbackFlag) {
                    IT.onPluginRetCallback(101, new INTLAuthResult(params.method_id_, 2, "twitter error occur", -1, "activity destroyed with out twitter callback"), params.seq_id_);
                }
                TwitterLifeCycleObserver.mActivityMessageQueue.delete(1);
            }
        });

        try {
            // Malformed extra JSON is only logged; login goes on without clearing the session.
            if (!TextUtils.isEmpty(params.extra_json_)) {
                JSONObject jsonObject = new JSONObject(params.extra_json_);
                if (jsonObject.has(CLEAR_TWITTER_COOKIE) && jsonObject.getBoolean(CLEAR_TWITTER_COOKIE)) {
                    TwitterWrapper.logout(INTLSDK.getActivity().getApplicationContext());
                }
            }
        } catch (JSONException e) {
            INTLLog.e("[ " + params.seq_id_ + " ] Twitter login json op error : " + e.getMessage());
        }

        TwitterWrapper.login(INTLSDK.getActivity(), twitterWebLoginUrl, new TwitterWrapperCallback() {
            @Override
            public void onSuccess(TwitterWrapperSession sessionInfo) {

                if (null != sessionInfo) {
                    String twitterID = sessionInfo.getUserId();
                    String twitterName = sessionInfo.getUserName();

                    INTLLog.i("[ " + params.seq_id_ + " ] Twitter success data, userId : " + twitterID + ", userName : " + twitterName);

                    String oauthToken = sessionInfo.getAuthToken();
                    String oauthTokenSecret = sessionInfo.getAuthTokenSecret();

                    // Both token and secret must be non-empty; if either is missing, code 9999
                    // with sub code -1 is reported.
                    if (EmptyUtils.isEmpty(oauthToken) || EmptyUtils.isEmpty(oauthTokenSecret)) {
                        INTLLog.e("[ " + params.seq_id_ + " ] Twitter login success, but return empty TwitterSession | TwitterAuthToken");
                        IT.onPluginRetCallback(101, new INTLAuthResult(params.method_id_, 9999, "Twitter error occur", -1, "Twitter login success, but return empty TwitterSession | TwitterAuthToken"), params.seq_id_);
                        return;
                    }

                    fillParamsWithAccessToken(params.extra_json_, params.method_id_, params.seq_id_, oauthToken, oauthTokenSecret);
                } else {
                    // A null session gets the same failure as a session with a missing token.
                    INTLLog.e("[ " + params.seq_id_ + " ] Twitter login success, but return empty TwitterSession | TwitterAuthToken");
                    IT.onPluginRetCallback(101, new INTLAuthResult(params.method_id_, 9999, "Twitter error occur", -1, "Twitter login success, but return empty TwitterSession | TwitterAuthToken"), params.seq_id_);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                INTLLog.e("[ " + params.seq_id_ + " ] Twitter login failure, code : " + errorCode + ", msg : " + errorMsg);
                // Maps wrapper codes to reply codes: 0 or -2 gives code 2 with sub code 1; 1501 is
                // kept as both code and sub code; any other code, e.g. 42, gives code 9999 with
                // sub code 42.
                int subCode;
                switch (errorCode) {
                    case 0:
                    case -2:
                        subCode = 1;
                        errorCode = 2;
                        break;
                    case 1501:
                        subCode = errorCode;
                        break;
                    default:
                        subCode = errorCode;
                        errorCode = 9999;
                        break;
                }

                IT.onPluginRetCallback(101, new INTLAuthResult(params.method_id_, errorCode, subCode, "Cancelled"), params.seq_id_);
            }
        });
        // Runs once login has been handed to the wrapper; the empty-URL path returns before it.
        IT.reportLog(TWITTER_LOGIN_REPORT_TYPE, params.seq_id_);
    }

    /**
     * Reports success at once with the fixed method id 107 instead of params.method_id_, and logs
     * under the same tag as login.
     */
    @Override
    public void logout(final INTLBaseParams params) {
        TwitterWrapper.logout(INTLSDK.getActivity().getApplicationContext());
        INTLLog.i("[ " + params.seq_id_ + " ] Twitter logout success");
        IT.onPluginRetCallback(105, new INTLResult(107, 0), params.seq_id_);
        IT.reportLog(TWITTER_LOGIN_REPORT_TYPE, params.seq_id_);
    }

    /**
     * Builds {"oauth_token", "oauth_secret"} plus clearTwitterCookie when extra_json_ has it; e.g.
     * extra {"clearTwitterCookie":true} adds "clearTwitterCookie":true to the payload, which is
     * sent as type 106.
     */
    private void fillParamsWithAccessToken(String extraInfoJson, int methodID, String seqID, String oauthToken, String oauthTokenSecret) {
        INTLAuthPluginResult pluginResult = new INTLAuthPluginResult(methodID);
        pluginResult.channel_ = TWITTER_CHANNEL;
        pluginResult.channelid_ = TWITTER_CHANNELID;

        JSONObject authDataJson = new JSONObject();
        try {
            authDataJson.put("oauth_token", oauthToken);
            authDataJson.put("oauth_secret", oauthTokenSecret);

            if (!TextUtils.isEmpty(extraInfoJson)) {
                JSONObject jsonObject = new JSONObject(extraInfoJson);
                INTLLog.e("[ " + seqID + " ] Twitter extraJson has clearTwitterCookie  : " + jsonObject.has(CLEAR_TWITTER_COOKIE));

                if (jsonObject.has(CLEAR_TWITTER_COOKIE)) {
                    authDataJson.put(CLEAR_TWITTER_COOKIE, jsonObject.getBoolean(CLEAR_TWITTER_COOKIE));
                }
            }

            pluginResult.plugin_data_ = authDataJson.toString();
        } catch (JSONException e) {
            INTLLog.e("[ " + seqID + " ] Twitter login json op error : " + e.getMessage());
        }
        INTLLog.i("[ " + seqID + " ] Twitter methodID : " + methodID + ", pluginResult : " + pluginResult.toString());
        IT.onPluginRetCallback(106, pluginResult, seqID);
    }
}
