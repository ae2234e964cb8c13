/*
 * A JavaScript bridge that TMEWebView registers under the name "TMESJSReceiver", so page script
 * can call its @JavascriptInterface methods. These methods return network, account, game and
 * device values, pass page titles and open requests back to the owning TMEWebView, and keep the
 * last share data in public fields. When built from a TMEWebView, it forwards title and link calls
 * to that view. When built from a ViewGroup it keeps only the Context, so setPageTitle does
 * nothing.
 */
package com.tencent.tme.live.framework.view.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.util2.NetworkUtil;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收H5回调
 */

public class TMESJSReceiver {
    private static final String TAG = "TMESJSReceiver";

    /**
     * Share fields set by shareWebPage(String json); each holds "" until a successful call, and a
     * key missing from the JSON also gives "".
     */
    public String title = "";
    public String summary = "";
    public String icon = "";
    public String url = "";
    public String types = "";


    // 客户端交互================================================================================================
    private Context mContext = null;
    private ViewGroup mViewGroup = null;
    private TMEWebView mWebview = null;

    public TMESJSReceiver(TMEWebView webView) {
        mWebview = webView;
        mContext = webView.getContext();
    }

    public TMESJSReceiver(ViewGroup  viewGroup) {
        mViewGroup = viewGroup;
        mContext = viewGroup.getContext();
    }


    /**
     * Uses whichever Context either constructor captured.
     */
    private void showToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();

    }

    /**
     * H5调用的例子
     */
    @JavascriptInterface
    public void fun2(String content) {
        showToast("调用fun2:" + content);
    }


    /**
     * 获取网络类型
     */
    @JavascriptInterface
    public String getNetworkType() {
        // Maps the code from NetworkUtil.getNetworkType: 2 returns "Wifi", 1 returns "WWAN", and
        // any other value returns "Unreachable".
        switch (NetworkUtil.getNetworkType(mContext)) {
            case 2: {
                return "Wifi";
            }
            case 1: {
                return "WWAN";
            }
        }

        return "Unreachable";
    }

    @JavascriptInterface
    public void setPageTitle(final String title) {
        if (null != mWebview) {
            // setWetTitle posts the text change onto the title view, because bridge methods are
            // not called on the UI thread.
            mWebview.setWetTitle(title);
        }
    }

    @JavascriptInterface
    public void shareWebPage(String title, String summary, String icon, String url, String types) {

    }

    @JavascriptInterface
    public void shareWebPage(String json) {
        try {
            Log2.errorTagged(TAG, "guessShareInfo : " + json, null);

            // Malformed JSON throws here before any field is assigned, so the previous share
            // values stay.
            JSONObject object = new JSONObject(json);
            title = object.optString("title");
            summary = object.optString("summary");
            icon = object.optString("icon");
            url = object.optString("url");
            types = object.optString("types");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareWebImage(String json) {
        try {
            Log2.errorTagged(TAG, "shareWebImage : " + json, null);

            JSONObject object = new JSONObject(json);
            // optInt gives 0 and optString gives "" when the page leaves a key out.
            int types = object.optInt("types");
            String imageUrl = object.optString("imageUrl");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Another site's page opens in the browser, as the web view's links do, so its script
        // never gets this bridge and the tokens that queryNativeEnvParam hands out.
        if (!mWebview.isSameSite(url)) {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ex) {
                Log2.logMessage("default browser is uninstalled!");
            }
            return;
        }
        // A same-site URL is posted as an "openNewWebview" event that carries the URL, for a
        // subscriber to open in a new web view.
        EventBus.getInstance().post("openNewWebview", url);
    }

    /**
     * 获取环境参数
     */
    @JavascriptInterface
    public String queryNativeEnvParam(String name) {
        // Builds one flat JSON object from login, game, device and locale values read at call time
        // from AppConfig, GlobalState's game bean and DeviceInfo2. The page gets it back as a
        // string such as {"gameUid":…,"openid":…,…} and must parse it itself.
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("gameUid", GlobalState.getGameBean().gameUid);
            jsObj.put("openid", AppConfig.openId);
            jsObj.put("channel", AppConfig.channel);
            jsObj.put("partition", AppConfig.partition);
            jsObj.put("area", AppConfig.area);
            jsObj.put("platid", AppConfig.platId);
            jsObj.put("client_type", AppConfig.clientType);
            jsObj.put("client_ver", AppConfig.clientVersion);
            jsObj.put("model", DeviceInfo2.model);
            jsObj.put("os_ver", DeviceInfo2.osVersion);
            jsObj.put("lang", AppConfig.lang);
            // Short display name of the default zone in standard time with daylight saving
            // ignored, so the value does not change with the season.
            jsObj.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            jsObj.put("regionid", AppConfig.regionId);
            jsObj.put("tme_stoken", AppConfig.stoken);
            jsObj.put("gameVersion", GlobalState.getGameBean().gameVersion);
            jsObj.put("roleid", GlobalState.getGameBean().roleid);
            jsObj.put("adultStatus", GlobalState.getGameBean().adultStatus);
            jsObj.put("isGameDebug", GlobalState.getGameBean().isGameDebug);
            jsObj.put("loginKit", AppConfig.loginKit);
            jsObj.put("token", AppConfig.token);
            jsObj.put("nickName", AppConfig.nickName);

            jsObj.put("msdkUrlParam",GlobalState.getGameBean().msdkUrlParam);
            return jsObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            Log2.errorTagged(TAG,e.getLocalizedMessage(), null);
            // On a JSON failure the page gets an empty string instead of an object, so script must
            // check the value before parsing it.
            return "";
        }


    }
}
