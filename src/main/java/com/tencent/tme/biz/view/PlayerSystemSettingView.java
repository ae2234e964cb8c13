/*
 * Inflates a brightness-and-volume overlay into the given parent frame and routes the parent's
 * touches through a GestureDetector. A vertical drag that starts on the left half of the parent
 * changes this window's screen brightness; on the right half it changes the music stream volume.
 * Both are applied relative to the values captured in onDown. Each change updates the overlay's
 * title, icon and progress and keeps it visible until mDelay ms after the last change.
 * Single-tap-confirmed and double-tap events are passed on to the caller's listener when one was
 * supplied.
 */
package com.tencent.tme.biz.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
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

import com.tencent.tme.biz.tools.ScreenUtil;
import com.tencent.tme.biz.view.base.TMEImageView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;

public class PlayerSystemSettingView {
    private final String TAG = "PlayerSystemSettingView";
    private final Activity mActivity;
    private final ViewGroup mParent;
    /**
     * Caller's listener that receives confirmed single taps and double taps; when null, the
     * detector's default handling is used.
     */
    private final GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener;
    private final Context mContext;
    private final View mSystemRootLayout;
    private final TMEImageView mSystemIcon;
    private final ProgressBar mProgressBar;
    private final TextView mTitle;

    private GestureDetector mGestureDetector;

    // 系统设置:维护亮度和声音
    private AudioManager mAudioManager;
    private WindowManager.LayoutParams mLayoutParams;
    private Window mWindow;
    /**
     * maxVolume is read once in init; oldVolume is the music volume captured at each gesture start
     * and is the base for the volume drag.
     */
    private int maxVolume = 0, oldVolume = 0;
    /**
     * Brightness at gesture start, on the 0..1 scale of
     * WindowManager.LayoutParams.screenBrightness.
     */
    private float brightness = 1.0f;
    private HideRunnable mHideRunnable;
    /**
     * Milliseconds the overlay stays visible after the most recent change.
     */
    private long mDelay = 1000;

    public PlayerSystemSettingView(FrameLayout parent, Activity activity,
            GestureDetector.SimpleOnGestureListener listener) {
        mActivity = activity;
        mParent = parent;
        mSimpleOnGestureListener = listener;
        mContext = parent.getContext();
        // attachToRoot is true, so the inflated layout is added to the parent and its root is then
        // looked up through the parent.
        LayoutInflater.from(mContext).inflate(R.layout.tme_player_system_setting_layout, mParent, true);
        mSystemRootLayout = parent.findViewById(R.id.setting_root);
        mSystemIcon = mSystemRootLayout.findViewById(R.id.iv_center);
        mProgressBar = mSystemRootLayout.findViewById(R.id.pb);
        mTitle = mSystemRootLayout.findViewById(R.id.title);
        init();
    }

    private void init() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mWindow = mActivity.getWindow();
        mLayoutParams = mWindow.getAttributes();
        brightness = mLayoutParams.screenBrightness;
        mHideRunnable = new HideRunnable();

        PlayerOnGestureListener playerOnGestureListener = new PlayerOnGestureListener();
        mGestureDetector = new GestureDetector(mContext, playerOnGestureListener);
        // Long press is turned off so a finger that rests before dragging is still reported to
        // onScroll.
        mGestureDetector.setIsLongpressEnabled(false);
        mParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector == null) {
                    return false;
                }

                // Because onDown always returns true, the parent claims the whole gesture and
                // keeps receiving its move events.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    private class PlayerOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        public static final int NONE = 0;
        public static final int VOLUME = 1;
        public static final int BRIGHTNESS = 2;
        /**
         * Chosen on the first scroll of a gesture and reset in onDown, so each gesture controls
         * only one setting.
         */
        private int mScrollMode = NONE;

        @Override
        public boolean onDown(MotionEvent e) {
            mScrollMode = NONE;
            try {
                if (mAudioManager != null) {
                    oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    brightness = mLayoutParams.screenBrightness;
                    // A value of -1 means the window follows the system brightness, so the system
                    // value is read and divided by 255 to fit the 0..1 scale.
                    if (brightness == -1) {
                        brightness = ScreenUtil.getBrightness(mContext) / 255f;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                // The first scroll event only picks the mode from where the finger went down (e1)
                // and applies no change; for example, on a 1000 px wide parent, a press at x=400
                // selects brightness.
                switch (mScrollMode) {
                    case NONE:
                        if (e1.getX() < mParent.getWidth() / 2.0f) {
                            mScrollMode = BRIGHTNESS;
                        } else {
                            mScrollMode = VOLUME;
                        }
                        break;
                    case VOLUME:
                        handleVolume(e1, e2);
                        break;
                    case BRIGHTNESS:
                        handleBrightness(e1, e2);
                        break;
                    default:
                        break;
                }
                return true;
            } catch (Exception e) {
                TMELog.e(TAG, "onScroll Exception: " + e.getMessage());
                return false;
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mSimpleOnGestureListener != null) {
                return mSimpleOnGestureListener.onSingleTapConfirmed(e);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mSimpleOnGestureListener != null) {
                return mSimpleOnGestureListener.onDoubleTap(e);
            }
            return super.onDoubleTap(e);
        }

        private void handleVolume(MotionEvent e1, MotionEvent e2) {
            if (mAudioManager == null) {
                return;
            }
            // Pixels of drag per volume step, using integer division; a 1080 px parent with a
            // maximum of 15 gives 72 px per step.
            int height = mParent.getHeight() / maxVolume;
            // Dragging upward makes e1.getY() - e2.getY() positive; from oldVolume 5, a 150 px
            // upward drag gives (int)(5 + 150/72.0) = 7.
            int volume = (int) (oldVolume + (e1.getY() - e2.getY()) / height);
            // 进行音量设置
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            // The volume as a percentage of the maximum; 7 of 15 gives (int)46.6 = 46.
            int progress = (int) (((float) volume / maxVolume) * 100);
            // At zero the overlay switches to the muted icon and hides the bar.
            voiceIsOpen(progress > 0);
            setProgress(progress);
            show();
        }

        private void handleBrightness(MotionEvent e1, MotionEvent e2) {
            // Dragging the full parent height spans the whole 0..1 range; from 0.5, a 270 px
            // upward drag on a 1080 px parent gives 0.75, shown as 75.
            float percent = brightness + (e1.getY() - e2.getY()) / mParent.getHeight();
            if (percent < 0) {
                percent = 0;
            } else if (percent > 1) {
                percent = 1;
            }
            mLayoutParams.screenBrightness = percent;
            // Writing the params back to the window is what makes the new brightness take effect.
            mWindow.setAttributes(mLayoutParams);
            setProgress((int) (percent * 100));
            updateBrightUi();
            show();
        }
    }

    private void show() {
        mSystemRootLayout.setVisibility(View.VISIBLE);
        // The pending hide is removed before a new one is posted, so the overlay stays up until
        // mDelay after the last change rather than the first.
        mSystemRootLayout.removeCallbacks(mHideRunnable);
        mSystemRootLayout.postDelayed(mHideRunnable, mDelay);
    }

    private class HideRunnable implements Runnable {

        @Override
        public void run() {
            try {
                mSystemRootLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    private void updateBrightUi() {
        // The overlay is shared by volume and brightness, so the title, icon and bar visibility
        // are reset each time for brightness.
        mSystemRootLayout.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.tme_player_bright);
        mProgressBar.setVisibility(View.VISIBLE);
        mSystemIcon.setLocalUri(R.string.player_bright_icon);
    }

    private void voiceIsOpen(boolean isOpen) {
        mSystemRootLayout.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.tme_player_volume);
        if (isOpen) {
            mSystemIcon.setLocalUri(R.string.player_volume_on);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mSystemIcon.setLocalUri(R.string.player_volume_off);
            // When muted, the progress bar is hidden and only the muted icon shows.
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
