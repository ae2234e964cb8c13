/*
 * Hosts a WebView inside a FrameLayout, configures it once at construction, and loads pages on
 * request, copying each page title into an optional TextView. load records its URL as the root,
 * and the client callbacks keep mCurrentUrl on the latest started or finished page. goBack
 * compares the two to decide whether to step back in history or tear the view down through finish.
 * Links in two external app schemes are sent out as intents, downloads go to an outside viewer,
 * and a TMEJSReceiver is exposed to page scripts. After finish, the WebView reference is null and
 * both navigation methods return false.
 */
package com.tencent.tme.biz.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.biz.tools.ToastUtil;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.tools.NetUtils;

/**
 * webview的UI实现。
 */
public class TMEWebView extends FrameLayout {

    private static final String TAG = "GameCenterWebView";

    private Context mContext;

    private WebView mWebView;
    private String mCurrentUrl;     // 记录当前的url
    private String mRootUrl;        // 记录根url

    private TextView mTitleView;

    public TMEWebView(Context context) {
        super(context);
        init(context);

    }

    public TMEWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TMEWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Drops any earlier WebView before a new one is made; when called from the constructors,
        // mWebView is still null.
        if (mWebView != null) {
            if (indexOfChild(mWebView) != -1) {
                removeView(mWebView);
            }
        }

        mWebView = new WebView(mContext);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Index 0 places the WebView beneath any other children.
        addView(mWebView, 0, params);

        initWebView();
    }

    /**
     * 不带title的网页视图
     * 
     * @param url
     */
    public void load(String url) {
        load(url, null);
    }

    /**
     * 带title的网页视图
     * 
     * @param url
     * @param titleView
     */
    public void load(String url, TextView titleView) {
        // An empty or null URL is ignored, leaving the title view and root URL as they were.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 检查有网路
        if (!NetUtils.isNetworkAvailable(mContext)) {
            Resources resource = mContext.getResources();
            ToastUtil.show(resource.getString(R.string.tme_no_network_warn2));
            return;
        }

        // Kept so that onReceivedTitle can update it; a null value means titles are ignored.
        mTitleView = titleView;
        
        // goBack exits when the current page equals this URL.
        mRootUrl = url;

        mWebView.loadUrl(url);

    }
    
    private void initWebView() {
        if (mWebView == null) {
            return;
        }

        // 设置webview背景
        mWebView.setBackgroundColor(0xFF0B1423);

        // 获取网页的标题
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && mTitleView != null) {
                    mTitleView.setText(title);
                }
            }
        };

        // 设置setWebChromeClient对象
        mWebView.setWebChromeClient(wvcc);

        // 设置setWebViewClient对象
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                TMELog.d(TAG, "loading url:" + url);
                // Links in these two schemes are turned into intents for another app and are never
                // loaded in the page; true is returned even when parsing or starting the activity
                // fails.
                if (url.startsWith("weixin:") || url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // The BROWSABLE category plus a cleared component and selector keep the
                        // intent from naming an explicit target, so only matching browsable
                        // activities can receive it.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        mContext.startActivity(intent);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    return true;
                }

                // A URL carrying this marker is left to the WebView by returning false; any other
                // URL is loaded explicitly into the same view, so both cases stay in this page.
                if (url.contains("open_in_current_page=true")) {
                    return false;
                }

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    TMELog.d(TAG, "onPageFinished " + view.getTitle() + " url is " + url);
                    // Set on page start and again on finish, so the last reported URL wins; goBack
                    // compares it with mRootUrl.
                    mCurrentUrl = url;

                } catch (Exception e) {
                    TMELog.e(TAG, "onPageFinished exception");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    TMELog.d(TAG, "onPageStarted " + view.getTitle() + " url is " + url);
                    mCurrentUrl = url;

                } catch (Exception e) {
                    TMELog.e(TAG, "show title exception");
                }
            }

        };
        mWebView.setWebViewClient(wvc);

        // Add a download listener
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL; only a
                // missing handler is caught.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    TMELog.e("default browser is uninstalled!");
                }
            }
        });

        // Remove java interface
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // Page scripts reach the bridge under the name TMEJSReceiver; it is built with this view
        // and so uses this view's context.
        mWebView.addJavascriptInterface(new TMEJSReceiver(this), "TMEJSReceiver");

        // Hide scroll bars
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalFadingEdgeEnabled(false);

        // Configure web settings
        WebSettings webSettings = mWebView.getSettings();
        // Fixing text zoom at 100 percent stops the system font scale from resizing page text.
        webSettings.setTextZoom(100);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Each storage path comes from getDir with mode 0, meaning a private app directory named
        // after the feature.
        webSettings.setAppCachePath(mContext.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(mContext.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(mContext.getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Sync cookies
        CookieSyncManager.createInstance(mContext);
        // Cookies are synced once here, at construction.
        CookieSyncManager.getInstance().sync();

        final String agent = webSettings.getUserAgentString();
        TMELog.d(TAG, "Tbs useragent : " + agent);

        try {
            // A failure here is logged and does not stop setup.
            WebViewResourceHelper.addChromeResourceIfNeeded(mContext);
        } catch (Exception e) {
            TMELog.d(TAG, "addChromeResourceIfNeeded : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void finish() {
        try {
            if (mWebView != null) {
                // The page is replaced with empty content before detaching, stopping, clearing and
                // destroying; destroy comes last, after which the WebView must not be used.
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                if (indexOfChild(mWebView) != -1) {
                    removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.removeAllViews();
                mWebView.destroy();
            }

            // Null marks the view as finished; afterwards handleKeyEvent and goBack return false.
            mWebView = null;
            setVisibility(View.GONE);

        } catch (Throwable ignored) {
            TMELog.e(TAG, "finish webview exception " + ignored.getMessage());
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // pressing back button
        boolean consumed = false;
        // Only the release of the back key is handled; the press passes through unconsumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // With no history, it returns false so the caller can handle back itself.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                consumed = true;
            }
        }
        return consumed;
    }

    public boolean goBack() {
        // Example: root A is loaded, then B is opened. The first goBack steps to A and returns
        // true, and once the callbacks set mCurrentUrl to A, the next call finishes and returns
        // false.
        if (mCurrentUrl != null && mCurrentUrl.equals(mRootUrl)) {
            finish(); // 回到根url 退出
            return false;
        }
        
        if (mWebView == null) {
            return false;
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        // With no history left, the view is torn down, the same as at the root.
        finish();
        return false;
    }

}
