package com.tencent.tme.biz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.biz.common.UserInfoPref;
import com.tencent.tme.biz.repo.HttpRepos;
import com.tencent.tme.biz.repo.model.Reward;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.tools.DateUtil;
import com.tencent.tme.biz.tools.ImageLoaderUitl;
import com.tencent.tme.biz.view.base.TMEImageView;
import com.tencent.tme.biz.view.base.TMESwitchView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.tools.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Floating entry for the treasure-box reward: counts seconds watched today, persists the count,
 * and switches between a countdown label and a receive prompt.
 */
public class RewardEnterView extends FrameLayout {

    private static final String TAG = "RewardEnterView";
    private static final int INTERVAL = 1000;

    private Context mContext;
    private Timer mTimer;
    private TimeCountTask mTimeCountTask;

    private TMESwitchView mEnterView;
    private TMEImageView mHotView;
    private TextView mRewardTextView;
    private RewardDialog mRewardDialog;

    private Reward mReward;
    private int mBoxTotalDuration;
    private int mCount;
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
        loadData();
    }

    public void loadData() {
        HttpRepos.getTreasureBox(reward -> {
            if (reward == null) {
                finish();
                return ;
            }

            mReward = reward;
            // The reward state is brought up to the count restored from preferences before
            // anything is drawn, so a box already earned shows as receivable at once.
            mReward.updateState(mCount);
            mBoxTotalDuration = mReward.getMaxActiveInterval();
            handleCountDown(false);
            if (mReward.isFinished()) {
                finish();
            } else {
                show();
                ReportManager.getInstance().report("BoxEntryShow");
            }
            // The timer only starts while some box is still ahead; when nothing remains, the view
            // stays static.
            if (mReward.getLastRecvingTime(mCount) > 0) {
                start();
            }
        });
    }

    private void initView() {
        int w = DeviceUtils.dip2px(mContext, 46);
        int h = DeviceUtils.dip2px(mContext, 40);
        this.setLayoutParams(new FrameLayout.LayoutParams(w, h));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tme_reward_view, this);
        mRewardTextView = view.findViewById(R.id.text_content);
        ImageLoaderUitl.loadBackground(R.string.reward_bg_reward_enter_text, mRewardTextView);

        mEnterView = view.findViewById(R.id.img_enter);
        mEnterView.setTouchable(false);
        mEnterView.setCheck(false);
        mEnterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportManager.getInstance().report("BoxEntryClick");
                showRewardDialog();
            }
        });
        mHotView = view.findViewById(R.id.img_hot_icon);
    }

    private void initCountTime() {
        String lastDate = UserInfoPref.getRewardDate();
        String curDate = DateUtil.getCurrentYMD();
        if (!lastDate.equals(curDate)) {
            UserInfoPref.saveRewardCountTime(0);
            UserInfoPref.saveRewardDate();
        }
        // Resumes from the persisted count, so seconds watched earlier the same day still count;
        // on a new day it was reset to 0 above.
        mCount = UserInfoPref.getRewardCountTime();
        TMELog.d(TAG, "initCountTime:" + mCount);
    }

    private void handleCountDown(boolean isNewRec) {
        // Timer ticks arrive on the Timer thread, so UI updates are posted to the main thread
        // here.
        post(new Runnable() {
            @Override
            public void run() {
                updateEnterContent();
                updateRewardDialogProgress();
                // The dialog's box list is refreshed only when this tick made a new box
                // receivable, not every second.
                if (isNewRec) {
                    updateRewardDialogState();
                }
            }
        });
    }

    private void updateEnterContent() {
        if (mReward.hasRecving()) {
            mRewardTextView.setText(R.string.tme_receive);
            mRewardTextView.setTextColor(getResources().getColor(R.color.tme_reward_enter_text_get_color));
            mEnterView.setCheck(true);
            mHotView.setVisibility(View.VISIBLE);
        } else {
            // With nothing receivable and every box done, the entry retires itself for good
            // through finish().
            if (mReward.isFinished()) {
                finish();
            } else {
                mRewardTextView.setTextColor(getResources().getColor(R.color.tme_reward_enter_text_def_color));
                mRewardTextView.setText(mReward.getLastRecvingTimeStr(mCount));
                mEnterView.setCheck(false);
                mHotView.setVisibility(View.GONE);
            }
        }
    }

    private void showRewardDialog() {
        if (mReward == null) {
            return ;
        }

        if (mRewardDialog == null) {
            mRewardDialog = new RewardDialog(this, mReward);
        }
        mRewardDialog.setProgress(mReward.getProgress(mCount));
        mRewardDialog.show();
        ReportManager.getInstance().report("BoxDisplay");
    }

    private void updateRewardDialogProgress() {
        if (mRewardDialog != null) {
            mRewardDialog.setProgress(mReward.getProgress(mCount));
        }
    }

    private void updateRewardDialogState() {
        if (mRewardDialog != null) {
            mRewardDialog.updateBoxListState();
        }
    }

    public void finish() {
        isFinish = true;
        hide();
        stop();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        // Once finished, the entry stays hidden even if show() is called again; mReward must also
        // be loaded first.
        if (isFinish) {
            return ;
        }
        if (mReward == null) {
            return ;
        }
        setVisibility(View.VISIBLE);
    }

    public void release() {
        stop();
    }

    public void onPause() {
        if (mTimeCountTask != null) {
            mTimeCountTask.setPause(true);
        }
    }

    public void onResume() {
        if (mTimeCountTask != null) {
            mTimeCountTask.setPause(false);
        }
    }

    private void start() {
        // Always cancels the previous Timer, because a cancelled Timer or TimerTask cannot be
        // scheduled again; both are then rebuilt from null.
        stop();

        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimeCountTask == null) {
            mTimeCountTask = new TimeCountTask();
        }
        mTimer.schedule(mTimeCountTask, INTERVAL, INTERVAL);
    }

    private void stop() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimeCountTask != null) {
            mTimeCountTask.cancel();
            mTimeCountTask = null;
        }
    }

    private class TimeCountTask extends TimerTask {

        /**
         * The count is written to preferences every third tick, e.g. at 3, 6 and 9 seconds, so a
         * crash loses at most two seconds.
         */
        private static final int SAVE_TIME = 3;
        private boolean isPause = false;

        public void setPause(boolean flag) {
            isPause = flag;
        }
        public void run() {
            // While paused the task keeps running but skips counting, so time in the background is
            // not credited.
            if (isPause) {
                TMELog.d(TAG, "count is pause!!!");
                return ;
            }
            mCount++;
            if (mCount % SAVE_TIME == 0) {
                UserInfoPref.saveRewardCountTime(mCount);
            }
            boolean isNewRec = mReward.updateState(mCount);
            handleCountDown(isNewRec);
            // At the longest box interval the count is saved exactly, not only on a multiple of
            // three, and the timer stops.
            if (mCount >= mBoxTotalDuration) {
                TMELog.d(TAG, "count is stop!!!");
                UserInfoPref.saveRewardCountTime(mCount);
                stop();
            }
        }
    };
}
