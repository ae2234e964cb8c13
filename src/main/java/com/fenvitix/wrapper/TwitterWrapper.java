/*
 * Runs a web-based sign-in for the Twitter service and keeps the resulting OAuth credentials in
 * static state for the whole process. login stores the callback and opens TwitterWebActivity with
 * the login URL under request code 1. The page's JSON result comes back through
 * handleWebLoginResult, which fills TwitterWebSession and reports success or failure to that
 * stored callback. onActivityResult only reports failures that carry a "msg" extra. isChannelLogin
 * and getSession read the stored credentials, and logout blanks them, expires the auth cookie and
 * can also wipe the API host's cookies.
 */
package com.fenvitix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashSet;

import org.json.JSONObject;

public class TwitterWrapper {

    private static final String LOG_TAG = "TwitterWrapper";

    private static final String TWITTER_COOKIE_URL = "https://.twitter.com";
    private static final String TWITTER_COOKIE_NAME = "auth_token=";
    private static final String TWITTER_API_URL = "https://api.twitter.com";
    /**
     * One callback is shared by login, onActivityResult and handleWebLoginResult, and each new
     * login replaces it, so only the latest caller is notified.
     */
    private static TwitterWrapperCallback mWebCallback;

    public static void login(Activity activity, String webLoginUrl, TwitterWrapperCallback callback) {
        if (activity == null || callback == null) {
            Log.e(LOG_TAG, "activity or callback is null");
            return;
        }
        if (webLoginUrl.isEmpty()) {
            Log.e(LOG_TAG, "web login url is null");
            return;
        }
        mWebCallback = callback;
        Intent intent = new Intent(activity, TwitterWebActivity.class);
        intent.putExtra("url", webLoginUrl);
        // Request code 1 must stay equal to the value getRequestCode returns, so callers can match
        // it against the code passed to onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    public static void logout(Context applicationContext) {
        logout(applicationContext, true);
    }

    /**
     * Clears the local credentials first. It then overwrites the auth_token cookie with an empty
     * value and persists the cookie store, using flush on API 21 and later and CookieSyncManager
     * on older releases.
     */
    public static void logout(Context applicationContext, boolean clearThirdDomainCookie) {
        if (applicationContext != null) {
            TwitterWebSession.clearSession();
            CookieManager manager = CookieManager.getInstance();
            manager.setCookie(TWITTER_COOKIE_URL, TWITTER_COOKIE_NAME);
            if (Build.VERSION.SDK_INT >= 21) {
                manager.flush();
            } else {
                CookieSyncManager.createInstance(applicationContext);
                CookieSyncManager.getInstance().sync();
            }

            // The one-argument overload passes true, so by default every cookie of the API host is
            // removed too.
            if (clearThirdDomainCookie) {
                deleteCookiesForDomain(applicationContext, TWITTER_API_URL);
            }
        }
    }

    /**
     * Reads every cookie visible for the URL. For each name it writes an empty value with an
     * Expires attribute to each variant from getDomainSet, then persists the store the same way
     * logout does. A null cookie string means there is nothing to delete, so no write or sync
     * happens.
     */
    private static void deleteCookiesForDomain(Context context, String domain) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 11 && domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        String cookieGlob = cookieManager.getCookie(domain);
        Log.d(LOG_TAG, "cookieGlob：" + cookieGlob);
        if (cookieGlob != null) {
            String[] cookies = cookieGlob.split(";");
            for (String cookie : cookies) {
                // Only the part before the first '=' is used, and it keeps any leading space left
                // after splitting on ';'.
                String[] cookieSplit = cookie.split("=");
                for (String oneDomain : getDomainSet(domain)) {
                    cookieManager.setCookie(oneDomain, cookieSplit[0] + "=; Expires=Wed");
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.flush();
            } else {
                CookieSyncManager.createInstance(context);
                CookieSyncManager.getInstance().sync();
            }
            Log.d(LOG_TAG, "delete domain cookie：" + cookieManager.getCookie(domain));
        }
    }

    private static HashSet<String> getDomainSet(String domainStr) {
        HashSet<String> domains = new HashSet<>();
        Uri uri = Uri.parse(domainStr);
        String domain = uri.getHost();
        domains.add(domain);
        domains.add("." + domain);
        if (domain.indexOf(".") != domain.lastIndexOf(".")) {
            domains.add(domain.substring(domain.indexOf('.')));
        }
        return domains;
    }

    public static boolean isChannelLogin() {
        return TwitterWebSession.isValid();
    }

    public static TwitterWrapperSession getSession() {
        if (TwitterWebSession.isValid()) {
            return TwitterWebSession.getSession();
        }
        return null;
    }

    /**
     * requestCode is not checked and success is never delivered here; only a "msg" extra is
     * forwarded, as a failure with the activity's resultCode.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getStringExtra("msg") != null) {
            mWebCallback.onFailure(resultCode, data.getStringExtra("msg"));
        }
    }

    /**
     * Expects JSON with an integer "code", where 0 means success and the credentials sit in the
     * "msg" object. Fields missing from that object become empty strings and onSuccess is still
     * called, though isValid then reports false if the token, secret or user id is empty. A
     * nonzero code passes on the code and the "msg" text. Malformed JSON, a missing "code" or a
     * non-object "msg" on success ends in the catch, which reports -3.
     */
    public static void handleWebLoginResult(String webLoginResult) {
        if (mWebCallback == null || webLoginResult == null || webLoginResult.isEmpty()) {
            Log.e(LOG_TAG, "web login result or callback is null");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(webLoginResult);
            int code = jsonObj.getInt("code");
            if (code == 0) {
                JSONObject player = jsonObj.getJSONObject("msg");
                String webOAuthToken = player.has("oauth_token") ? player.getString("oauth_token") : "";
                String webOAuthTokenSecret = player.has("oauth_token_secret") ? player.getString("oauth_token_secret") : "";
                String webUserName = player.has("screen_name") ? player.getString("screen_name") : "";
                String webUserId = player.has("user_id") ? player.getString("user_id") : "";
                TwitterWebSession.setSession(webOAuthToken, webOAuthTokenSecret, webUserId, webUserName);
                mWebCallback.onSuccess(TwitterWebSession.getSession());
            } else {
                int errorCode = jsonObj.optInt("code");
                String errorMessage = jsonObj.opt("msg") == null ? "" : jsonObj.opt("msg").toString();
                mWebCallback.onFailure(errorCode, errorMessage);
            }
        } catch (Exception e) {
            String msg = "TwitterWeb page data parse with exception : " + e.getMessage();
            Log.e(LOG_TAG, msg);
            mWebCallback.onFailure(-3, msg);
        }
    }

    public static int getRequestCode() {
        return 1;
    }

    /**
     * Holds one set of credentials in static fields that start as, and reset to, empty strings, so
     * isValid can call isEmpty without a null check.
     */
    private static class TwitterWebSession {

        private static String webOAuthToken = "";
        private static String webOAuthTokenSecret = "";
        private static String webUserName = "";
        private static String webUserId = "";

        /**
         * The user name is not checked, so an empty screen name still counts as logged in.
         */
        static boolean isValid() {
            return !webOAuthToken.isEmpty() && !webOAuthTokenSecret.isEmpty() && !webUserId.isEmpty();
        }

        static void setSession(String oauthToken, String oauthTokenSecret, String userId, String screanName) {
            webOAuthToken = oauthToken;
            webOAuthTokenSecret = oauthTokenSecret;
            webUserName = screanName;
            webUserId = userId;
        }

        static TwitterWrapperSession getSession() {
            return new TwitterWrapperSession(webOAuthToken, webOAuthTokenSecret, webUserId, webUserName);
        }

        static void clearSession() {
            webUserName = webUserId = webOAuthTokenSecret = webOAuthToken = "";
        }
    }

}
