/*
 * A FrameLayout that builds one WebView in its constructor, configures it, and controls its
 * navigation. load records a root URL, and isSameSite compares links against that URL: weixin: and
 * mqqapi: links go out as intents, other hosts open in an external app, and same-host links stay
 * in this view. Page callbacks track the shown URL in mCurrentUrl, which goBack compares with the
 * root to decide between stepping back and closing. The constructors read the transparency
 * attribute before init, because initWebView uses it. After finish sets mWebView to null, the
 * later calls that check it do nothing.
 */
package com.tencent.tme.live.framework.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.framework.R;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.util2.NetworkUtil;

/**
 * 封装WebView的容器
 */

public class TMEWebView extends FrameLayout {
    private static final String TAG = "GameCenterWebView";
    private WebView   mWebView      = null;
    /**
     * Set only by load; until then isSameSite returns false for every link.
     */
    private String    mRootUrl;
    private TextView  mTitleView    = null;
    private Context   mContext      = null;
    private boolean needTransparent = false;
    /**
     * Null until the first page starts; after that it holds the latest started or finished URL.
     */
    private String mCurrentUrl;

    /**
     * 关闭方法
     */
    public void finish() {
        try {
            if (null != mWebView) {
                // Blanks the page first so its content stops before teardown; the view is removed
                // from the layout before destroy is called.
                mWebView.loadDataWithBaseURL (null, "", "text/html", "utf-8", null);
                if (indexOfChild(mWebView) != -1) {
                    removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
            // Clearing these makes onResume, onPause, load and setWetTitle no-ops from now on.
            mWebView = null;
            mTitleView = null;
            setVisibility(GONE);
        } catch (Throwable e) {
            Log2.errorTagged(TAG, "finish webview exception " + e.getMessage(), null);
        }
    }

    public void onResume() {
        if (null != mWebView) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    /**
     * 加载url
     */
    public void load(String rootUrl, TextView title) {
        if (TextUtils.isEmpty(rootUrl)) {
            return;
        }
        // With no network, a toast is shown and the previous root URL and title view stay in
        // place.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            CommonUtils.showToast(mContext.getResources().getString(R.string.tme_no_network_warn));
            return;
        }
        // The title view and root are stored before the null check, so isSameSite uses the new
        // root even when no WebView exists.
        mTitleView = title;
        mRootUrl = rootUrl;

        if (null == mWebView) {
            Log2.errorTagged(TAG, "mWebView is null", null);
            return;
        }

        mWebView.loadUrl(mRootUrl);
    }

    /**
     * 加载url
     */
    public void load(String rootUrl) {
        // With a null title view, page titles and setWetTitle change nothing on screen.
        load(rootUrl, null);
    }

    /**
     * 构造函数
     */
    public TMEWebView(Context context) {
        super(context);
        init(context);
    }

    public TMEWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTransparent(context, attrs);
        init(context);
    }

    public TMEWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTransparent(context, attrs);
        init(context);
    }

    /**
     * 初始化WebView
     */
    private void init(Context context) {
        this.mContext = context;

        // A constructor has no earlier WebView, so this removal happens only if init runs on a
        // populated container.
        if (null != mWebView && indexOfChild(mWebView) != -1) {
            removeView(mWebView);
        }

        mWebView = new WebView(mContext);
        LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 puts the WebView beneath any other children of this layout.
        addView(mWebView, 0, l);

        initWebView();
    }

    private void initTransparent(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TmesWebView);
        if (ta != null) {
            // The attribute defaults to false, which means an opaque background.
            this.needTransparent = ta.getBoolean(R.styleable.TmesWebView_transparent, false);
        }
    }

    private void initWebView() {
        if (mWebView == null) {
            return;
        }

        if(needTransparent) {
            // The alpha byte is 00, which makes the page background fully transparent; the other
            // branch uses alpha FF, which makes it opaque.
            mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            mWebView.setBackgroundColor(0xFF0B1423);
        }

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped so the title view keeps its last text.
                if (!TextUtils.isEmpty(title) && null != mTitleView) {
                    mTitleView.setText(title);
                }
            }
        };
        mWebView.setWebChromeClient (chromeClient);

        WebViewClient webViewClient = new WebViewClient() {

            //加载完成
            public void onPageFinished(WebView view, String url) {
                try {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Log2.debugTagged(TAG, "onPageFinished " + view.getTitle() + " url is " + url);
                    mCurrentUrl = url;
                } catch (Exception ex) {
                    Log2.errorTagged(TAG, "onPageFinished exception", null);
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                try {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Log2.debugTagged(TAG, "onPageStarted " + view.getTitle() + " url is " + url);
                    mCurrentUrl = url;
                } catch (Exception ex) {
                    Log2.errorTagged(TAG, "show title exception", null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log2.debugTagged(TAG, "loading url:" + url);

                // Each of these app schemes is parsed as an intent URI, and true is returned even
                // if the launch fails, so the WebView never tries to load the scheme itself.
                if (url.startsWith("weixin:") || url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Adding BROWSABLE and clearing the component and selector limit the
                        // intent to activities that accept browsable links, rather than one named
                        // inside the URL.
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    return true;
                }

                if (!isSameSite(url)) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ex) {
                        Log2.logMessage ("default browser is uninstalled!");
                    }
                    return true;
                }

                // Both this case and the one below keep the link in this view; this one lets the
                // WebView load it directly.
                if (url.contains("open_in_current_page=true")) {
                    return false;
                }

                view.loadUrl(url);

                return true;

            }
        };

        mWebView.setWebViewClient(webViewClient);
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    // A download is handed to whatever app views the URL; only a missing handler
                    // is caught.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log2.logMessage ("default browser is uninstalled!");
                }

            }
        });

        // Drops three bridge names that some older platform WebViews inject, before this view's
        // own receiver is exposed.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");

        mWebView.removeJavascriptInterface("accessibilityTraversal");

        // The receiver holds this container, so its setPageTitle and openWebView reach setWetTitle
        // and isSameSite.
        mWebView.addJavascriptInterface(new TMESJSReceiver(this), "TMESJSReceiver");

        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        mWebView.setVerticalFadingEdgeEnabled(false);

        WebSettings ws = mWebView.getSettings();
        ws.setTextZoom(100);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容大小
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        ws.setSupportMultipleWindows(false);
        ws.setDisplayZoomControls(false);//不显示webview缩放按钮
        ws.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        ws.setAppCacheEnabled(true);//是否使用缓存
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);//设置可是否使用dom，localstorage结合使用
        ws.setGeolocationEnabled(true);//启用地理定位
        // Long.MAX_VALUE means the app cache has no practical size limit.
        ws.setAppCacheMaxSize(Long.MAX_VALUE);//设置缓冲大小

        // getDir creates each directory if needed, inside the app's private storage.
        ws.setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());
        ws.setAppCachePath(mContext.getDir("appcache", Context.MODE_PRIVATE).getPath()); //Webview缓存路径
        ws.setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // createInstance must come before getInstance, or getInstance throws.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().sync();

        Log2.debugTagged(TAG, "Tbs useragent : " + ws.getUserAgentString());

        try {
            // A failure here is logged and setup still completes.
            WebViewResourceHelper.addChromeResourceIfNeeded(mContext);
        }catch (Exception ex){
            Log2.debugTagged(TAG,"addChromeResourceIfNeeded : " + ex.getMessage());
            ex.printStackTrace();
        }



    }

    boolean isSameSite(String url) {
        // Returns false with no root or an empty link; when the root has no host, such as a file:
        // URL, any link with the same scheme counts as the same site.
        if (TextUtils.isEmpty(mRootUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri root = Uri.parse(mRootUrl);
        Uri target = Uri.parse(url);
        if (root.getHost() == null) {
            return TextUtils.equals(root.getScheme(), target.getScheme());
        }
        return root.getHost().equalsIgnoreCase(target.getHost());
    }

    /**
     * 返回
     */
    public boolean goBack() {


        // Steps back only when the shown page is unknown or is not the root and history exists.
        // For example, on the root page, or on another page with no history, the view is finished
        // and false is returned. If mWebView is already null, nothing happens and false is
        // returned.
        if ((null == mCurrentUrl || !mCurrentUrl.equals(mRootUrl)) && (null == mWebView || mWebView.canGoBack())) {
            if (null != mWebView) {
                mWebView.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
        } else {
            finish();
        }

        return false;


    }

    /**
     * 按键响应
     *
     * @return true 表示处理了事件  false表示没有处理了事件。
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Consumes only the back key's release, and only when there is history; the press and
        // other keys return false.
        if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                //按键的操作
                if (null != mWebView && mWebView.canGoBack()) {
                    mWebView.goBack(); //goBack()表示返回WebView的上一页面;
                    return true;
                }
            }
        }
        return false;
    }

    public void setWetTitle(final String title){
        if(null!=mTitleView){
            // The 30 ms post moves the change onto the title view's UI thread. The null re-check
            // covers finish clearing mTitleView before the Runnable runs.
            mTitleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(null ==mTitleView){
                        return;
                    }
                    mTitleView.setText(title);
                }
            }, 30);
        }
    }
}
