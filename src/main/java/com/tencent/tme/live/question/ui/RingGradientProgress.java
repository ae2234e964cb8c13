/*
 * A countdown ring that shows the remaining seconds as text over an image playing an APNG
 * animation loaded from a local cached file. setProgress sets the starting count. startTimer takes
 * a partial wake lock and schedules tickTask once every intervalMs on a single-thread executor.
 * Each tick lowers remainingSeconds and posts updateTask to the UI thread, which reports the count
 * to the callback and refreshes the label. At zero the animation stops and, if a callback is set,
 * finishTask posts onTimeout once; stopTimer cancels the schedule, shuts the executor down,
 * removes queued posts, releases the wake lock and stops the animation.
 */
package com.tencent.tme.live.question.ui;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tme.live.apng.ApngDrawable;
import com.tencent.tme.live.apng.ComponentInitializer;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.question.R;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RingGradientProgress extends FrameLayout {
    public TextView progressText;
    public ImageView ringImage;

    /**
     * Tick period in milliseconds; the first tick also waits one full period, so the label first
     * drops one interval after startTimer.
     */
    public int intervalMs = 1000;

    /**
     * Each tick returns early while this is false; it is cleared by stopTimer or when the count
     * reaches zero.
     */
    public boolean running = false;
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> tickFuture;

    public PowerManager.WakeLock wakeLock;

    public void startTimer() {
        running = true;
        // Releasing first means a repeated startTimer drops the previous lock before acquiring a
        // new one.
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TME::QuestionVote");
        wakeLock.acquire();

        // The executor is reused across restarts and recreated only after stopTimer has shut it
        // down and cleared it.
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }

        // cancel(false) lets a tick that is already running finish but stops later ones, so a
        // restart never leaves two schedules ticking.
        if (tickFuture != null && !tickFuture.isCancelled()) {
            tickFuture.cancel(false);
        }
        tickFuture = null;

        tickFuture = executor.scheduleAtFixedRate(tickTask, intervalMs, intervalMs, TimeUnit.MILLISECONDS);

        if (ringImage != null) {
            String url = getApngAnimUrl();
            // When the cached file is missing the URL is empty and no animation is loaded onto the
            // ring.
            if (!TextUtils.isEmpty(url)) {
                ComponentInitializer.getInstance().load(url, ringImage, new ComponentInitializer.LoadOptions(Integer.MAX_VALUE, true, false));
            }
        }
    }

    public void stopTimer() {
        running = false;

        // Removing the posted runnables keeps an update or timeout already queued on the UI thread
        // from running after the stop.
        removeCallbacks(finishTask);
        removeCallbacks(updateTask);

        releaseWakeLock();

        if (tickFuture != null && !tickFuture.isCancelled()) {
            tickFuture.cancel(false);
        }
        tickFuture = null;

        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;

        ApngDrawable controller = ApngDrawable.fromView(ringImage);
        if (controller != null && controller.isRunning) {
            controller.stop();
        }
    }

    /**
     * Set by setProgress and lowered by one per tick; the label clamps it to the range 0 to 999.
     */
    public int remainingSeconds;

    /**
     * A marker type with no methods; updateTask and finishTask cast it to the multi-line window's
     * TimerCallback, so any callback set here must be of that type.
     */
    public interface TimerStateCallback {
    }

    public TimerStateCallback timerStateCallback;

    public RingGradientProgress(Context context) {
        super(context);
        initView();
    }

    public RingGradientProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RingGradientProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }

            // Example: starting from 3, three ticks post updates showing 2, 1 and 0, and the third
            // tick also ends the countdown.
            remainingSeconds--;
            post(updateTask);
            if (remainingSeconds <= 0) {
                // stop apng
                ApngDrawable controller = ApngDrawable.fromView(ringImage);
                if (controller != null && controller.isRunning) {
                    controller.stop();
                }
                // The running check makes the timeout post at most once per start, since running
                // is cleared before finishTask is posted.
                if (timerStateCallback != null && running) {
                    running = false;
                    post(finishTask);
                    releaseWakeLock();
                }

                // Cleared even without a callback, so later ticks return early while the schedule
                // keeps firing until stopTimer cancels it.
                running = false;
            }
        }
    };

    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread through post and reads remainingSeconds as the most recent
            // tick left it.
            if (timerStateCallback != null) {
                ((QuestionMultiLineWindow.TimerCallback) timerStateCallback).updateRemaining(remainingSeconds);
            }

            if (progressText != null) {
                progressText.setText(String.valueOf(getDisplayExpire()));
            }
        }
    };

    public Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (timerStateCallback != null) {
                ((QuestionMultiLineWindow.TimerCallback) timerStateCallback).onTimeout();
            }
        }
    };


    /**
     * Returns a file URI string for the cached timer animation, or an empty string when the path
     * can't be built or no regular file exists there.
     */
    private String getApngAnimUrl() {
        String cacheFilePath = CommonUtils.buildLocalPath(getResources().getString(R.string.tme_quesiton_progress_timer));
        if (TextUtils.isEmpty(cacheFilePath)) {
            return "";
        }
        File loadingFile = new File(cacheFilePath);
        if (!loadingFile.isFile() || !loadingFile.exists()) {
            return "";
        }
        Uri uri = Uri.fromFile(loadingFile);
        return uri != null ? uri.toString() : "";
    }

    // restrict
    private int getDisplayExpire() {
        // Example: -2 is shown as 0 and 1500 as 999, so the label never needs more than three
        // digits.
        int expire = remainingSeconds;
        if (expire < 0) {
            expire = 0;
        }

        if (expire > 999) {
            expire = 999;
        }

        return expire;
    }

    public final void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tme_ring_progress_bar, this);

        progressText = rootView.findViewById(R.id.tv_progress);
        ringImage = rootView.findViewById(R.id.iv_progress);
    }

    /**
     * Updates the label at once; call it before startTimer, because ticks count down from this
     * value.
     */
    public void setProgress(int remaining, int overall) {
        remainingSeconds = remaining;

        progressText.setText(String.valueOf(getDisplayExpire()));
    }


    /**
     * Can be called any number of times: it releases the lock only while it is held and then drops
     * the reference.
     */
    public final void releaseWakeLock() {
        if (wakeLock == null) {
            return;
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    public void setITimerStateCallback(TimerStateCallback callback) {
        timerStateCallback = callback;
    }
}
