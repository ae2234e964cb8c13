package com.fenvitix.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The Twitter web login screen that TwitterWrapper.login starts: it shows the login page of the
 * "url" extra. The page hands its JSON answer to the "TwitterWebLogin" bridge, which goes to
 * TwitterWrapper.handleWebLoginResult; a page that fails to load, or Back, ends the screen with
 * that code (WebViewClient error, or 0) and the "msg" extra, which TwitterWrapper reports.
 */
public class TwitterWebActivity extends Activity {

    public class Bridge {
        @JavascriptInterface
        public void onLoginResult(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The answer is handed on before the screen closes; the result Intent itself
                    // carries nothing.
                    TwitterWrapper.handleWebLoginResult(json);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "TwitterWebLogin");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This callback form reports main-frame load errors only; their code becomes the
                // result code.
                fail(errorCode, description);
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back ends the screen instead of stepping back through the page history.
        fail(RESULT_CANCELED, "user cancel");
    }

    private void fail(int code, String msg) {
        // setResult must precede finish so the caller receives this code and message.
        setResult(code, new Intent().putExtra("msg", msg));
        finish();
    }
}
