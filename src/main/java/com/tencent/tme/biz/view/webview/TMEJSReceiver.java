/*
 * Bridge object whose JavascriptInterface methods can be called by page scripts. It shows a toast,
 * reports the network type as a string, and records share details parsed from a JSON string into
 * its fields.
 */
package com.tencent.tme.biz.view.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.tme.log.TMELog;
import com.tencent.tme.tools.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives method calls from javascript; the methods annotated with
 * JavascriptInterface in this class can be called from the page.
 */

public class TMEJSReceiver {
    private static final String TAG = "TMEJSReceiver";

	private Context mContext;
	
	private ViewGroup mViewGroup;
	private TMEWebView mWebview;
	
	/**
	 * These fields hold the last values from shareWebPage(String); optString yields an empty
	 * string for any missing key.
	 */
	String title = "";
	String summary = "";
	String icon = "";
	String url = "";
	String types = "";
	
	public TMEJSReceiver(TMEWebView webview) {
		mWebview = webview;
		mContext = mWebview.getContext();
	}
	
	/**
	 * Used with a plain ViewGroup; mWebview stays null with this constructor.
	 */
	public TMEJSReceiver(ViewGroup view) {
		mViewGroup = view;
		mContext = mViewGroup.getContext();
	}

	// 标注方法可被JS调用
    @JavascriptInterface
    public void fun2(String s){
		showToast("调用fun2:" + s);
    }
	
	private void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
	
	@JavascriptInterface
    public String getNetworkType(){
        // Status 1 maps to WWAN, 2 to Wifi, and any other value to Unreachable.
        int type = NetUtils.netWorkStatus(mContext);
        switch(type) {
        case 1:
            return "WWAN";
        case 2:
            return "Wifi";
        default:
            return "Unreachable";
        }
    }
	
    @JavascriptInterface
    public void setPageTitle(String title) {
    }
    
    @JavascriptInterface
    public void shareWebPage(String title, String summary, String icon, String url, String types) {
    }
    
	@JavascriptInterface
	public void shareWebPage(String json) {
		try {
			TMELog.e(TAG, "guessShareInfo : " + json);
			JSONObject info = new JSONObject(json);
			title = info.optString("title");
			summary = info.optString("summary");
			icon = info.optString("icon");
			url = info.optString("url");
			types = info.optString("types");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void shareWebImage(String json) {
		try {
			TMELog.e(TAG, "shareWebImage : " + json);
			JSONObject info = new JSONObject(json);
			info.optInt("types");
			info.optString("imageUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}
