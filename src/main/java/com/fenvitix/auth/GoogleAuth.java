/*
 * Runs Google sign-in through a GoogleApiClient built once in the constructor and reports results
 * through IT.onPluginRetCallback. login, autoLogin and, when configured, logout store their params
 * in mParams and connect the client. The connection then arrives asynchronously at
 * GoogleAuthConnectListener.onConnected, which reads mParams.method_id_ to choose one of three
 * paths: answer from INTLAuth's cached auth result, finish a logout, or try silentSignIn and fall
 * back to the interactive sign-in activity. Because mParams is a single shared field, a later call
 * replaces the params that a pending connection will use. The interactive result comes back
 * through GoogleLifeCycleObserver's activity queue under key 1.
 */
package com.fenvitix.auth;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.fenvitix.GoogleLifeCycleObserver;
import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuth;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.api.auth.INTLAuthResult;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.core.auth.AuthInterface;
import com.fenvitix.core.auth.AutoLoginInterface;
import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GOOGLE 的登录鉴权
 */
public class GoogleAuth implements AuthInterface,AutoLoginInterface {

    private final String INTL_GOOGLE_LOGIN_REPORT_TYPE = "GoogleAuth";
    /**
     * Config flag: when true, logout on a disconnected client connects first, so the sign-out runs
     * later from onConnected.
     */
    private static final String GOOGLE_LOGOUT_NEED_CONNECT = "GOOGLE_LOGOUT_NEED_CONNECT";
    /**
     * Config flag: when true, onConnected calls signOut before silentSignIn on every login that is
     * neither method id 101 nor 107.
     */
    private static final String GOOGLE_EVERY_LOGIN_CHOICE_USER = "GOOGLE_EVERY_LOGIN_CHOICE_USER";
    public static final String INTL_GOOGLE_PLUGIN = "INTLGoogle";
    public static final String GOOGLE_PLAY_SERVICES_VERSION = "auth:16.0.1games:16.0.0";
    public static final String INTL_GOOGLE_CHANNEL = "Google";
    private static final int INTL_GOOGLE_CHANNELID = 6;
    /**
     * Config key for the client id. It is used to request the server auth code and id token, and
     * again as app_id in the login JSON.
     */
    private static final String INTL_GOOGLE_CLIENT_KEY = "GOOGLE_CLIENT_KEY_ANDROID";
    /**
     * Holds the params of the latest login, autoLogin or connecting logout; the listener reads
     * this when the asynchronous connection completes.
     */
    private INTLBaseParams mParams = new INTLBaseParams();
    /**
     * Stays null when no activity existed at construction or the build threw;
     * connectGoogleApiClient then reports error 17.
     */
    private GoogleApiClient mGoogleAuthApiClient;

    /**
     * Needs INTLSDK.getActivity() to be non-null, and builds the client on the application
     * context. Without a configured client id, no server auth code or id token is requested, so
     * handleConnectSuccess later finds the server auth code empty and reports error 13.
     */
    public GoogleAuth(String seq_id){
        INTLLog.i("[ " + seq_id + " ] google Login init start");

        if (null != INTLSDK.getActivity()) {
            try {
                GoogleSignInOptions.Builder options = new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId()
                        .requestProfile()
                        .requestEmail();

                String clientID = INTLConfig.getConfig(INTL_GOOGLE_CLIENT_KEY, "");

                if (EmptyUtils.isEmpty(clientID)) {
                    INTLLog.i("[ " + seq_id + " ] config : " + INTL_GOOGLE_CLIENT_KEY + " is empty");
                } else {
                    // The true argument asks for the auth code to be issued so that a refresh
                    // token can be obtained from it.
                    options.requestServerAuthCode(clientID, true);
                    //client_id
                    options.requestIdToken(clientID);
                }
                GoogleSignInOptions signInOptions = options.build();

                // A single listener instance receives both the connection callbacks and the
                // failure reports.
                GoogleAuthConnectListener googleAuthConnectListener = new GoogleAuthConnectListener();
                mGoogleAuthApiClient = new GoogleApiClient.Builder(INTLSDK.getActivity().getApplicationContext())
                        .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                        .addOnConnectionFailedListener(googleAuthConnectListener)
                        .addConnectionCallbacks(googleAuthConnectListener)
                        .build();
            } catch (Exception e) {
                INTLLog.i("[ " + seq_id + " ] gms build api failed : " + e.getMessage());
            }

        }else{
            INTLLog.i("[ " + seq_id + " ] must execute INTLSDK.initialize() first !!!");
        }

        // Runs whether or not the client was built, so the plugin report is sent even after a
        // failed construction.
        IT.reportPlugin(INTL_GOOGLE_PLUGIN, "1.16.01.624",INTL_GOOGLE_CHANNEL, GOOGLE_PLAY_SERVICES_VERSION,  seq_id);

    }

    @Override
    public void login(INTLBaseParams params, String permissions) {
        INTLLog.i("[ " + params.seq_id_ + " ] Google login is start");
        // Play services are checked before mParams is touched. On an unavailable device, 9999 is
        // reported with the platform's status code and error string, and mParams keeps its
        // previous value.
        int playServiceStatus = GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(INTLSDK.getActivity().getApplicationContext());
        if (playServiceStatus == ConnectionResult.SUCCESS) {
            mParams = params;
            INTLLog.i("[ " + mParams.seq_id_ + " ] " +
                    "methodID : " + mParams.method_id_ +
                    ", login with permissions : " + permissions + ", extra : " + mParams.extra_json_);
            connectGoogleApiClient();
        } else {
            INTLLog.i("[ " + params.seq_id_ + " ] GoogleApiAvailability : " + playServiceStatus);
            INTLAuthResult result = new INTLAuthResult(params.method_id_, 9999);
            result.third_code_ = playServiceStatus;
            result.third_msg_ = GoogleApiAvailability.getInstance().getErrorString(playServiceStatus);
            IT.onPluginRetCallback(101, result, params.seq_id_);
        }
    }

    /**
     * Skips the Play services check that login makes, and relies on params.method_id_ to select
     * the branch in onConnected; method id 101 answers from the cached auth result.
     */
    @Override
    public void autoLogin(INTLBaseParams params, String addition) {
        INTLLog.i("[ " + params.seq_id_ + " ] Google autoLogin in plugin");
        mParams = params;
        connectGoogleApiClient();
    }

    /**
     * Signs out asynchronously. The client is disconnected and callback 105 is sent only inside
     * the result callback, so the caller gets its logout answer after sign-out completes.
     */
    public void googleLogout(final String seq_id){
        INTLLog.i("[ " + seq_id + " ] google signOut");
        Auth.GoogleSignInApi.signOut(mGoogleAuthApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        INTLLog.i("[ " + seq_id + " ] sign out result : " + status.getStatusMessage());
                        mGoogleAuthApiClient.disconnect();
                        INTLLog.i("[ " + seq_id + " ] logout success");
                        IT.onPluginRetCallback(105,
                                new INTLResult(107, 0),
                                seq_id);
                    }
                });
    }

    @Override
    public void logout(INTLBaseParams params) {
        try {
            // A null client throws here; the exception is caught below and reported as a sign-out
            // error with codes 3.
            if (mGoogleAuthApiClient.isConnected()) {
                INTLLog.i("[  " + params.seq_id_ + " ] isConnected when logout");
                // Debug builds also revoke the app's access before signing out.
                if(IT.isDebug()){
                    INTLLog.i("[ " + params.seq_id_ + " ] you are in DEBUG mode, revoke google access !");
                    Auth.GoogleSignInApi.revokeAccess(mGoogleAuthApiClient);
                }

                googleLogout(params.seq_id_);
            } else {
                INTLLog.i("[  " + params.seq_id_ + " ] don not connected when logout");
                // With the flag set, the logout finishes later: onConnected sends method id 107 to
                // googleLogout. Without it, success is reported at once and no sign-out call is
                // made.
                if (INTLConfig.getConfig(GOOGLE_LOGOUT_NEED_CONNECT, false)) {
                    INTLLog.i("[  " + params.seq_id_ + " ] INTLConfig.ini config to connect when logout");
                    mParams = params;
                    connectGoogleApiClient();
                } else {
                    INTLLog.i("[ " + params.seq_id_ + " ] logout success directly");
                    IT.onPluginRetCallback(105,
                            new INTLResult(107, 0), params.seq_id_);
                }
            }
        } catch (Exception e) {
            INTLLog.i("[ " + params.seq_id_ + " ] google sign out error : " + e.getMessage());
            IT.onPluginRetCallback(105,
                    new INTLResult(107,
                            3,
                            3,
                            "google sign out error : " + e.getMessage()),
                    params.seq_id_);
        }
        // Runs on every path, including the error path and the deferred connect.
        IT.reportLog(INTL_GOOGLE_LOGIN_REPORT_TYPE, params.seq_id_);
    }

    /**
     * Neither branch reports success here; the listener does. connect leads to onConnected or
     * onConnectionFailed, and reconnect on an already connected client makes onConnected run again
     * for the new mParams.
     */
    private void connectGoogleApiClient(){
        if (null != mGoogleAuthApiClient) {
            if (!mGoogleAuthApiClient.isConnected()) {
                INTLLog.i("[ " + mParams.seq_id_ + " ] mGoogleAuthApiClient is not connect, connect...");
                mGoogleAuthApiClient.connect();
                IT.reportLog(INTL_GOOGLE_LOGIN_REPORT_TYPE, mParams.seq_id_);
            } else {
                INTLLog.i("[ " + mParams.seq_id_ + " ] mGoogleAuthApiClient is connected already, reconnect...");
                mGoogleAuthApiClient.reconnect();
                IT.reportLog(INTL_GOOGLE_LOGIN_REPORT_TYPE, mParams.seq_id_);
            }
        } else {
            // A missing client is reported to callback 101 with code 17 in both code fields.
            INTLLog.i("[ " + mParams.seq_id_ + " ] mGoogleAuthApiClient is null, please init mGoogleAuthApiClient");
            IT.onPluginRetCallback(101,
                    new INTLAuthResult(mParams.method_id_,
                            17,
                            17,
                            "mGoogleAuthApiClient is null, please init mGoogleAuthApiClient"), mParams.seq_id_);
        }
    }

    /**
     * Completes the work started by connectGoogleApiClient. Every decision reads the outer mParams
     * at callback time, not the params that were current when the connection began.
     */
    class GoogleAuthConnectListener
            implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {

        /**
         * Passed to startActivityForResult and checked in onActivityResult to pick out the sign-in
         * result from unrelated activity results.
         */
        private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 9001;

        /**
         * Login failures go to observer 101.
         */
        int observerID = 101;

        public GoogleAuthConnectListener() {

        }

        @Override
        public void onConnected(Bundle bundle) {
            INTLLog.i("[ " + mParams.seq_id_ + " ] google auth connected，start silentSignIn login... ");
            // Method id 101 skips silentSignIn entirely. The plugin data is the channel_info_ of
            // INTLAuth.getAuthResult(), sent to callback 106 as soon as the client connects.
            if (mParams.method_id_ == 101) {
                INTLLog.i("[ " + mParams.seq_id_ + " ] google auth connected，mActionFlag is autoLogin");
                //Since we already have real-time cached token, we can use it for automatic login without doing silentSignIn
                INTLAuthPluginResult pluginResult = new INTLAuthPluginResult(mParams.method_id_);
                INTLAuthResult manger_result = INTLAuth.getAuthResult();
                pluginResult.channel_ = INTL_GOOGLE_CHANNEL;
                pluginResult.channelid_ = INTL_GOOGLE_CHANNELID;
                pluginResult.plugin_data_ = manger_result.channel_info_;
                IT.onPluginRetCallback(106, pluginResult, mParams.seq_id_);
                return;
            } else if (mParams.method_id_ == 107) {
                INTLLog.i("[ " + mParams.seq_id_ + " ] google auth connected，mActionFlag is logout");
                googleLogout(mParams.seq_id_);
                return;
            }

            if (INTLConfig.getConfig(GOOGLE_EVERY_LOGIN_CHOICE_USER, false)) {
                Auth.GoogleSignInApi.signOut(mGoogleAuthApiClient);
            }


            // A successful silent sign-in finishes without any UI. Any other outcome, including a
            // null result, opens the sign-in activity through handleSilentSignFailed.
            Auth.GoogleSignInApi.silentSignIn(mGoogleAuthApiClient).setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    if (googleSignInResult != null && googleSignInResult.isSuccess()) {
                        INTLLog.i("[ " + mParams.seq_id_ + " ] silentSignIn success!");
                        handleConnectSuccess(googleSignInResult, mParams.seq_id_);
                    } else {
                        INTLLog.i("[ " + mParams.seq_id_ + " ] silentSignIn failed, exec UI login...");
                        handleSilentSignFailed(mParams.seq_id_);
                    }
                }
            });
        }

        @Override
        public void onConnectionSuspended(int i) {
            INTLLog.i("[ " + mParams.seq_id_ + " ] google auth suspended, cause : " + i);
            if (mGoogleAuthApiClient != null) {
                mGoogleAuthApiClient.connect();
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            INTLLog.i("[ " + mParams.seq_id_ + " ] gms auth connect failed : " + connectionResult.getErrorMessage());
            // A failure during a logout connection (method id 107) goes to callback 105 like other
            // logout results; all other failures go to observerID, with the connection error code
            // as the third code.
            IT.onPluginRetCallback(mParams.method_id_ == 107 ? 105 : observerID,
                    new INTLAuthResult(mParams.method_id_,
                            9999,
                            connectionResult.getErrorCode(),
                            "gms auth connect failed : " + connectionResult.getErrorMessage()),
                    mParams.seq_id_);
        }

        /**
         * Success needs a non-null account with a non-empty server auth code; the JSON
         * {"code":...,"app_id":...} takes the client id config as app_id. An empty code gives
         * error 13, and a null account gives code 3 with third code -1.
         */
        private void handleConnectSuccess(GoogleSignInResult result, String seq_id) {
            INTLLog.i("[ " + seq_id + " ] in handleConnectSuccess");
            GoogleSignInAccount account = result.getSignInAccount();
            if (null != account) {
                String serverAuthCode = account.getServerAuthCode();// 服务器授权码
                if (EmptyUtils.isEmpty(serverAuthCode)) {
                    INTLLog.i("[ " + seq_id + " ] server auth code is empty, please check your " + INTL_GOOGLE_CLIENT_KEY + " config");
                    IT.onPluginRetCallback(observerID,
                            new INTLAuthResult(mParams.method_id_, 13, 13,
                                    "server auth code is empty, please check your " + INTL_GOOGLE_CLIENT_KEY + " config"),
                            seq_id);
                } else {
                    INTLAuthPluginResult pluginResult = new INTLAuthPluginResult(mParams.method_id_);
                    pluginResult.channel_ = INTL_GOOGLE_CHANNEL;
                    pluginResult.channelid_ = INTL_GOOGLE_CHANNELID;
                    JSONObject object = new JSONObject();
                    try {
                        String appID = INTLConfig.getConfig(INTL_GOOGLE_CLIENT_KEY, "");
                        object.put("code", serverAuthCode);
                        object.put("app_id", appID);
                        pluginResult.plugin_data_= object.toString();

                    } catch (JSONException e) {
                        INTLLog.i(" json op error : " + e.getMessage());
                    }

                    INTLLog.i("[ " + seq_id + " ] display name : " + account.getDisplayName() + ", email : " + account.getEmail());
                    INTLLog.i("[ " + seq_id + " ] pluginResult : " + pluginResult.toString());
                    IT.onPluginRetCallback(106, pluginResult, seq_id);
                }
            } else {
                INTLLog.i("[ " + seq_id + " ] GoogleSignInAccount is null");
                IT.onPluginRetCallback(observerID,
                        new INTLAuthResult(mParams.method_id_, 3, -1, "GoogleSignInAccount is null"),
                        seq_id);
            }
        }

        /**
         * Only reached from the interactive sign-in result. A null result gives code 3 with third
         * code -1. A cancelled status or status code 12501 gives code 2 with the status code as
         * third code. Anything else gives 9999 with the status code and message.
         */
        private void handleConnectFailed(GoogleSignInResult result, String seq_id) {
            if (null == result) {
                INTLLog.i("[ " + seq_id + " ] GoogleSignInResult is null");
                IT.onPluginRetCallback(observerID,
                        new INTLAuthResult(mParams.method_id_, 3, -1, "GoogleSignInResult is null"),
                        seq_id);
            } else if (result.getStatus().isCanceled() || result.getStatus().getStatusCode() == 12501) {
                INTLLog.i("[ " + seq_id + " ] handleConnectFailed cancel, status code : " + result.getStatus().getStatusCode() + ", status message : " + result.getStatus().getStatusMessage());
                IT.onPluginRetCallback(observerID,
                        new INTLAuthResult(mParams.method_id_, 2, result.getStatus().getStatusCode(), "Cancelled"),
                        seq_id);
            } else {
                INTLLog.i("[ " + seq_id + " ] handleConnectFailed error, status code : " + result.getStatus().getStatusCode() + ", status message : " + result.getStatus().getStatusMessage());
                IT.onPluginRetCallback(observerID,
                        new INTLAuthResult(mParams.method_id_, 9999, result.getStatus().getStatusCode(), result.getStatus().getStatusMessage()),
                        seq_id);
            }
        }

        /**
         * Registers the result handler before starting the sign-in activity, so the result always
         * finds a receiver. The handler ignores other request codes and deletes key 1 only after
         * handling the sign-in result, so unrelated results leave it in place.
         */
        private void handleSilentSignFailed(final String seq_id) {
            INTLLog.i("[ " + seq_id + " ] in handleSilentSignFailed");
            GoogleLifeCycleObserver.mActivityMessageQueue.put(1, new IActivityEventHandler() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    INTLLog.i("[ " + seq_id + "] onActivityResult requestCode : " + requestCode +
                            ", resultCode : " + resultCode);
                    if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
                        // Success needs a non-null result that reports success; anything else goes
                        // to handleConnectFailed.
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        if (result != null && result.isSuccess()) {
                            handleConnectSuccess(result, seq_id);
                        } else {
                            handleConnectFailed(result, seq_id);
                        }
                        GoogleLifeCycleObserver.mActivityMessageQueue.delete(1);
                    }
                }
            });
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleAuthApiClient);
            // Uses the current activity, so INTLSDK.getActivity() must still be non-null when
            // silent sign-in fails.
            INTLSDK.getActivity().startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
        }

    }


}
