/*
 * Wraps a TMEPlayer and an overlay of state views (loading spinner, warning text, play icon)
 * inside a container supplied by the caller. The player's control callback sends state changes to
 * setState and buffering events to the buffering handlers. These post UI changes to the main
 * thread through MainTools and send load, failure and room-entry timing reports. Network changes
 * through netStateChange, and taps on the play icon, choose between showing a mobile-network
 * warning, pausing, or calling autoPlay. Live stream types are stopped and restarted on pause and
 * resume, while other streams use the player's own pause and resume.
 */
package com.tencent.tme.biz.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tme.SystemConfig;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.repo.model.TVChannel;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.shatter.LiveShatter;
import com.tencent.tme.biz.tools.DateUtil;
import com.tencent.tme.biz.view.base.TMEImageView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.player.TMEPlayer;
import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerFactory;
import com.tencent.tme.player.TMEPlayerState;
import com.tencent.tme.player.TMEVideoPlayControlCallback;
import com.tencent.tme.player.TMEVideoPlayLogCallback;
import com.tencent.tme.thread.MainTools;
import com.tencent.tme.tools.NetUtils;
import com.tencent.tme.ui.shatter.Shatter;

/**
 * 用于封装播放器和控件
 */
public class LivePlayerWrapper {
    private final String TAG = "LivePlayerWrapper";
    private final Shatter mShatter;

    //播放相关
    private TMEPlayer mPlayer;
    private TVChannel.StreamInfo mStreamInfo;
    private PlayerListener mPlayerListener;

    //状态
    private TMEPlayerState mPlayerState = TMEPlayerState.Unknown;
    /**
     * State saved by pause() just before it pauses; onResume resumes only when this was Playing.
     */
    private TMEPlayerState mOnPausePlayerState = TMEPlayerState.Unknown;
    /**
     * Network code from NetUtils.getReportNetStatus and later from netStateChange; it is -1 until
     * the constructor reads it. The click handler and handleMobileNet treat 3 as no network and 1
     * as mobile network.
     */
    private int mNetState = -1;
    private boolean hasMobileNetWarn = false;
    /**
     * 开始播放新链接的时间，用于上报载入到播放的耗时
     */
    private long mPlayStartTime = 0;
    //房间进入到视频开始播放时间记录
    private long mPlayerCreateTime;

    //sourceType
    private final String mSourceType;
    //用户设置为忽略状态
    private boolean ignoreMobileNetWarming = false;

    //控件相关
    private final Context mContext;
    private final ViewGroup mViewContainer;
    private final FrameLayout mControlLayout;
    private LinearLayout mStateLayout;
    private TextView mStateTextView;
    private TMEImageView mPlayIconView;
    private ProgressBar mProgressBar;

    public interface PlayerListener {
        void stop();
        void play();
    }

    /**
     * mPlayerCreateTime is left at 0 here, so the room-entry time is only reported after onResume
     * has stamped it.
     */
    public LivePlayerWrapper(Shatter shatter, ViewGroup shatterLayout, int sourceType) {
        mShatter = shatter;
        mViewContainer = shatterLayout;
        mSourceType = String.valueOf(sourceType);
        mContext = mViewContainer.getContext();
        //获取当前网络类型
        mNetState = NetUtils.getReportNetStatus(mContext);
        // The player layer is added first, then mControlLayout, then the state layout, so by child
        // order the state views draw above the controls and the controls above the video.
        initPlayerLayout();

        mControlLayout = new FrameLayout(mContext);
        mViewContainer.addView(mControlLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        initStateLayout();
    }

    private void initStateLayout() {
        // With attachToRoot true, inflate returns mViewContainer itself, so the lookups below
        // search the whole container.
        View stateView = LayoutInflater.from(mContext)
            .inflate(R.layout.tme_player_state_layout, mViewContainer, true);

        mStateLayout = (LinearLayout) stateView.findViewById(R.id.state_layout);
        mStateTextView = (TextView) stateView.findViewById(R.id.txt_warn);
        mPlayIconView = (TMEImageView) stateView.findViewById(R.id.img_state);
        // With no network (3) a tap does nothing. On mobile network (1) the tap counts as consent,
        // and ignoreMobileNetWarming is never reset in this class, so handleMobileNet stops
        // warning for the life of this wrapper.
        mPlayIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //3: 无网
                if (mNetState != 3) {
                    //1: 移动网络
                    if (mNetState == 1) {
                        ignoreMobileNetWarming = true;
                    }
                    dismissStateLayoutInMain();
                    autoPlay();
                }
            }
        });
        mProgressBar = (ProgressBar) stateView.findViewById(R.id.progressbar);
    }

    /**
     * mVideoPlayControlCallback is a field initializer, so it is already set when the constructor
     * calls this, and every later player state change goes through it.
     */
    private void initPlayerLayout() {
        FrameLayout playerLayout = new FrameLayout(mViewContainer.getContext());
        mViewContainer.addView(playerLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPlayer = TMEPlayerFactory.getPlayer();
        mPlayer.bindView(mShatter.getActivity(), playerLayout);
        mPlayer.setSourceType(TMEPlayer.SourceType.LiveStream);
        mPlayer.setVideoControlCallback(mVideoPlayControlCallback);

        // Player log lines reach TMELog only when the global config switch is on; otherwise the
        // log callback is cleared.
        if (Globals.getGlobalConfigSafe().playerLogSwitchOpen) {
            mPlayer.setVideoLogCallback(new TMEVideoPlayLogCallback() {
                @Override
                public void onLog(String s) {
                    TMELog.e(s);
                }
            });
        } else {
            mPlayer.setVideoLogCallback(null);
        }
    }

    public FrameLayout getControlLayout() {
        return mControlLayout;
    }

    public TVChannel.StreamInfo getCurrentStreamInfo() {
        return mStreamInfo;
    }

    private void showLoading() {
        mPlayIconView.setVisibility(View.GONE);
        // Clearing the text matters, because showPlayWarnState writes a new warning only when the
        // text is empty or the write is forced.
        mStateTextView.setText("");
        TMELog.i(TAG, "showLoading is called");
        mProgressBar.setVisibility(View.VISIBLE);
        mStateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stream fields are sent as null when no StreamInfo has been set yet.
     */
    private void reportPlayFailed(int error) {
        String vid = null
            , addr = null
            , definition = null;
        if (mStreamInfo != null) {
            vid = mStreamInfo.vid;
            addr = mStreamInfo.addr;
            definition = mStreamInfo.definition;
        }
        ReportManager.getInstance().report("VideoLoadMonitor"
            , SystemConfig.MODEL
            , mSourceType
            , NetUtils.getReportNetworkType(mContext)
            , String.valueOf(error)
            , vid
            , addr
            , definition);
    }

    /**
     * Reports once per URL. mPlayStartTime is zeroed after the report, so later Playing states
     * (for example after a resume) send nothing until play(url) stamps it again. Example: stamped
     * at 1000 ms and Playing at 3500 ms reports 2500.
     */
    private void reportLoadToPlayDuration() {
        if (mPlayStartTime == 0) return;
        long duration = System.currentTimeMillis() - mPlayStartTime;
        mPlayStartTime = 0;
        String definition = null;
        if (mStreamInfo != null) {
            definition = mStreamInfo.definition;
        }
        ReportManager.getInstance().report("VideoPlayMonitor"
            , SystemConfig.MODEL
            , DateUtil.getYMDHMS()
            , mSourceType
            , NetUtils.getReportNetworkType(mContext)
            , String.valueOf(duration)
            , definition);
    }

    /**
     * Reports once. Afterwards the time becomes -1, which onResume leaves alone and the <= 0 check
     * skips. A time of 0, meaning never stamped, is also skipped.
     */
    private void reportCreateToPlayDuration() {
        if (mPlayerCreateTime <= 0) return;
        long duration = System.currentTimeMillis() - mPlayerCreateTime;
        mPlayerCreateTime = -1;
        ReportManager.getInstance().report("EnterRoomLoadTime"
            , SystemConfig.MODEL
            , NetUtils.getReportNetworkType(mContext)
            , String.valueOf(duration));
    }

    /**
     * Stream types 1 and 2 count as live: pause stops the player, and resume restarts it with play
     * instead of pause/resume.
     */
    private boolean isLiveType() {
        return mStreamInfo != null && (mStreamInfo.type == 1 || mStreamInfo.type ==2);
    }

    private final TMEVideoPlayControlCallback mVideoPlayControlCallback = new TMEVideoPlayControlCallback() {
        @Override
        public void onEvent(TMEPlayerEvent event, Message msg) {
            TMELog.d(TAG, "setVideoControlCallback[onEvent]" + event.name() + ",message:" + msg);
            if (event == TMEPlayerEvent.BufferingStart) {
                handleBufferStartEvent();
            } else if (event == TMEPlayerEvent.BufferingEnd) {
                handleBufferEndEvent();
            }
        }

        @Override
        public void onState(final TMEPlayerState state, final Message msg) {
            TMELog.d(TAG, "setVideoControlCallback[onState]" + state.name() + ",result:" + msg.arg1);
            // mPlayerState is updated at once, before the UI work is posted, so pause and resume
            // see the new state right away.
            mPlayerState = state;
            setState(state, msg);
        }

        @Override
        public void onPlayingProgress(long time, int speed) {
        }

        // startTime opens the 60 s window, startBufferingTime marks the current stall, and
        // bufferCount counts stalls of at least 10 s inside the window.
        long startTime = 0;
        long startBufferingTime = 0;
        int bufferCount = 0;

        private static final int MAX_BUFFER_TIME = 10;//如果区间缓冲的时间小于10s，不算一次缓冲
        private static final int TOTAL_BUFFER_TIME = 60;//缓冲次数重新计数的时间间隔
        private static final int TOTAL_BUFFER_COUNT = 3;//60s内大于3次的缓冲，提示用户
        // In milliseconds. A stall that ends within 1200 ms removes the pending runnable, so no
        // spinner appears.
        private static final int BUFFER_LOADING_DELAY = 1200;//如果时间小于该时间，不显示loading界面，但是播放器内部在计数


        //如果60s内有3次以上不少于10s的缓冲，提示网络差，需要降低清晰度
        private void handleBufferStartEvent() {
            startBufferingTime = System.currentTimeMillis();
            // startTime marks the beginning of the 60 s counting window. It stays set across
            // stalls until the warning fires or the window expires, so only the first stall after
            // a reset opens a new window.
            if (startTime == 0 || (startBufferingTime - startTime) / 1000 >= TOTAL_BUFFER_TIME) {
                startTime = startBufferingTime;
                bufferCount = 0;
            }
            // The spinner shows only if BufferingEnd has not removed this runnable within 1.2 s.
            MainTools.getInstance().postDelayed(mLoadingRunnable, BUFFER_LOADING_DELAY);
        }

        // Both durations are truncated to whole seconds. Example: with the window opened at the
        // first stall, stalls of 12 s each ending 12 s, 35 s and 55 s after it raise bufferCount
        // to 3 and show the warning. A third stall ending at 61 s would fall outside the window
        // and would not be counted.
        private void handleBufferEndEvent() {
            MainTools.getInstance().removeCallbacks(mLoadingRunnable);
            long currentTime = System.currentTimeMillis();
            long totalBufferTime = (currentTime - startTime) / 1000;
            long bufferTime = (currentTime - startBufferingTime) / 1000;
            if (totalBufferTime < TOTAL_BUFFER_TIME && bufferTime >= MAX_BUFFER_TIME) {
                if (++bufferCount >= TOTAL_BUFFER_COUNT) {
                    // Returning here keeps the warning on screen instead of dismissing it below.
                    // startTime = 0 makes the next stall open a fresh window.
                    showQualityChangeWarn();
                    startTime = 0;
                    bufferCount = 0;
                    return;
                }
            }
            // Any other end of buffering hides whatever overlay is showing, including an earlier
            // quality warning.
            dismissStateLayoutInMain();
        }

        // A single instance is kept so removeCallbacks cancels exactly the post made in
        // handleBufferStartEvent.
        private final Runnable mLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        };
    };

    private void showQualityChangeWarn() {
        MainTools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The text is set unconditionally, unlike in showPlayWarnState, and the play icon
                // keeps its current visibility.
                mStateTextView.setText(R.string.tme_quality_change_warn);
                mProgressBar.setVisibility(View.GONE);
                mStateLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setState(final TMEPlayerState state, final Message msg) {
        // Runs on the main thread. States that are not listed below, such as Prepared, change
        // nothing here.
        MainTools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (state == TMEPlayerState.UserPaused) {//暂停
                    showPlayWarnState(R.string.tme_play_pause);
                } else if (state == TMEPlayerState.Stopped) {
                    //停止
                    showPlayWarnState(R.string.tme_play_stop);
                } else if (state == TMEPlayerState.Interrupt) {
                    showPlayWarnState(R.string.tme_play_failed);
                } else if (state == TMEPlayerState.Error) {//播放错误
                    showPlayWarnState(R.string.tme_play_failed);
                    // The failure is reported only when the player passes a message, whose arg1
                    // carries the error code.
                    if (msg != null) {
                        int error = msg.arg1;
                        reportPlayFailed(error);
                    }
                } else if (state == TMEPlayerState.Playing) {//播放中
                    dismissStateLayout();
                    if (mPlayerListener != null) {
                        mPlayerListener.play();
                    }
                    // Both reports are one-shot, so repeated Playing states do not send them
                    // again.
                    reportLoadToPlayDuration();
                    reportCreateToPlayDuration();
                } else if (state == TMEPlayerState.Preparing) {
                    //正在准备播放，这时候应该显示的状态为 手机网络警告 或者 正在载入
                    if (!handleMobileNet()) {
                        showLoading();
                    }
                }
            }
        });
    }

    /**
     * The first warning stays on screen: a non-empty text is replaced only when
     * forceUpdateWarmingState is set, and the flag is cleared after one use. Example: after the
     * no-network warning, the Stopped state caused by pause() leaves "no network" visible. The
     * listener's stop() runs even when strId is 0.
     */
    private void showPlayWarnState(int strId) {
        if (strId != 0) {
            mPlayIconView.setVisibility(View.VISIBLE);
            mStateLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mStateTextView.getText().toString())
                || forceUpdateWarmingState) {
                mStateTextView.setText(strId);
                forceUpdateWarmingState = false;
            }
        }
        if (mPlayerListener != null) {
            mPlayerListener.stop();
        }
    }

    private void dismissStateLayoutInMain() {
        MainTools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismissStateLayout();
            }
        });
    }

    private void dismissStateLayout() {
        // Clearing the text lets the next showPlayWarnState write its message. The spinner and
        // icon keep their visibility and are hidden together with the layout.
        mStateTextView.setText("");
        TMELog.i(TAG, "dismissStateLayout is called");
        mStateLayout.setVisibility(View.GONE);
    }

    public void netStateChange(int netType) {
        TMELog.i(TAG, "netStateChange oldType=" + mNetState + " newType=" + netType);
        // Stored before acting, so handleMobileNet and the icon click see the new value. A value
        // other than 1, 2 or 3 only updates the stored state.
        mNetState = netType;
        if (netType == 3) {
            // Forced so the no-network text replaces any warning already shown.
            forceUpdateWarmingState = true;
            //当前无网，不直接调用stopPlayer方法
            showPlayWarnState(R.string.tme_no_network_warn);
            pause();
        } else if (netType == 1) {
            //移动网络
            if (!handleMobileNet()) {
                autoPlay();
            }
        } else if (netType == 2) {
            autoPlay();
        }
    }

    /**
     * One-shot flag that lets the next showPlayWarnState overwrite a warning already on screen.
     */
    private boolean forceUpdateWarmingState = false;
    /**
     * 处理移动网络
     */
    private boolean handleMobileNet() {
        TMELog.d(TAG, "handleMobileNet is called, ignoreMobileNetWarming="
            + ignoreMobileNetWarming + " mNetState=" + mNetState);
        if (mNetState == 1 && !ignoreMobileNetWarming) {
            TMELog.d(TAG, "handleMobileNet is called");
            forceUpdateWarmingState = true;
            showPlayWarnState(R.string.tme_mobile_net_warn);
            pause();
            return true;
        }
        return false;
    }

    /**
     * 用户点击播放按钮、网络切换（移动网络、wifi），会触发这个方法。
     */
    public void autoPlay() {
        // Posted to the main thread, so it runs after a dismiss posted earlier by the click
        // handler. With no stream yet, a LiveShatter is asked to load room data instead of
        // resuming; otherwise resume() acts only if the state matches.
        MainTools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) return;
                if (mStreamInfo == null && mShatter instanceof LiveShatter) {
                    ((LiveShatter) mShatter).loadRoomsData();
                    return;
                }
                resume();
            }
        });
    }

    /**
     * 播放新的视频链接
     */
    public void play(TVChannel.StreamInfo streamInfo) {
        // A null stream shows the failure text and keeps the previous mStreamInfo.
        if (streamInfo == null) {
            showPlayWarnState(R.string.tme_play_failed);
            return;
        }

        // Both vids must be non-null to match. On a match only mStreamInfo is replaced and the URL
        // is not reloaded.
        boolean isSameVid = false;
        if (mStreamInfo != null
            && mStreamInfo.vid != null
            && streamInfo.vid != null
            && mStreamInfo.vid.equals(streamInfo.vid)) {
            isSameVid = true;
        }
        mStreamInfo = streamInfo;
        if (!isSameVid) {
            play(streamInfo.addr);
        }
    }

    /**
     * Unlike play(StreamInfo), this always reloads the address, even when the vid is unchanged.
     */
    public void setQuality(TVChannel.StreamInfo streamInfo) {
        if (streamInfo == null) {
            showPlayWarnState(R.string.tme_play_failed);
            return;
        }
        mStreamInfo = streamInfo;
        play(streamInfo.addr);
    }

    private void play(String url) {
        // An empty URL is ignored. mPlayStartTime is stamped before loading, so
        // reportLoadToPlayDuration measures from here.
        if (TextUtils.isEmpty(url)) return;
        if (mPlayer != null) {
            mPlayStartTime = System.currentTimeMillis();
            mPlayer.setVideoURL(url);
            playPlayer();
        }
    }

    public void pause() {
        // Acts only in Playing, Preparing or Prepared, so repeated calls, or calls after a stop,
        // do nothing and do not overwrite mOnPausePlayerState.
        if (mPlayerState != TMEPlayerState.Playing
            && mPlayerState != TMEPlayerState.Preparing
            && mPlayerState != TMEPlayerState.Prepared) {
            return;
        }

        mOnPausePlayerState = mPlayerState;

        if (isLiveType()) {
            stopPlayer();
        } else {
            pausePlayer();
        }
    }

    /**
     * Live streams restart only from Stopped, which is what pause left; other streams resume only
     * from UserPaused. Any other state is left as it is.
     */
    public void resume() {
        if (isLiveType()) {
            if (mPlayerState == TMEPlayerState.Stopped) {
                playPlayer();
            }
        } else {
            if (mPlayerState == TMEPlayerState.UserPaused) {
                resumePlayer();
            }
        }
    }

    private void playPlayer() {
        if (mPlayer == null) return;
        // A nonzero return from play() is treated as failure: it is shown and reported with that
        // code.
        int error = mPlayer.play();
        TMELog.d(TAG, "playPlayer is called error:" + error);
        if (error != 0) {
            showPlayWarnState(R.string.tme_play_failed);
            reportPlayFailed(error);
        }
    }

    public void pausePlayer() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void resumePlayer() {
        if (mPlayer != null) {
            mPlayer.resume();
            TMELog.d(TAG, "resumePlayer is called ");
        }
    }

    public void stopPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Resetting both states makes later pause and onResume calls do nothing until the player
     * reports a new state.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.stop();
            mPlayer.release();
        }
        mPlayerState = TMEPlayerState.Unknown;
        mOnPausePlayerState = TMEPlayerState.Unknown;
    }


    private boolean isPlaying() {
        return mPlayerState == TMEPlayerState.Playing;
    }


    public void onPause() {
        pause();
    }

    public void onResume() {
        // Restamps the room-entry timer on each resume until the first report sets it to -1, so
        // the measured time starts from the latest resume.
        if (mPlayerCreateTime != -1) {
            mPlayerCreateTime = System.currentTimeMillis();
        }
        if (mOnPausePlayerState == TMEPlayerState.Playing) {
            resume();
        }
    }

    public Activity getActivity() {
        return mShatter.getActivity();
    }

    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }
}
