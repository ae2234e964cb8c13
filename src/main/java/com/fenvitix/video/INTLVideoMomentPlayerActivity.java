/*
 * Plays one video, taken from the "url" intent extra, in a title-less activity. It drives a player
 * control made by the video SDK and mirrors the player's callbacks in the time labels, seek bar,
 * play icon and loading layer. onCreate must run three steps in order: create the control and
 * register the inner callback, look up the views, then bind the control to the container and start
 * playback. The callback, click handlers and seek-bar handlers share three flags: playing,
 * finished and seeking. A 30-second timer tied to the loading layer shows a timeout toast if
 * buffering never ends.
 */
package com.fenvitix.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriria.video.sdk.IGmeVideoPlayControl;
import com.lorriria.video.sdk.IGmeVideoPlayControlCallback;
import com.lorriria.video.sdk.IGmeVideoSDK;
import com.fenvitix.foundation.Singleton;

import java.util.Locale;

public class INTLVideoMomentPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "PlayVideoActivity";
    private IGmeVideoPlayControl mPlayControl = null;
    private TextView mTvCurrentPosition = null;
    private TextView mTvTotalDuration = null;

    private SeekBar mSbProgress = null;
    private ImageView mIvPlay = null;
    private ImageView mBtnPlay;
    private View mLoadingLayout;
    private View mPlayLayout;
    private View mControlLayout;
    private Runnable mTimeoutTask;

    /**
     * Starts true because onCreate begins playback at once; the play/pause button reads it to
     * choose between pause and resume.
     */
    private boolean mIsCurrentIsPlaying = true;
    /**
     * Set only when the player reports a stop, so the next resume restarts with play instead of
     * resume.
     */
    private boolean mIsCurrentFinishPlay = false;
    /**
     * True while the user drags the seek bar, so progress callbacks do not move the thumb out from
     * under the finger.
     */
    private boolean mIsSeeking = false;

    /**
     * Receives player events and turns them into UI changes; it is the only code that sets the
     * total duration and the finished flag.
     */
    class GmeVideoPlayControlCallback implements IGmeVideoPlayControlCallback {

        public GmeVideoPlayControlCallback() {}

        @Override
        public void onPlayBufferingStart() {
            /**
             * 视频加载中回调
             */
            Log.d(TAG, "onPlayBufferingStart");
            showLoadingView();
        }

        @Override
        public void onPlayBufferingEnd() {
            /**
             * 视频加载结束回调
             */
            Log.d(TAG, "onPlayBufferingEnd");
            hideLoadingView();
        }

        @Override
        public void onPlay() {
            /**
             * 视频播放开始回调
             */
            Log.d(TAG, "onPlay");

            hideLoadingView();
            // The duration is read once playback starts; updateTotalDuration turns it into
            // seconds, e.g. 125500 ms gives a seek-bar max of 125 and the text "02:05".
            updateTotalDuration(mPlayControl.getFileDuration());

        }

        @Override
        public void onPlayingProgress(long position, int duration) {
            /**
             * 视频播放进度回调
             */
            if (mIsSeeking) {
                return;
            }
            mTvCurrentPosition.setText(getTimeStr(position));
            // Position arrives in milliseconds but the seek bar counts whole seconds, so 61999 ms
            // becomes 61.
            mSbProgress.setProgress((int) (position / 1000));
        }

        @Override
        public void onPlayStop() {
            Log.d(TAG, "onPlayStop");
            /**
             * 视频播放停止回调
             */
            mIsCurrentIsPlaying = false;
            mIsCurrentFinishPlay = true;
            mIvPlay.setImageResource(R.mipmap.img_bofang);
            // Moves the thumb and label to the full length even if the last progress callback
            // stopped short of it.
            mSbProgress.setProgress((int) (mPlayControl.getFileDuration() / 1000));
            mTvCurrentPosition.setText(getTimeStr(mPlayControl.getFileDuration()));
        }

        @Override
        public void onError(int nCode) {
            Log.d(TAG, "onError nCode = " + nCode);
            /**
             * 视频播放错误回调
             */
        }

        @Override
        public void onFirstFrameDecoded(GmeVideoOverlay pOverlay) {
            Log.i(TAG, "onFirstFrameDecoded，get info: " +
                    pOverlay.width + " - " + pOverlay.height +
                    ", fps :" + pOverlay.fps +
                    ", bitrate: " + pOverlay.bitRate);
            /**
             * 视频播放首帧回调
             * 可以在此回调中获取视频帧宽高以及比特率等信息
             */
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_video_player);
        Intent intent = getIntent();

        // 步骤1: 创建VideoControl实例
        initGmeVideoSDK();

        // 步骤2: 初始化视频view
        initView();

        // 步骤3: 初始化视频播放view
        initViewWithGmeVideoSDK(intent.getStringExtra("url"));
    }

    private void initGmeVideoSDK()
    {
        mPlayControl = IGmeVideoSDK.getInstance().createVideoPlayControl(this, 0);
        // The callback must be set right after creation so the buffering events raised by the
        // later play call reach the UI.
        mPlayControl.setVideoControlCallback(new GmeVideoPlayControlCallback());
    }

    private void initView()
    {
        mTvCurrentPosition = (TextView)findViewById(R.id.tv_current);
        mTvTotalDuration = (TextView)findViewById(R.id.tv_play_total_time);

        mSbProgress = (SeekBar)findViewById(R.id.sb_progress);
        mSbProgress.setOnSeekBarChangeListener(this);

        mIvPlay = (ImageView) findViewById(R.id.iv_play_control_play);
        mBtnPlay = (ImageView) findViewById(R.id.btn_play);
        mPlayLayout = findViewById(R.id.fl_play);
        mLoadingLayout = findViewById(R.id.fl_loading);
        mBtnPlay.setOnClickListener(this);
        mControlLayout = findViewById(R.id.lv_play_control);
        findViewById(R.id.iv_play_control_play).setOnClickListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.iv_play_control_close).setOnClickListener(this);
        findViewById(R.id.iv_play_control_back).setOnClickListener(this);
    }

    private void initViewWithGmeVideoSDK(final String strUrl)
    {
        // The control is bound to the container before the URL is set and play is called;
        // onDestroy unbinds the same container.
        mPlayControl.bindView(this, ((ViewGroup) findViewById(R.id.rl_video_container)));

        mPlayControl.setVideoURL(strUrl);
        mPlayControl.play();

        // 需要显示loading层，等待网络回包
        showLoadingView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The small control button toggles on the playing flag, while the large play button always
        // resumes.
        if (id == R.id.iv_play_control_play) {
            if (mIsCurrentIsPlaying) {
                pause();
            } else {
                resume();
            }
        } else if (id == R.id.btn_play) {
            resume();
        } else if (id == R.id.iv_play_control_close) {
            finish();
        } else if (id == R.id.iv_play_control_back) {
            finish();
        }
    }

    private void pause()
    {
        mIvPlay.setImageResource(R.mipmap.img_bofang);
        mIsCurrentIsPlaying = false;
        mPlayControl.pause();
    }

    private void resume()
    {
        /**
         * 如果已播放结束，需要重新调用play进行播放，否则恢复播放
         */
        if (mIsCurrentFinishPlay) {
            mIsCurrentFinishPlay = false;
            mPlayControl.play();
        }
        else {
            mPlayControl.resume();
        }

        // Both branches end in the playing state, so the icon and flag are updated after either
        // call.
        mIvPlay.setImageResource(R.mipmap.img_zanting1);
        mIsCurrentIsPlaying = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in seconds and the player seeks in milliseconds, e.g. 90 becomes 90000.
        int nDstPos = seekBar.getProgress() * 1000;// seekbar单位为秒

        Log.i(TAG, "seek to: " + nDstPos);
        mPlayControl.seek(nDstPos);

        // Cleared only after the seek is issued, so progress callbacks start updating the bar
        // again from the new position.
        mIsSeeking = false;
    }

    /**
     * Drops the milliseconds, then shows hours only when there is at least one: 3725000 ms gives
     * 3725 s, "01:02:05", while 65000 ms gives "01:05".
     */
    private String getTimeStr(long duration) {
        String timeStr;
        long tempDuration = duration / 1000;
        long HH = tempDuration / 3600;
        long mm = tempDuration / 60 % 60;
        long ss = tempDuration % 60;
        if (HH > 0) {
            timeStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", HH, mm, ss);
        } else {
            timeStr = String.format(Locale.getDefault(), "%02d:%02d", mm, ss);
        }
        return timeStr;
    }

    private void updateTotalDuration(final long lDuration)
    {
        mTvTotalDuration.setText(getTimeStr(lDuration));
        // The max is in whole seconds, truncated, matching the units of onPlayingProgress and
        // onStopTrackingTouch.
        mSbProgress.setMax((int)(lDuration/1000));
    }

    private void showLoadingView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        startTimeoutTask();
    }

    private void hideLoadingView() {
        mLoadingLayout.setVisibility(View.GONE);
        stopTimeoutTask();
    }

    private void startTimeoutTask() {
        // The null check keeps a second timer from being posted when loading is shown twice in a
        // row; both the timer and stopTimeoutTask clear the field, so a later show can start a new
        // one.
        if (mTimeoutTask == null && mPlayLayout != null) {
            mTimeoutTask = new Runnable() {

                @Override
                public void run() {

                    // onDestroy nulls the control, so a timer that fires after teardown shows no
                    // toast.
                    if (mPlayControl != null) {
                        Toast.makeText(INTLVideoMomentPlayerActivity.this, R.string.timeout_tips, Toast.LENGTH_LONG)
                                .show();
                    }
                    mTimeoutTask = null;
                }
            };
            // Posting on the play layout runs the task on the UI thread 30000 ms (30 s) later.
            mPlayLayout.postDelayed(mTimeoutTask, 30000);
        }
    }

    private void stopTimeoutTask() {
        if (mPlayLayout != null && mTimeoutTask != null) {
            // Removing the pending runnable stops the toast once buffering ends or playback
            // starts.
            mPlayLayout.removeCallbacks(mTimeoutTask);
            mTimeoutTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Going through pause also sets the icon and clears the playing flag, so the next tap on
        // the control button calls resume.
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != mPlayControl) {
            // The player is stopped before it is unbound. Clearing the field makes the timer's
            // null check see the teardown.
            mPlayControl.stop();
            mPlayControl.unBindView(this, ((ViewGroup) findViewById(R.id.rl_video_container)));
            mPlayControl = null;
        }

        // 返回关闭资源
        Singleton.getSingleton(INTLVideoManager.class).onQuitFullScreen();
    }
}
