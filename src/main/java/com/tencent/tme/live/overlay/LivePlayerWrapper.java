/*
 * Wraps one player and the overlay views that show its state: a spinner, a warning text and a
 * clickable state image. Playback starts through startPlay or playCurrentStream. State callbacks
 * record the new state and then post handlePlayerState to the main handler, which picks a warning,
 * hides the overlay or sends timing reports. onShow stops live streams or pauses other ones, and
 * onHide restarts or resumes them. A warning keeps any text already shown unless it is forced, so
 * dismissStateLayout must clear the text before a plain warning can replace it.
 */
package com.tencent.tme.live.overlay;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.component.ViewComponent;
import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.room2.R;
import com.tencent.tme.live.thread.MainHandler;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.player.TMEPlayer;
import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerFactory;
import com.tencent.tme.player.TMEPlayerState;
import com.tencent.tme.player.TMEVideoPlayControlCallback;
import com.tencent.tme.player.TMEVideoPlayLogCallback;

public class LivePlayerWrapper extends VideoOverlay {
    private static final String TAG = "LivePlayerWrapper";
    public FrameLayout playerContainer;
    public TMEPlayer player;
    public TMEPlayerState pausedState = TMEPlayerState.Unknown;
    public ImageView coverImage;
    public LinearLayout stateLayout;
    public TMEImageView stateImage;
    public ProgressBar progressBar;
    public TextView warnText;
    /**
     * Read once in the constructor. The value 1 makes checkMobileNet warn, and 3 makes
     * onStateClick ignore taps.
     */
    public int netState = -1;
    public RoomList.StreamSelector streamInfo;
    public TMEPlayerState playerState = TMEPlayerState.Unknown;
    public String playUrl;
    /**
     * Set by startPlay and reset to 0 by the first Playing state after it, so only one start-up
     * time is reported per start.
     */
    public long playStartTime = 0;
    /**
     * Reported on the first Playing state while positive, then set to -1 so later Playing states
     * skip the report.
     */
    public long enterTime;
    public boolean ignoreMobileNetWarn = false;
    public boolean reloadPending = false;
    /**
     * Stays true until startPlay reaches a player. While it is true, a tap on the state image
     * plays the current stream.
     */
    public boolean initialLoad = true;
    public boolean loadFinished = false;
    /** The cover shown in place of a stream, its URL, and whether it showed when the stream came. */
    public String coverUrl;
    public boolean wasCoverVisible = false;
    /** Whether the network was mobile when the stream was last chosen. */
    public boolean isMobileNet = false;

    /**
     * Stalls are counted inside a 60-second window that opens at a buffering start. Three stalls
     * of at least 10 seconds each within one window bring up the quality-change warning.
     */
    public final TMEVideoPlayControlCallback playControlCallback = new TMEVideoPlayControlCallback() {
        private long firstBufferTime = 0;
        private long lastBufferTime = 0;
        private int stallCount = 0;
        // Posted 1200 ms after buffering starts and removed when buffering ends, so the spinner
        // appears only for buffering longer than that.
        private final Runnable bufferTimeoutTask = new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        };

        @Override
        public void onEvent(TMEPlayerEvent event, Message msg) {
            Log2.debugTagged(TAG, "setVideoControlCallback[onEvent]" + event.name() + ",message:" + msg);
            if (event == TMEPlayerEvent.BufferingStart) {
                lastBufferTime = System.currentTimeMillis();
                // Opens a new window when none is open or the current one is 60 seconds old.
                // Integer division turns 59,999 ms into 59.
                if (firstBufferTime == 0 || (lastBufferTime - firstBufferTime) / 1000 >= 60) {
                    firstBufferTime = lastBufferTime;
                    stallCount = 0;
                }
                MainHandler.getInstance().getHandler().postDelayed(bufferTimeoutTask, 1200);
            } else if (event == TMEPlayerEvent.BufferingEnd) {
                // 取消卡顿提示
                MainHandler.getInstance().getHandler().removeCallbacks(bufferTimeoutTask);
                //隐藏Loading
                postDismissState();
                long curTime = System.currentTimeMillis();
                long totoalTime = (curTime - firstBufferTime) / 1000;
                long interval = (curTime - lastBufferTime) / 1000;
                // Example: the window opens at t=0 s and a stall runs from t=40 to t=52. That
                // gives totoalTime 52 and interval 12, so the stall counts. A stall under 10 s, or
                // one ending after 60 s, does not count.
                if (totoalTime < 60 && interval >= 10) {
                    stallCount++;
                    if (stallCount >= 3) {
                        showQualityChangeWarn();
                        firstBufferTime = 0;
                        stallCount = 0;
                    }
                }
            }
        }

        @Override
        public void onPlayingProgress(long position, int percent) {
        }

        @Override
        public void onState(TMEPlayerState bizPlayState, Message msg) {
            Log2.debugTagged(TAG, "setVideoControlCallback[onState]" + bizPlayState.name() + ",result:" + msg.arg1);
            // The state is stored before the main-thread handling runs, so onShow and onHide see
            // it even while that dispatch is still pending.
            playerState = bizPlayState;
            dispatchPlayerState(bizPlayState, msg);
        }
    };

    public LivePlayerWrapper(ViewComponent host, ViewGroup container, int tag) {
        super(host, container, tag);
        // When the player is disabled it stays null, and startPlay, startPlayback, showWarning,
        // tryLoadRoom and the pause/resume paths then do nothing.
        if (!GlobalState.getLiveInfo().playerDisable) {
            iniPlayer();
        }
        initStateViews();
        netState = NetworkUtil.getNetworkType(context);
    }

    /**
     * Acts only while the state is Playing, Preparing or Prepared and no cover shows. Live streams
     * are stopped, so onHide must start them again rather than resume them.
     */
    @Override
    public void onShow() {
        if (isWarningShown()) return;
        if (playerState != TMEPlayerState.Playing &&
                playerState != TMEPlayerState.Preparing &&
                playerState != TMEPlayerState.Prepared) {
            return;
        }
        pausedState = playerState;
        Log2.debugTagged(TAG, "pause is called mPlayerState:" + playerState);
        if (isLiveStream()) {
            if (player != null) {
                Log2.debugTagged(TAG, "stopPlayer is called ");
                player.stop();
            }
        } else {
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * A Stopped live stream is started again through startPlayback without setting a new URL. A
     * non-live stream resumes only from UserPaused, and other states are left alone.
     */
    @Override
    public void onHide() {
        if (isWarningShown()) return;
        if (isLiveStream()) {
            Log2.debugTagged(TAG, "resume is called mPlayerState:" + playerState);
            if (playerState == TMEPlayerState.Stopped) {
                startPlayback();
            }
        }
        else {
            if (playerState == TMEPlayerState.UserPaused) {
                if (player != null) {
                    player.resume();
                    Log2.debugTagged(TAG, "resumePlayer is called ");
                }
            }
        }
    }

    public final void iniPlayer() {
        playerContainer = new FrameLayout(context);
        backLayer.addView(playerContainer, -1, -1);
        player = TMEPlayerFactory.getPlayer();
        player.bindView(host.activity, playerContainer);
        player.setSourceType(TMEPlayer.SourceType.LiveStream);
        player.setVideoControlCallback(playControlCallback);

        TMEVideoPlayLogCallback callback = null;
        if (GlobalState.getLiveInfo().playerLogSwitchOpen) {
            callback = new TMEVideoPlayLogCallback() {
                @Override
                public void onLog(String log) {
                    Log2.logMessage(log);
                }
            };
        }
        player.setVideoLogCallback(callback);
    }

    public final void initStateViews() {
        // Inflated with attachToRoot set to true, so the views are then looked up on container
        // itself.
        LayoutInflater.from(context).inflate(R.layout.tme_player_state_layout, container, true);
        stateLayout = container.findViewById(R.id.state_layout);
        warnText = container.findViewById(R.id.txt_warn);
        stateImage = container.findViewById(R.id.img_state);
        stateImage.setOnClickListener(this::onStateClick);
        progressBar = (ProgressBar) container.findViewById(R.id.progressbar);
    }

    public final boolean isLiveStream() {
        // roomType 1 and 2 count as live. With no streamInfo the stream counts as non-live, so
        // onShow pauses it instead of stopping it.
        return streamInfo != null && (streamInfo.roomType == 1
                    || streamInfo.roomType == 2);
    }

    public final boolean isWarningShown() {
        // Checks only the cover image. While the cover is visible, onShow, onHide and showWarning
        // return at once.
        return coverImage != null && coverImage.getVisibility() == View.VISIBLE;
    }

    public final void playCurrentStream() {
        if (streamInfo == null) {
            CommonUtils.postEmptyNotification("loadRoomDataEvent");
        } else {
            startPlay(streamInfo.addr);
        }
    }

    public final void reportDiagram(long startTime, String reportTag, int resultCode) {
        // Elapsed milliseconds are cast to int. resultCode goes into errorCount, so
        // LoadReportCallback's 0 and -1 mark success and failure.
        long costTime = System.currentTimeMillis() - startTime;
        String deviceId = DeviceInfo2.deviceId;
        int netType = NetworkUtil.getNetworkType(context);
        CommonReporter reporter = CommonReporter.getInstance();
        ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
        detailBuilder.eventName = reportTag;
        ReportDetail detail = new ReportDetail(detailBuilder);
        ReportAppInfo.AppInfoBuilder appInfoBuilder = new ReportAppInfo.AppInfoBuilder();
        appInfoBuilder.userId = deviceId;
        ReportAppInfo appInfo = new ReportAppInfo(appInfoBuilder);
        ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
        statsBuilder.durationMs = (int) costTime;
        statsBuilder.errorCount = resultCode;
        ReportStats stats = new ReportStats(statsBuilder);
        ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
        extraBuilder.networkType = String.valueOf(netType);
        reporter.report("DiagramMonitor_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
    }

    private void setQualityWarnText() {
        warnText.setText(R.string.tme_quality_change_warn);
        progressBar.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
    }

    public final void showQualityChangeWarn() {
        MainHandler.getInstance().post(this::setQualityWarnText);
    }

    private void onStateClick(View v) {
        // With netState 1, a tap counts as accepting mobile data, and checkMobileNet stops
        // blocking from then on.
        if (netState == 3) {
            return;
        }
        if (netState == 1) {
            ignoreMobileNetWarn = true;
        }
        postDismissState();
        // After the first start, a tap replays the stream only when a reload is pending. Otherwise
        // the tap goes through tryLoadRoom to onHide.
        if (initialLoad) {
            playCurrentStream();
        } else {
            if (reloadPending) {
                reloadPending = false;
                playCurrentStream();
            } else {
                scheduleLoadRoom();
            }
        }
    }

    private void tryLoadRoom() {
        // Ends in onHide, so only a Stopped live stream or a UserPaused stream changes.
        if (player == null) return;
        if (reloadPending) return;
        if (streamInfo == null) {
            CommonUtils.postEmptyNotification("loadRoomDataEvent");
            return;
        }
        onHide();
    }

    public final void scheduleLoadRoom() {
        MainHandler.getInstance().post(this::tryLoadRoom);
    }

    private void handlePlayerState(TMEPlayerState state, Message msg) {
        // UserPaused, Stopped, Interrupt and Error only show a warning, which keeps any text
        // already shown. Error also reports msg.arg1 as the load error code.
        if (state == TMEPlayerState.UserPaused) {
            showWarning(R.string.tme_play_pause);
        } else if (state == TMEPlayerState.Stopped) {
            showWarning(R.string.tme_play_stop);
        } else if (state == TMEPlayerState.Interrupt) {
            showWarning(R.string.tme_play_failed);
        } else if (state == TMEPlayerState.Error) {
            showWarning(R.string.tme_play_failed);
            // 上报错误码
            if (msg != null) {
                reportLoadError(msg.arg1);
            }
        } else if (state == TMEPlayerState.Playing) {
            dismissStateLayout();
            if (listener != null) {
                // The cast requires listener to be a PlayerControlBar.BarListener.
                PlayerControlBar.BarListener bl = (PlayerControlBar.BarListener) listener;
                if (bl.owner.playSwitch != null) {
                    bl.owner.playSwitch.applyCheck(false, false);
                }
            }
            // 性能数据上报
            if (playStartTime != 0) {
                // Example: startPlay runs at 10,000 ms and Playing arrives at 12,500 ms, so 2500
                // is reported with the definition, or with null when no stream is chosen.
                long playTime = System.currentTimeMillis() - playStartTime;
                playStartTime = 0;
                String definition = streamInfo != null ? streamInfo.definition : null;
                AovReporter.getInstance().report("VideoPlayMonitor", new String[] {
                        DeviceInfo2.deviceId,
                        CommonUtils.formatDateTime(0),
                        tag,
                        String.valueOf(NetworkUtil.getNetworkType(context)),
                        String.valueOf(playTime),
                        definition
                });
            }
            // This return ends the method, so the load-time report runs once per positive
            // enterTime.
            if (enterTime <= 0) return;
            long costTime = (System.currentTimeMillis() - enterTime);
            enterTime = -1;
            AovReporter.getInstance().report("EnterRoomLoadTime", new String[] {
                    DeviceInfo2.deviceId,String.valueOf(NetworkUtil.getNetworkType(context)),
                    String.valueOf(costTime)
            });
        } else if (state == TMEPlayerState.Preparing) {
            // When checkMobileNet returns false, it has already shown the mobile warning and tried
            // to halt playback, so no spinner is shown.
            if (checkMobileNet()) {
                showLoading();
            }
        }
    }

    public final void reportLoadError(int code) {
        String vid = null;
        String addr = null;
        String definition = null;
        if (streamInfo != null) {
            vid = streamInfo.vid;
            addr = streamInfo.addr;
            definition = streamInfo.definition;
        }
        AovReporter.getInstance().report("VideoLoadMonitor", new String[] {
                DeviceInfo2.deviceId, tag,
                String.valueOf(NetworkUtil.getNetworkType(context)),
                String.valueOf(code), vid, addr, definition
        });
    }

    public final void dispatchPlayerState(TMEPlayerState state, Message msg) {
        MainHandler.getInstance().post(() -> handlePlayerState(state, msg));
    }

    public final void startPlay(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (player != null) {
            playStartTime = System.currentTimeMillis();
            // Resetting to Unknown keeps onShow and onHide from acting on the old stream's state
            // until the new stream reports.
            playerState = TMEPlayerState.Unknown;
            player.setVideoURL(url);
            startPlayback();
            // Cleared even when play() fails, so later taps take the reload path.
            initialLoad = false;
        }
    }

    public final void showStateWarning() {
        int errorCode = isLiveStream() ? R.string.tme_play_stop : R.string.tme_play_pause;
        showForcedWarning(errorCode);
    }

    //封面显示时不展示提示, 已有提示文本只在为空或强制时覆盖
    public final void showWarning(int errorCode) {
        // errorCode 0 does nothing. forceWarning is cleared only when text is written, so a forced
        // call that returns early here leaves the force for the next warning.
        if (isWarningShown()) return;
        if (player == null) return;

        if (errorCode != 0) {
            stateImage.setVisibility(View.VISIBLE);
            stateLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Example: once a Stopped warning has written its text, an Error warning shows the
            // image but keeps the stop text, unless the text was cleared or the call is forced.
            if (TextUtils.isEmpty(warnText.getText().toString()) || forceWarning) {
                warnText.setText(errorCode);
                forceWarning = false;
            }
        }
    }

    public final void startPlayback() {
        if (player != null) {
            // A non-zero result from play() is treated as an error code: it is shown as a failure
            // and reported.
            int error = player.play();
            Log2.debugTagged(TAG, "playPlayer is called error:" + error);
            if (error != 0) {
                showWarning(R.string.tme_play_failed);
                reportLoadError(error);
            }
        }
    }

    public boolean forceWarning = false;

    public final void showForcedWarning(int errorCode) {
        forceWarning = true;
        showWarning(errorCode);
    }

    //处理移动网络展示
    public final boolean checkMobileNet() {
        Log2.debugTagged(TAG, "handleMobileNet is called, ignoreMobileNetWarming=" + ignoreMobileNetWarn + " mNetState=" + netState);
        // Returns false only for netState 1 before the user has tapped to accept. It then forces
        // the mobile warning and calls onShow, which halts only Playing, Preparing or Prepared
        // playback.
        if (netState == 1 && !ignoreMobileNetWarn) {
            Log2.debugTagged(TAG, "handleMobileNet is called");
            showForcedWarning(R.string.tme_mobile_net_warn);
            onShow();
            return false;
        } else {
            return true;
        }
    }

    public final void postDismissState() {
        MainHandler.getInstance().post(this::dismissStateLayout);
    }

    public final void dismissStateLayout() {
        if (warnText != null) {
            // showWarning writes only into empty text unless forced, so clearing the text lets the
            // next warning show.
            warnText.setText("");
        }
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        Log2.infoTagged(TAG, "dismissStateLayout is called");
        if (stateLayout != null) {
            stateLayout.setVisibility(View.GONE);
        }
    }

    public final void showLoading() {
        // Hides the tap target while loading; showWarning makes it visible again.
        stateImage.setVisibility(View.GONE);
        warnText.setText("");
        Log2.infoTagged(TAG, "showLoading is called");
        progressBar.setVisibility(View.VISIBLE);
        stateLayout.setVisibility(View.VISIBLE);
    }
}
