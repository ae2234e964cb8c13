/*
 * Base screen for the SDK's activities. It sets up a fullscreen, screen-on window and applies the
 * host game's language before resources are built. It also pins font scale to 1, so text ignores
 * the system font-size setting. Most lifecycle callbacks call the platform first and then pass the
 * same method name and arguments to a lazily created ShatterManager through MethodExecutor. A
 * subscription to the "liveSdkExit" topic, held from onCreate to onDestroy, finishes the activity
 * when that topic is published. Subclasses supply only the layout id.
 */
package com.tencent.tme.biz.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.tme.SystemConfig;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.common.LifecycleTaskManager;
import com.tencent.tme.biz.notify.NotifyEvent;
import com.tencent.tme.biz.tools.LanguageUtil;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.live.event.EventCallback;
import com.tencent.tme.ui.shatter.IShatterActivity;
import com.tencent.tme.ui.shatter.ShatterManager;
import com.tencent.tme.ui.shatter.lifecycle.MethodExecutor;

public abstract class TMEBaseActivity extends Activity implements IShatterActivity {
    private String TAG = "TMEBaseActivity";
    private ShatterManager mShatterManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cutout field exists from API 28. NEVER keeps the window out of the notch area, and
        // earlier versions skip the step.
        if (SystemConfig.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The same mTopicSubscriber instance is passed to NotifyEvent.remove in onDestroy, so the
        // removal matches this subscription.
        NotifyEvent.add("liveSdkExit", mTopicSubscriber);
        // Paired with LifecycleTaskManager.onDestroyed, which is called in onDestroy.
        LifecycleTaskManager.onCreate(this);
        // The layout is inflated only after the window flags are set, so subclass layouts always
        // land in a fullscreen window.
        setContentView(getLayoutId());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the game's language has to be applied here
        // for resources to use it. With no game bean, the base context is used unchanged.
        if(Globals.mGameBean != null){
            super.attachBaseContext(LanguageUtil.changeLanguage(newBase,Globals.mGameBean.language));
        }else{
            super.attachBaseContext(newBase);
        }
    }

    protected abstract int getLayoutId();


    /**
     * Every topic except "liveSdkExit" is ignored, and the payload is never read.
     */
    private final EventCallback<Object> mTopicSubscriber = new EventCallback<Object>() {

        @Override
        public void onEvent(String topic, Object bundle) {
            if (topic.equals("liveSdkExit")) {
                finish();
            }
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded after super, so shatter components see the intent after the activity has
        // handled it. Extra arguments follow the method name in the callback's parameter order.
        MethodExecutor.scheduleMethod("onNewIntent", getShatterManager(), intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MethodExecutor.scheduleMethod("onSaveInstanceState", getShatterManager(), outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MethodExecutor.scheduleMethod("onRestoreInstanceState", getShatterManager(), savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        MethodExecutor.scheduleMethod("onStart", getShatterManager());
    }

    @Override
    public void onResume() {
        super.onResume();
        MethodExecutor.scheduleMethod("onResume", getShatterManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        MethodExecutor.scheduleMethod("onPause", getShatterManager());
    }

    @Override
    public void onStop() {
        super.onStop();
        MethodExecutor.scheduleMethod("onStop", getShatterManager());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        MethodExecutor.scheduleMethod("onRestart", getShatterManager());
    }

    @Override
    public void onDestroy() {
        TMELog.i(TAG, "base onDestroyed is called:" + this.getClass().getName());
        // Components get onPreDestroy before LifecycleTaskManager and the platform tear down the
        // activity. They get onDestroy only after super.onDestroy returns.
        MethodExecutor.scheduleMethod("onPreDestroy", getShatterManager());
        LifecycleTaskManager.onDestroyed(this);
        super.onDestroy();
        TMELog.i(TAG, "base onDestroyed is called:" + this.getClass().getName());
        MethodExecutor.scheduleMethod("onDestroy", getShatterManager());
        // Dropping the subscription stops exit events from reaching a destroyed activity.
        NotifyEvent.remove("liveSdkExit", mTopicSubscriber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MethodExecutor.scheduleMethod("onActivityResult", getShatterManager(), requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MethodExecutor.scheduleMethod("onBackPressed", getShatterManager());
    }

    @Override
    public ShatterManager getShatterManager() {
        if (mShatterManager == null) {
            mShatterManager = new ShatterManager(this);
        }
        return mShatterManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any non-default scale, for example 1.3 from system settings, calls getResources. That
        // resets the scale to 1 before the platform handles the new configuration.
        if (newConfig.fontScale != 1) //非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // This changes the configuration held by the Resources and writes it back with
        // updateConfiguration, so sp-sized text renders at scale 1. When the scale is already 1,
        // nothing is updated.
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1;//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
