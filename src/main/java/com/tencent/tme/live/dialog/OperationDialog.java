/*
 * A dialog that shows a web page. The constructor sets the layout, a transparent window background
 * and an animation, wires the back icon, and loads jump_url into the TMEWebView together with the
 * title TextView. The back icon moves back through web history before closing, and onStop tells
 * the web view to finish.
 */
package com.tencent.tme.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.framework.view.webview.TMEWebView;
import com.tencent.tme.live.log.Log2;

/**
 * 原生h5页面
 */
public class OperationDialog extends Dialog {
    private static final String TAG="NativeH5Dialog";
    private final String jump_url;
    private TextView mTitleView;
    private TMEWebView mWebView;


    public OperationDialog(Context context,String url) {
        super(context, R.style.Dialog);
        jump_url = url;
        setContentView(R.layout.tme_web_dialog);
        // 设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setWindowAnimations(R.style.dialogAnimation);

        initView();
        initData();
    }

    private void initView() {
        mTitleView=findViewById(R.id.txt_title);
        TMEImageView back=findViewById(R.id.icon_back);
        mWebView=findViewById(R.id.webView);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When goBack returns false, there is no page to return to, so the dialog closes.
                if (!mWebView.goBack()) dismiss();
            }
        });

        // 刘海屏时给标题栏两侧留出刘海高度的边距
        if (GlobalState.statusBarResult != null && GlobalState.statusBarResult.lightStatusBar) {
            int max = GlobalState.statusBarResult.height;
            View root = findViewById(R.id.titlebar);
            root.setPadding(max, 0, max, 0);
        }
    }

    private void initData() {
        mWebView.load(jump_url, mTitleView);
    }

    @Override
    public void onBackPressed() {
        // Dialog's own back handling runs first and cancels a cancelable dialog; goBack is still
        // called on the web view afterwards.
        super.onBackPressed();
        if (mWebView !=null) mWebView.goBack();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls to finish are wrapped so that a failure is logged instead of propagating out of
        // onStop.
        try {
            if (mWebView != null) {
                mWebView.finish();
            }
        } catch (Exception e) {
            Log2.errorTagged(TAG, "onStop error : "+e.getMessage(), null);
        }
    }

}
