/*
 * Runs a small entry button for timed reward boxes. It counts seconds of active time per calendar
 * day and keeps the count in preferences. init reads today's stored count first, then loads the
 * box state and applies that count to it. Depending on the result, the entry is hidden for good or
 * shown, and a one-second Timer is started when time remains. Each tick advances the count, saves
 * it periodically, updates box states and posts countdown UI to the main thread. The timer stops
 * at the final threshold.
 */
package com.tencent.tme.live.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.live.bean.RedPacketBoxState;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.framework.view.base.TMESwitchView;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.treasurebox.CountdownRunnable;
import com.tencent.tme.live.treasurebox.EnterClickListener;
import com.tencent.tme.live.treasurebox.RewardBoxDialog;
import com.tencent.tme.live.treasurebox.TreasureBoxApi;
import com.tencent.tme.live.util3.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RewardEnterView extends FrameLayout {

    private static final String TAG = "RewardEnterView";
    private static final int INTERVAL = 1000;

    private Context mContext;
    private Timer mTimer;
    /**
     * Scheduled task; setting its paused flag skips counting without cancelling the timer.
     */
    public TimeCountTask control;

    public TMESwitchView enterIcon;
    public View redDot;
    public TextView enterText;
    public RewardBoxDialog rewardDialog;

    public RedPacketBoxState boxState;
    /**
     * Final threshold in seconds of active time; ticking stops once activeTime reaches it.
     */
    private int mBoxTotalDuration;
    /**
     * Seconds counted today; the Timer thread writes it, and the main thread reads it.
     */
    public int activeTime;
    /**
     * Set by onAllReceived; show() then refuses to make the entry visible again.
     */
    private boolean isFinish = false;

    public RewardEnterView(Context context) {
        super(context);
        init(context);
    }

    public RewardEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        initView();
        initCountTime();
        // initCountTime must run before loadData so the box state is updated with today's stored
        // count.
        loadData();
    }

    public void loadData() {
        // The answer comes on an HTTP thread, so it is handled on the main thread.
        TreasureBoxApi.getTreasureBox(reward -> post(() -> {
            if (reward == null) {
                onAllReceived();
                return ;
            }

            boxState = reward;
            // Applying the stored count first shows boxes already earned without waiting for a
            // tick.
            boxState.updateBoxStates(activeTime);
            mBoxTotalDuration = boxState.finalThreshold;
            handleCountDown(false);
            if (boxState.allClaimed()) {
                onAllReceived();
            } else {
                show();
                AovReporter.getInstance().report("BoxEntryShow");
            }
            // The timer starts only when time remains before the next threshold.
            if (boxState.getRemainingInterval(activeTime) > 0) {
                start();
            }
        }));
    }

    private void initView() {
        int w = CommonUtils.dpToPx(mContext, 46);
        int h = CommonUtils.dpToPx(mContext, 40);
        // Fixed 46 x 40 dp size.
        this.setLayoutParams(new FrameLayout.LayoutParams(w, h));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tme_reward_view, this);
        enterText = view.findViewById(R.id.text_content);
        ImageLoaderUtil.setBackgroundFromRes(R.string.reward_bg_reward_enter_text, enterText);

        enterIcon = view.findViewById(R.id.img_enter);
        enterIcon.setTouchable(false);
        enterIcon.setCheck(false);
        enterIcon.setOnClickListener(new EnterClickListener(this));
        redDot = view.findViewById(R.id.img_hot_icon);
    }

    private void initCountTime() {
        // Dates are compared as yyyy-MM-dd in the default locale; when the stored date differs
        // from today, the count is reset to 0 and today is stored, so counting restarts each day.
        String lastDate = CommonUtils.getPrefString(CommonUtils.buildCacheKey("reward_date"), "");
        String curDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (!curDate.equals(lastDate)) {
            CommonUtils.saveRewardCountTime(0);
            CommonUtils.putLivePrefString(CommonUtils.buildCacheKey("reward_date"), curDate);
        }
        activeTime = CommonUtils.getPrefInt(CommonUtils.buildCacheKey("reward_count_time"), 0);
        Log2.debugTagged(TAG, "initCountTime:" + activeTime);
    }

    private void handleCountDown(boolean isNewRec) {
        // Timer ticks arrive on the Timer thread, so UI updates are posted to the main thread
        // here; the dialog's box list is refreshed only when this tick made a new box receivable.
        post(new CountdownRunnable(this, isNewRec));
    }

    public void onAllReceived() {
        isFinish = true;
        // Stopping the timer also ends further ticks and saves.
        hide();
        stop();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        // Once finished, the entry stays hidden even if show() is called again; boxState must also
        // be loaded first.
        if (isFinish) {
            return ;
        }
        if (boxState == null) {
            return ;
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the Timer thread; the owner should call this on teardown.
     */
    public void release() {
        stop();
    }

    private void start() {
        // A TimerTask that was scheduled or cancelled cannot be scheduled again, so stop() clears
        // both and fresh ones are built; calling start twice never leaves two timers running.
        stop();

        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (control == null) {
            control = new TimeCountTask();
        }
        // The first tick comes after one second, then one every second.
        mTimer.schedule(control, INTERVAL, INTERVAL);
    }

    private void stop() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
        if (control != null) {
            control.cancel();
            control = null;
        }
    }

    /**
     * Runs on the Timer's background thread; each call counts one second.
     */
    public class TimeCountTask extends TimerTask {

        private static final int SAVE_TIME = 3;
        public boolean paused = false;

        public void run() {
            if (paused) {
                Log2.debugTagged(TAG, "count is pause!!!");
                return ;
            }
            activeTime++;
            // Saves every third second to limit writes: a count of 8 is not saved, and 9 is.
            if (activeTime % SAVE_TIME == 0) {
                CommonUtils.saveRewardCountTime(activeTime);
            }
            boolean isNewRec = boxState.updateBoxStates(activeTime);
            handleCountDown(isNewRec);
            // On reaching the threshold, the exact count is saved before stop() cancels this task
            // from inside its own run.
            if (activeTime >= mBoxTotalDuration) {
                Log2.debugTagged(TAG, "count is stop!!!");
                CommonUtils.saveRewardCountTime(activeTime);
                stop();
            }
        }
    };
}
