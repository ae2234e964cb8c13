/*
 * Shows short text messages either as a system toast or, inside the live activity, as a label laid
 * over the live video container. The system toast is one shared Toast object reused across calls,
 * with a freshly styled TextView set as its view each time; cancel drops it so the next show
 * builds a new one. The overlay path reuses one tagged TextView per container and hides it with a
 * delayed runnable, so repeated calls restart the hide timer instead of stacking views.
 */
package com.tencent.tme.biz.tools;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tme.biz.activities.TMELiveActivity;
import com.tencent.tme.biz.common.LifecycleTaskManager;
import com.tencent.tme.biz.shatter.LiveShatter;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.tools.DeviceUtils;

public class ToastUtil {

    public static Toast toast;
    
    private static final String TOAST_TAG = "tme_video_toast";
    
    /**
     * Hide action for the overlay label. It is assigned only when a label is first created, and
     * later calls that find the label by its tag reuse it.
     */
    private static Runnable mToastRunnable = null;

    public static void show(CharSequence text) {
        show(text, 0);
    }

    public static void show(String text) {
        show(text, 0);
    }

    /**
     * Does nothing when no activity is current. A duration of 0 equals Toast.LENGTH_SHORT, which
     * is what the one-argument overloads pass; the -2 layout sizes are WRAP_CONTENT.
     */
    public static void show(CharSequence text, int duration){
        Context context = LifecycleTaskManager.getCurrentActivity();
        if (context == null) {
            return;
        }
        // Built on the application context, so the shared toast does not hold the activity that
        // first showed it.
        if (toast == null){
            toast = new Toast(context.getApplicationContext());
        }

        TextView toastView = createToastView(context);
        toastView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        toastView.setText(text);
        toast.setView(toastView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Acts only when the current activity is a TMELiveActivity. All view work is posted to that
     * activity's UI thread.
     */
    public static void showToVideo(String text) {
        final Activity activity = LifecycleTaskManager.getCurrentActivity();
        if (activity instanceof TMELiveActivity) {
            activity.runOnUiThread(new Runnable(){
            	
            	
                @Override
                public void run() {
                    TMELiveActivity videoActivity = (TMELiveActivity)activity;
                    LiveShatter shatter = (LiveShatter)videoActivity.getShatterManager().findShatterByContainViewId(R.id.content);
                    if (null == shatter) {
                        return;
                    }
                    RelativeLayout liveContainer = shatter.getLiveContainer();
                    // The tag marks the single overlay label in a container, so a second call
                    // finds and reshows it instead of adding another.
                    TextView toastView = (TextView) liveContainer.findViewWithTag(TOAST_TAG);
                    if (null != toastView) {
                    	toastView.setVisibility(View.VISIBLE);
                    }else{
                    	toastView = createToastView(activity);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        toastView.setTag(TOAST_TAG);
                        liveContainer.addView(toastView, params);
                        
                        final TextView tv = toastView; 
                        mToastRunnable = new Runnable(){

							@Override
							public void run() {
								tv.setVisibility(View.GONE);
							}
                        	
                        };
                    }
                    toastView.setText(text);
                    // Removing the callback before re-posting restarts the 3000 ms window. Text
                    // shown at 0 ms and again at 2000 ms therefore stays visible until 5000 ms.
                    if(mToastRunnable != null){
                    	toastView.removeCallbacks(mToastRunnable);
                    	toastView.postDelayed(mToastRunnable, 3000);
                    }
                }
            });
        }
    }

    /**
     * Shared styling for both paths: 10 dp horizontal and 5 dp vertical padding, centred 11 sp
     * text, the label color and the chat background image.
     */
    private static TextView createToastView(Context context) {
        TextView toastText = new TextView(context);
        int padding_lr = DeviceUtils.dip2px(context, 10);
        int padding_tb = DeviceUtils.dip2px(context, 5);
        ImageLoaderUitl.loadBackground(R.string.chat_background_message, toastText);
        toastText.setGravity(Gravity.CENTER);
        toastText.setPadding(padding_lr, padding_tb, padding_lr, padding_tb);
        toastText.setTextSize(11);
        toastText.setTextColor(context.getResources().getColor(R.color.tme_live_label_color));
        return toastText;
    }

    public static void cancel() {
        if(null != toast){
            toast.cancel();
            toast = null;
        }
    }
}
