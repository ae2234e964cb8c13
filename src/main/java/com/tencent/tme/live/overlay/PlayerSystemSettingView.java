/*
 * Turns vertical drags on the player container into brightness and music-volume changes, and shows
 * a small indicator that hides itself 1 second after the last change. On the down event, the
 * gesture detector records the starting volume and brightness. The first scroll event picks a mode
 * from the side of the screen the drag began on, and each later event sets the value from the
 * total drag since the down event. Single and double taps go to the listener supplied by the
 * caller. The constructor must find the views before initSettings runs, because the handlers use
 * them.
 */
package com.tencent.tme.live.overlay;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.room2.R;

public class PlayerSystemSettingView {
    public final ViewGroup container;
    public final Context context;
    public final Activity activity;
    public final View settingRoot;
    public final ProgressBar progressBar;
    public final TextView titleText;
    public final TMEImageView centerIcon;
    public final GestureDetector.SimpleOnGestureListener gestureListener;

    public GestureDetector gestureDetector;
    public AudioManager audioManager;
    public WindowManager.LayoutParams windowParams;
    public Window window;
    public HideTask hideTask;
    public int maxVolume = 0;
    public int startVolume = 0;
    public float startBrightness = 1.0f;

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 0 means no mode yet, 1 means volume (right half) and 2 means brightness (left half). It
         * is reset on each down event.
         */
        public int gestureMode = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            gestureMode = 0;
            try {
                if (audioManager != null) {
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Screen brightness -1.0f means the window follows the system setting. The
                    // baseline then comes from the system value on a 0–255 scale, so 128 becomes
                    // about 0.50, and 255 is used when the setting is missing.
                    startBrightness = windowParams.screenBrightness;
                    if (startBrightness == -1.0f)
                        startBrightness =
                                Settings.System.getInt(context.getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returns true even after an exception, because GestureDetector delivers the scroll
            // events that follow only when onDown returns true.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (gestureListener != null) {
                return gestureListener.onSingleTapConfirmed(e);
            } else {
                return super.onSingleTapConfirmed(e);
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (gestureListener != null) {
                return gestureListener.onDoubleTap(e);
            } else {
                return super.onDoubleTap(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {

                // The first scroll event only fixes the mode and changes nothing. Both adjusters
                // measure from e1, the down event, so the distance arguments are not needed.
                if (gestureMode == 0) {
                    if (e1.getX() < container.getWidth() / 2f) {
                        gestureMode = 2;
                    } else {
                        gestureMode = 1;
                    }
                } else {
                    switch (gestureMode) {
                        case 1:
                            adjustVolume(e1, e2);
                            break;
                        case 2:
                            adjustBrightness(e1, e2);
                            break;
                    }
                }
            } catch (Exception ex) {
                Log2.errorTagged("PlayerSystemSettingView", "onScroll Exception: " + ex.getMessage(), null);
                // Returning false reports that this event was not consumed.
                return false;
            }
            return true;
        }

        public final void adjustBrightness(MotionEvent e1, MotionEvent e2) {
            // A drag over the full container height moves brightness by 1. Example: start 0.3 and
            // an upward drag of half the height gives 0.8, and the result is clamped to 0–1.
            float rate = (e1.getY() - e2.getY()) / container.getHeight();
            float target = startBrightness + rate;
            if (target < 0) {
                target = 0;
            } else if (target > 1) {
                target = 1;
            }
            windowParams.screenBrightness = target;
            // windowParams is the window's own attribute object, so it is changed in place and
            // pushed back with setAttributes.
            window.setAttributes(windowParams);
            progressBar.setProgress((int) (target * 100));
            settingRoot.setVisibility(View.VISIBLE);
            titleText.setText(R.string.tme_player_bright);
            progressBar.setVisibility(View.VISIBLE);
            centerIcon.setLocalUri(R.string.player_bright_icon);
            showAndScheduleHide(PlayerSystemSettingView.this);
        }

        public final void adjustVolume(MotionEvent e1, MotionEvent e2) {
            if (audioManager == null) return;
            // tick is the pixel count per volume step, found by integer division. Example: height
            // 1500 and maxVolume 15 give tick 100. An upward drag of 250 px from volume 5 then
            // gives 7, shown as 46 percent.
            int tick = (container.getHeight() / maxVolume);
            float rate = e1.getY() - e2.getY();
            int target = (int) (rate / tick + startVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
            int currentVolume =
                    (int) ((float) target / maxVolume * 100);
            // At zero percent the off icon shows and the bar is hidden, although its progress is
            // still updated.
            boolean isVolumeOn = currentVolume > 0;
            settingRoot.setVisibility(View.VISIBLE);
            titleText.setText(R.string.tme_player_volume);

            if (isVolumeOn) {
                centerIcon.setLocalUri(R.string.player_volume_on);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                centerIcon.setLocalUri(R.string.player_volume_off);
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(currentVolume);
            showAndScheduleHide(PlayerSystemSettingView.this);
        }
    }

    public final void initSettings() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        window = activity.getWindow();
        windowParams = window.getAttributes();
        startBrightness = windowParams.screenBrightness;

        hideTask = new HideTask();
        GestureListener gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is turned off so a held finger does not raise a long-press callback.
        gestureDetector.setIsLongpressEnabled(false);
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector == null) return false;
                // Returns false before the detector exists, so the touch is left to the
                // container's other handlers.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public class HideTask implements Runnable {
        @Override
        public void run() {
            try {
                settingRoot.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PlayerSystemSettingView(FrameLayout container, Activity activity, GestureDetector.SimpleOnGestureListener gestureListener) {
        this.activity = activity;
        this.container = container;
        this.gestureListener = gestureListener;
        this.context = container.getContext();
        LayoutInflater.from(context).inflate(R.layout.tme_player_system_setting_layout, container, true);
        settingRoot = container.findViewById(R.id.setting_root);
        centerIcon = settingRoot.findViewById(R.id.iv_center);
        progressBar = (ProgressBar) settingRoot.findViewById(R.id.pb);
        titleText = (TextView) settingRoot.findViewById(R.id.title);
        initSettings();
    }

    public static void showAndScheduleHide(PlayerSystemSettingView view) {
        view.settingRoot.setVisibility(View.VISIBLE);
        // Removing the pending hide first means the indicator disappears 1000 ms after the last
        // adjustment, not after the first one.
        view.settingRoot.removeCallbacks(view.hideTask);
        view.settingRoot.postDelayed(view.hideTask, 1000);
    }
}
