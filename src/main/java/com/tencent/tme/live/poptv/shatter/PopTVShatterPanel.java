/*
 * Builds a full-screen pop-up video panel and drives it through its lifecycle. bindView sizes
 * every piece against the screen height, loads the images named in panelConfig and wires a video
 * player to a stats reporter and an overlay presenter. It then starts a repeating monitor task and
 * sends a show report. Three registered events (auth, network change, pause toast) and the
 * pause/resume/destroy callbacks later act on the same shared fields: playerSession, scoreBar,
 * autoCloseTimer and toastHolder. panelConfig and activity must be set before bindView runs.
 * onDestroy nulls playerSession, so any event that arrives afterwards falls through its null
 * checks and does nothing.
 */
package com.tencent.tme.live.poptv.shatter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.event.EventBinder;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.player.playerview.ui.SamplePlayerView;
import com.tencent.tme.live.player2.Playable;
import com.tencent.tme.live.player2.SamplePlayer;
import com.tencent.tme.live.playerapi.PlayerConfigHolder;
import com.tencent.tme.live.playerapi.PlayerView;
import com.tencent.tme.live.popup.ConfigLoader;
import com.tencent.tme.live.poptv.R;
import com.tencent.tme.live.poptv.ui.ScoreBar;
import com.tencent.tme.live.poptv2.AnimatorHolder;
import com.tencent.tme.live.poptv2.PopTvMonitor;
import com.tencent.tme.live.poptv2.PopTvPlayerManager;
import com.tencent.tme.live.poptv2.PopTvReporter;
import com.tencent.tme.live.poptv2.PopTvState;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.repository.PlayerStatsCollector;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.stats.PlayStatsReporter;
import com.tencent.tme.live.stats.PlayerStateListener;
import com.tencent.tme.live.thread.MainHandler;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.live.util2.ThrottledClickListener;
import com.tencent.tme.live.videostate.OverlayPresenter;
import com.tencent.tme.live.videostate.OverlayPresenterImpl;
import com.tencent.tme.live.widgetanim.HideViewRunnable;
import com.tencent.tme.live.widgetanim.PendingRunnableHolder;
import com.tencent.tme.live.widgetanim.ScoreBarAnimatorListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * A panel bound to a layout and to named events; the view, player, timer and toast state live in
 * public fields that lifecycle and event methods read and clear.
 */
public class PopTVShatterPanel extends EventBinder {
    public ScoreBar scoreBar;
    public RelativeLayout playerBorderContainer;
    public SamplePlayerView playerView;
    public View rootView;
    public TMEImageView backgroundImage;
    public TMEImageView topTitleImage;
    public TMEImageView bottomOperationImage;
    public TMEImageView playerBorderImage;
    public TMEImageView jumpImage;
    public TMEImageView closeImage;
    public View closeContainer;
    public RelativeLayout backgroundContainer;
    public PopTvPlayerManager playerSession;
    public PopTVCfgBean panelConfig;
    public PopTvMonitor autoCloseTimer;
    public AnimatorHolder animHolder;
    public PendingRunnableHolder toastHolder;
    /**
     * These event names are registered in initView and matched in dispatchEvent; a new event needs
     * an entry here and a case there, or it is never delivered.
     */
    public static final String[] handledEvents = {"httpAuth", "netStateChange", "poptvShowPauseImage"};
    /**
     * Shared by every panel; it stays 0 until something assigns it, and getAspectRatio then falls
     * back to 16:9.
     */
    public static float aspectRatio;
    public String logTag = "PopTVShatter";

    /**
     * Any stored ratio of 1.0 or less, including the initial 0, is replaced by 1.7777778 (16:9)
     * and written back. Because of this, square or portrait ratios never reach the layout math.
     */
    public static float getAspectRatio() {
        if (aspectRatio <= 1.0F) {
            aspectRatio = 1.7777778F;
        }
        return aspectRatio;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tmes_layout_poptv_container;
    }

    @Override
    public void initView() {
        register(handledEvents);
    }

    @Override
    public void bindView(View view) {
        this.rootView = view;
        Log2.debugTagged(this.logTag, "launchLivePanel");

        // These lookups go through the inherited view field; later lookups in this method go
        // through rootView, which was just assigned.
        this.backgroundImage = (TMEImageView)this.view.findViewById(R.id.iv_background);
        this.closeImage = (TMEImageView)this.view.findViewById(R.id.iv_close);
        this.closeContainer = this.view.findViewById(R.id.container_close);
        this.playerBorderImage = (TMEImageView)this.view.findViewById(R.id.iv_player_border);
        this.topTitleImage = (TMEImageView)this.view.findViewById(R.id.iv_top_title);
        this.bottomOperationImage = (TMEImageView)this.view.findViewById(R.id.iv_bottom_operation);
        this.jumpImage = (TMEImageView)this.view.findViewById(R.id.iv_jump_2_tv);
        this.backgroundContainer = (RelativeLayout)this.view.findViewById(R.id.background_container);
        this.playerView = (SamplePlayerView)this.view.findViewById(R.id.player_view);
        this.scoreBar = (ScoreBar)this.view.findViewById(R.id.scorebar);

        // The background spans the full screen height, and its width follows the ratio. For
        // example, a height of 1080 px gives a width of (int)(1080 * 1.7777778) = 1920 px, wider
        // than a portrait screen.
        ViewGroup.LayoutParams blp = this.backgroundContainer.getLayoutParams();
        blp.height = CommonUtils.getScreenSize(this.backgroundContainer.getContext())[1];
        blp.width = (int)((float)blp.height * getAspectRatio());
        this.backgroundContainer.setLayoutParams(blp);

        // The config is handed to the score bar first; the fade sequence below runs only if the
        // bar is visible afterwards.
        this.scoreBar.setData(this.panelConfig);
        // fade in, hold, then fade out the score bar
        if (this.scoreBar.getVisibility() == View.VISIBLE) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(null, "alpha", new float[]{0.0F, 1.0F});
            fadeIn.setTarget(this.scoreBar);
            fadeIn.setDuration(this.scoreBar.animDuration);
            // Animating alpha from 1 to 1 does nothing visible; it keeps the bar fully shown for
            // displayDuration between the fade-in and the fade-out.
            ObjectAnimator hold = ObjectAnimator.ofFloat(null, "alpha", new float[]{1.0F, 1.0F});
            hold.setTarget(this.scoreBar);
            hold.setDuration(this.scoreBar.displayDuration);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(null, "alpha", new float[]{1.0F, 0.0F});
            fadeOut.setTarget(this.scoreBar);
            fadeOut.setDuration(this.scoreBar.fadeDuration);
            AnimatorSet scoreBarAnimator = new AnimatorSet();
            scoreBarAnimator.playSequentially(fadeIn, hold, fadeOut);
            scoreBarAnimator.addListener(new ScoreBarAnimatorListener(this.scoreBar));
            scoreBarAnimator.start();
            // The set is kept on the bar so that onDestroy can cancel it if it is still running.
            this.scoreBar.animatorSet = scoreBarAnimator;
        }
        this.playerBorderContainer = (RelativeLayout)this.rootView.findViewById(R.id.player_border_container);
        // The border container and the player share one scaling rule (see layoutGroupWithMargin),
        // each with its own height and top-margin dimensions.
        this.layoutGroupWithMargin(this.playerBorderContainer, R.dimen.tmes_poptv_player_border_height, R.dimen.tmes_poptv_player_border_topmargin);
        this.layoutGroupWithMargin(this.playerView, R.dimen.tmes_poptv_player_height, R.dimen.tmes_poptv_player_topmargin);
        int screenHeight = CommonUtils.getScreenSize(this.rootView.getContext())[1];
        int scorebarHeight = this.getDimensionPx(R.dimen.tmes_poptv_player_height);
        int scorebarTopMargin = this.getDimensionPx(R.dimen.tmes_poptv_player_topmargin);
        int uiEffectHeight = this.getUiEffectHeight();
        // The score bar reuses the player's height and margin dimensions, so its width matches the
        // player's. Worked example: dimension 600, screen 1080, uiEffectHeight 1200 gives
        // 600*1080/1200 = 540, and (int)(540*1.7777778) - 9 = 951 px. Multiplying before dividing
        // keeps integer precision. Only the width and the top margin are changed here.
        int scorebarH = scorebarHeight * screenHeight / uiEffectHeight;
        int scorebarW = (int)(1.0F * (float)scorebarH * getAspectRatio()) - 9;
        int scorebarMT = scorebarTopMargin * screenHeight / uiEffectHeight;
        ViewGroup.MarginLayoutParams scorebarLP = (ViewGroup.MarginLayoutParams)this.scoreBar.getLayoutParams();
        scorebarLP.width = scorebarW;
        scorebarLP.setMargins(0, scorebarMT, 0, 0);
        this.scoreBar.setLayoutParams(scorebarLP);
        int operationHeight = this.getDimensionPx(R.dimen.tmes_poptv_operation_container_height);
        int operationWidth = this.getDimensionPx(R.dimen.tmes_poptv_player_width);
        // Height and width are both scaled by the screen-to-design height factor, so the jump
        // container keeps its design proportions. Its width comes from the player-width dimension.
        int operationH = operationHeight * screenHeight / uiEffectHeight;
        int operationW = operationWidth * screenHeight / uiEffectHeight;
        View operationView = this.rootView.findViewById(R.id.jump_container);
        ViewGroup.MarginLayoutParams operationLP = (ViewGroup.MarginLayoutParams)operationView.getLayoutParams();
        operationLP.height = operationH;
        operationLP.width = operationW;
        operationView.setLayoutParams(operationLP);
        int closeMT = this.getDimensionPx(R.dimen.tmes_poptv_close_top_margin);
        int closeMR = this.getDimensionPx(R.dimen.tmes_poptv_close_right_margin);
        // The close button's top and right margins use the same scale factor; its left and bottom
        // margins are reset to 0.
        int closeRealMT = closeMT * screenHeight / uiEffectHeight;
        int closeRealMR = closeMR * screenHeight / uiEffectHeight;
        ViewGroup.MarginLayoutParams closeLP = (ViewGroup.MarginLayoutParams)this.closeContainer.getLayoutParams();
        closeLP.setMargins(0, closeRealMT, closeRealMR, 0);
        this.closeContainer.setLayoutParams(closeLP);
        ImageLoaderUtil.loadImage(this.panelConfig.backgroundUrl, this.backgroundImage);
        ImageLoaderUtil.loadImageOrLocal(this.panelConfig.closeIconUrl, this.closeImage, R.string.poptv_close);
        this.topTitleImage.setVisibility(View.GONE);
        ImageLoaderUtil.loadImageOrLocal(this.panelConfig.jumpIconUrl, this.jumpImage, R.string.poptv_jump2main);
        this.bottomOperationImage.setVisibility(View.GONE);
        ImageLoaderUtil.loadImage(this.panelConfig.playerBorderUrl, this.playerBorderImage);
        // With no border URL the image is made INVISIBLE, not GONE, so it still takes up its space
        // in the layout.
        this.playerBorderImage.setVisibility(TextUtils.isEmpty(this.panelConfig.playerBorderUrl) ? View.INVISIBLE : View.VISIBLE);
        // The close container and the jump image ignore repeat taps for 1500 ms; the border
        // container, wired below, uses 500 ms.
        this.closeContainer.setOnClickListener(new ThrottledClickListener(new ClearModeClickListener(this), 1500L));
        this.jumpImage.setOnClickListener(new ThrottledClickListener(new DismissClickListener(this), 1500L));
        // A click handler on the border container is added only when the live info has
        // voteSwitchOpen set and the container was found.
        if (GlobalState.getLiveInfo().voteSwitchOpen && this.playerBorderContainer != null) {
            this.playerBorderContainer.setOnClickListener(new ThrottledClickListener(new CloseClickListener(this), 500L));
        }

        this.playerSession = new PopTvPlayerManager(this.activity, this.playerView, this.panelConfig);
        // A single PlayStatsReporter becomes both the player's statHelper and the view's
        // playerStateListener, so player-side and view-side statistics reach the same object.
        PlayStatsReporter playerReporter = new PlayStatsReporter();
        Playable player = new SamplePlayer(this.activity);
        ((SamplePlayer)player).statHelper = playerReporter;
        this.playerSession.playerView.setActivity(this.playerSession.activity);
        ((SamplePlayerView)this.playerSession.playerView).bindPlayer(player);
        PlayerView sessionPlayerView = this.playerSession.playerView;
        ((SamplePlayerView)sessionPlayerView).playerStateListener = playerReporter;
        // The session's config holder becomes the view's state callback; it is read back below
        // from the view's stateCallback field and given to the overlay as its control callback.
        sessionPlayerView.setPlayerStateCallback(this.playerSession.configHolder);
        this.playerSession.repository = new PlayerStatsCollector();
        OverlayPresenterImpl overlayPresenter = new OverlayPresenterImpl();
        // The overlay's state object is built from the session's config, which the network handler
        // later consults for its dismissed flag.
        overlayPresenter.popTvState = new PopTvState(this.playerSession.config);
        SamplePlayerView samplePlayerView = (SamplePlayerView)this.playerSession.playerView;
        samplePlayerView.overlayPresenter = overlayPresenter;
        Playable viewPlayer = samplePlayerView.playerModel;
        PlayerConfigHolder viewConfig = samplePlayerView.stateCallback;
        overlayPresenter.playerSource = viewPlayer;
        overlayPresenter.controlCallback = viewConfig;
        // The state layout is inflated without a parent and added at MATCH_PARENT (-1) in both
        // directions, so the overlay covers the whole player view.
        samplePlayerView.addView(overlayPresenter.rootView = LayoutInflater.from(samplePlayerView.getContext())
                .inflate(com.tencent.tme.live.player.R.layout.tmes_layout_sample_videoview_state, null), -1, -1);
        ((OverlayPresenterImpl)samplePlayerView.overlayPresenter).attach(samplePlayerView.context, samplePlayerView);
        // The video is loaded only after the player, the callbacks and the overlay are all
        // attached to the view.
        this.playerSession.loadVideo();

        // The open time is kept in a static field and in preferences. The preferences write is
        // skipped when no preferences object exists, and apply() writes asynchronously.
        long openTimestamp = ConfigLoader.openTimestamp = System.currentTimeMillis();
        String openTimestampKey = CommonUtils.buildCacheKey("live_poptv_open_timestamp");
        if (CommonUtils.getLivePrefs() != null) {
            CommonUtils.getLivePrefs().edit().putLong(openTimestampKey, openTimestamp).apply();
        }

        this.autoCloseTimer = new PopTvMonitor();
        this.autoCloseTimer.host = this.timerListener;
        // Any queued run of the task is removed before it is posted, so a second bind does not
        // leave two copies of the task scheduled.
        this.autoCloseTimer.handler.removeCallbacks(this.autoCloseTimer.queryTask);
        // tipTimer is in seconds; for example, 30 becomes 30000 ms. The first run is posted with
        // no delay.
        this.autoCloseTimer.queryIntervalMs = GlobalState.getLiveInfo().tipTimer * 1000;
        this.autoCloseTimer.handler.postDelayed(this.autoCloseTimer.queryTask, 0L);

        Activity reportActivity = this.activity;
        PopTVCfgBean reportConfig = this.panelConfig;
        // The show event is sent only when the session has a reporter and both the config and the
        // activity exist. The event name comes from reportKey, the type from extraInfo, and the
        // network type is sent as a string; the stats block is left empty.
        if (this.playerSession.reporter != null && reportConfig != null && reportActivity != null) {
            CommonReporter reporter = CommonReporter.getInstance();
            ReportAppInfo.AppInfoBuilder appInfoBuilder = new ReportAppInfo.AppInfoBuilder();
            ReportAppInfo appInfo = new ReportAppInfo(appInfoBuilder);
            ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
            detailBuilder.eventId = AppConfig.appId;
            detailBuilder.eventName = reportConfig.reportKey;
            detailBuilder.eventType = reportConfig.extraInfo;
            ReportDetail detail = new ReportDetail(detailBuilder);
            ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
            extraBuilder.networkType = String.valueOf(NetworkUtil.getNetworkType(reportActivity));
            ReportExtra extra = new ReportExtra(extraBuilder);
            ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
            reporter.report("PoptvShow_aov", appInfo, detail, new ReportStats(statsBuilder), extra);
        }
    }

    /**
     * The value is looked up lazily and cached once it is positive. If rootView is missing,
     * getDimensionPx returns 1, and that 1 stays cached for the life of the panel.
     */
    public final int getUiEffectHeight() {
        if (this.cachedUiEffectHeight <= 0) {
            this.cachedUiEffectHeight = this.getDimensionPx(R.dimen.tmes_poptv_ui_effect_height);
        }

        return this.cachedUiEffectHeight;
    }

    /**
     * Created when the field initializes, so it already exists when bindView hands it to the
     * monitor.
     */
    public PopTvMonitor.Host timerListener = new PresenterCallback(this);

    /**
     * The monitor's host: the monitor reaches the panel's player and score bar through it.
     */
    public static class PresenterCallback implements PopTvMonitor.Host {
        public final PopTVShatterPanel panel;

        public PresenterCallback(PopTVShatterPanel panel) {
            this.panel = panel;
        }
    }

    @Override
    public void dispatchEvent(String event, Object data) {
        // Each case first checks playerSession for null, so events that arrive before bindView or
        // after onDestroy are ignored.
        switch (event) {
            case "httpAuth":
                if (this.playerSession != null) {
                    // After an auth event, the pending timeout is cancelled before the video is
                    // loaded again, so the old timeout cannot fire against the new load.
                    this.playerSession.cancelTimeout();
                    this.playerSession.loadVideo();
                }
                break;
            case "netStateChange":
                if (this.playerSession != null) {
                    // 3 = no network, 1 = mobile network
                    int netState = data == null ? 3 : (Integer)data;
                    PlayerView playerView = this.playerSession.playerView;
                    if (playerView != null) {
                        OverlayPresenter bPlayerEventListener = ((SamplePlayerView)playerView).overlayPresenter;
                        if (bPlayerEventListener != null) {
                            OverlayPresenterImpl presenter = (OverlayPresenterImpl) bPlayerEventListener;
                            PopTvState popTvState = presenter.popTvState;
                            if (popTvState != null) {
                                // With no network, the warning and the pause happen only if the
                                // overlay has a player; the case ends here either way.
                                if (netState == 3) {
                                    if (presenter.playerSource != null) {
                                        presenter.showWarning(com.tencent.tme.live.player.R.string.tme_no_network_warn);
                                        ((SamplePlayer)presenter.playerSource).pause();
                                    }
                                    break;
                                }
                                // State 2 skips straight to the resume path. State 1 pauses and
                                // warns only while the overlay has not been dismissed; once it is
                                // dismissed, state 1 also resumes. Any other value, such as 0 or
                                // 4, is ignored.
                                if (netState != 2) {
                                    if (netState != 1) {
                                        break;
                                    }
                                    if (!popTvState.dismissed) {
                                        ((SamplePlayer)presenter.playerSource).pause();
                                        // The overlay is marked as already reported before the
                                        // mobile-network warning is shown.
                                        OverlayPresenterImpl.setPopReported(presenter, true);
                                        presenter.showWarning(com.tencent.tme.live.framework.R.string.tme_mobile_net_warn);
                                        break;
                                    }
                                }
                                Playable presenterPlayer = presenter.playerSource;
                                if (presenterPlayer != null) {
                                    SamplePlayer samplePlayer;
                                    int playState;
                                    // A fresh play() is used only when a restart is pending and no
                                    // stream is loaded; otherwise the player resumes. Either way
                                    // the returned code goes to onErrorCode.
                                    if (presenter.pendingRestart && (samplePlayer = (SamplePlayer)presenterPlayer).currentStream == null) {
                                        playState = samplePlayer.play();
                                    } else {
                                        playState = ((SamplePlayer)presenterPlayer).resume();
                                    }
                                    presenter.onErrorCode(playState);
                                }
                            }
                        }
                    }
                }
                break;
            case "poptvShowPauseImage":
                // The payload must be an Integer string resource id; any other payload is ignored.
                if (data != null && data instanceof Integer) {
                    int pauseImageStringId = (Integer)data;
                    if (this.playerBorderContainer != null && this.rootView.getResources() != null) {
                        // The holder is created on first use and kept, so the hide runnable
                        // survives between events.
                        if (this.toastHolder == null) {
                            this.toastHolder = new PendingRunnableHolder();
                        }

                        String pauseString = this.rootView.getResources().getString(pauseImageStringId);
                        PendingRunnableHolder holder = this.toastHolder;
                        RelativeLayout container = this.playerBorderContainer;
                        // An empty resource string shows nothing.
                        if (container == null || TextUtils.isEmpty(pauseString)) {
                            break;
                        }
                        Context context = container.getContext();
                        // The tag keeps at most one toast per container: later events reuse the
                        // existing view and make it visible again instead of adding another.
                        View existingToast = container.findViewWithTag("tme_video_toast");
                        TextView toastView;
                        if (existingToast != null) {
                            toastView = (TextView) existingToast;
                            toastView.setVisibility(View.VISIBLE);
                        } else {
                            toastView = new TextView(context);
                            // A new toast gets 10 dp horizontal and 5 dp vertical padding, 11 sp
                            // text, and is centred in the border container at wrap-content size.
                            int horizontalPadding = CommonUtils.dpToPx(context, 10.0F);
                            int verticalPadding = CommonUtils.dpToPx(context, 5.0F);
                            ImageLoaderUtil.setBackgroundFromRes(com.tencent.tme.live.framework.R.string.chat_background_message,
                                    toastView);
                            toastView.setGravity(Gravity.CENTER);
                            toastView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                            toastView.setTextSize(11.0F);
                            toastView.setTextColor(context.getResources()
                                    .getColor(com.tencent.tme.live.framework.R.color.tme_live_label_color));
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            toastView.setTag("tme_video_toast");
                            container.addView(toastView, params);
                            // The hide runnable is created only together with a new toast view,
                            // and it is stored in the holder for later events and for onDestroy.
                            holder.pendingRunnable = new HideViewRunnable(holder, toastView);
                        }
                        toastView.setText(pauseString);
                        // hide the toast again after three seconds
                        Runnable hideRunnable = holder.pendingRunnable;
                        if (hideRunnable != null) {
                            // Removing the runnable before posting it again restarts the
                            // countdown, so quick repeat events extend the toast instead of
                            // queuing several hides.
                            toastView.removeCallbacks(hideRunnable);
                            toastView.postDelayed(holder.pendingRunnable, 3000L);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPause() {
        if (this.playerSession != null) {
            PlayerView sessionPlayerView = this.playerSession.playerView;
            if (sessionPlayerView != null) {
                Playable player = ((SamplePlayerView)sessionPlayerView).playerModel;
                if (player != null) {
                    SamplePlayer samplePlayer = (SamplePlayer)player;
                    samplePlayer.paused = true;
                    samplePlayer.pause();
                }
            }
            PopTvReporter playTimeReporter = this.playerSession.reporter;
            if (playTimeReporter != null) {
                playTimeReporter.stopped = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.playerSession != null) {
            this.playerSession.cancelTimeout();
            PopTvPlayerManager session = this.playerSession;
            PlayerView sessionPlayerView = session.playerView;
            if (sessionPlayerView != null) {
                Playable player = ((SamplePlayerView)sessionPlayerView).playerModel;
                if (player != null) {
                    SamplePlayer samplePlayer = (SamplePlayer)player;
                    if (samplePlayer.player != null) {
                        Log2.debugTagged("SamplePlayer", "stopPlayer is called ");
                        // Stopping happens only when the inner player exists; release below runs
                        // whenever a player model exists.
                        samplePlayer.player.stop();
                    }
                }
                SamplePlayerView samplePlayerView = (SamplePlayerView)session.playerView;
                Playable viewPlayer = samplePlayerView.playerModel;
                if (viewPlayer != null) {
                    ((SamplePlayer)viewPlayer).release();
                }
                OverlayPresenter overlayPresenter = samplePlayerView.overlayPresenter;
                if (overlayPresenter != null) {
                    ((OverlayPresenterImpl)overlayPresenter).reset();
                }
                PlayerStateListener playStats = samplePlayerView.playerStateListener;
                if (playStats != null) {
                    PlayStatsReporter statsReporter = (PlayStatsReporter)playStats;
                }
                samplePlayerView.stateCallback = null;
                samplePlayerView.removeAllViews();
                session.playerView = null;
            }
            session.repository = null;
            PopTvReporter playTimeReporter = session.reporter;
            // The reporter's flags and count are reset, its future is cancelled without
            // interrupting a running task, and its executor is shut down at once.
            if (playTimeReporter != null) {
                playTimeReporter.running = false;
                playTimeReporter.context = null;
                playTimeReporter.stopped = false;
                playTimeReporter.reportCount = 0;
                ScheduledFuture future = playTimeReporter.future;
                if (future != null && !future.isCancelled()) {
                    playTimeReporter.future.cancel(false);
                }
                playTimeReporter.future = null;
                ScheduledExecutorService executor = playTimeReporter.executor;
                if (executor != null) {
                    executor.shutdownNow();
                }
                playTimeReporter.executor = null;
            }
            session.reporter = null;
            this.playerSession = null;
        }

        // A running panel animation is cancelled before the holder is dropped, so no listener
        // fires on views that have already been released.
        if (this.animHolder != null) {
            AnimatorSet animatorSet = this.animHolder.animatorSet;
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            this.animHolder.animatorSet = null;
            this.animHolder = null;
        }

        if (this.scoreBar != null) {
            AnimatorSet scoreBarAnimator = this.scoreBar.animatorSet;
            if (scoreBarAnimator != null) {
                scoreBarAnimator.cancel();
                this.scoreBar.animatorSet = null;
            }
            this.scoreBar = null;
        }

        if (this.autoCloseTimer != null) {
            // The host is detached and the task removed before the handler is nulled, because the
            // handler is needed to remove the task.
            this.autoCloseTimer.host = null;
            this.autoCloseTimer.handler.removeCallbacks(this.autoCloseTimer.queryTask);
            this.autoCloseTimer.handler = null;
            this.autoCloseTimer.offline = false;
            this.autoCloseTimer.savedStreamId = "";
            // The monitor's latest config, when present, is copied into the global state before
            // the monitor drops it.
            PopTVCfgBean monitorConfig = this.autoCloseTimer.latestConfig;
            if (monitorConfig != null) {
                GlobalState.popTvConfig = monitorConfig;
            }
            this.autoCloseTimer.latestConfig = null;
        }

        // Clearing the pending hide lets later toast events skip rescheduling, because the post
        // step checks for null.
        if (this.toastHolder != null && this.playerBorderContainer != null) {
            Runnable hideRunnable = this.toastHolder.pendingRunnable;
            if (hideRunnable != null) {
                this.playerBorderContainer.removeCallbacks(hideRunnable);
                this.toastHolder.pendingRunnable = null;
            }
        }

    }

    @Override
    public void onResume() {
        if (this.playerSession != null) {
            PlayerView sessionPlayerView = this.playerSession.playerView;
            if (sessionPlayerView != null) {
                SamplePlayerView samplePlayerView = (SamplePlayerView)sessionPlayerView;
                int playState = -1;
                Playable player = samplePlayerView.playerModel;
                if (player != null) {
                    SamplePlayer samplePlayer = (SamplePlayer)player;
                    samplePlayer.paused = false;
                    playState = samplePlayer.resume();
                }
                OverlayPresenter overlayPresenter = samplePlayerView.overlayPresenter;
                if (overlayPresenter != null) {
                    ((OverlayPresenterImpl)overlayPresenter).onErrorCode(playState);
                }
                PlayerStateListener playStats = samplePlayerView.playerStateListener;
                if (playStats != null) {
                    PlayStatsReporter statsReporter = (PlayStatsReporter)playStats;
                }
            }
            PopTvReporter playTimeReporter = this.playerSession.reporter;
            if (playTimeReporter != null) {
                playTimeReporter.stopped = false;
            }
        }
    }

    /**
     * Returns 1 when rootView or its resources are missing, so the scaling math divides by 1
     * rather than 0.
     */
    public final int getDimensionPx(int resId) {
        if (this.rootView != null && this.rootView.getResources() != null) {
            return this.rootView.getResources().getDimensionPixelSize(resId);
        }

        return 1;
    }

    public int cachedUiEffectHeight = 0;


    /**
     * Scales a design height and top margin by screenHeight / uiEffectHeight and derives the width
     * from the aspect ratio. Example: height 500, margin 100, screen 1080, uiEffectHeight 1200
     * gives height 450, width (int)(450*1.7777778) - 9 = 791, and top margin 90. The other margins
     * are set to 0. rootView must be set, and the view's layout params must be MarginLayoutParams
     * or the cast fails.
     */
    public final void layoutGroupWithMargin(ViewGroup vg, int heightResId, int topMarginResId) {
        int screenHeight = CommonUtils.getScreenSize(this.rootView.getContext())[1];
        int originalHeight = this.getDimensionPx(heightResId);
        int originalTopMargin = this.getDimensionPx(topMarginResId);
        int uiEffectHeight = this.getUiEffectHeight();
        int realHeight = originalHeight * screenHeight / uiEffectHeight;
        int realWidth = (int)(1.0F * (float)realHeight * getAspectRatio()) - 9;
        int im = originalTopMargin * screenHeight / uiEffectHeight;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)vg.getLayoutParams();
        lp.height = realHeight;
        lp.width = realWidth;
        lp.setMargins(0, im, 0, 0);
        vg.setLayoutParams(lp);
    }

    public final void finishHostActivity() {
        Activity activity = this.activity;

        if (activity != null && !activity.isFinishing()) {
            // isDestroyed exists only from API 17, so on older versions only the null and
            // isFinishing checks guard the finish call.
            boolean shouldSkip = Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();

            if (!shouldSkip) {
                activity.finish();
            }
        }
    }

    public static void jumpToMainTv(PopTVShatterPanel panel, boolean isJump2Main) {
        // Broadcasts the notification first, then switches the overlay to CLEAR mode and pauses
        // the player if a session and a view still exist.
        CommonUtils.postEmptyNotification("jump2MainTVPage");

        if (panel.playerSession != null) {
            if (panel.playerSession.playerView != null) {
                panel.playerSession.playerView.setVideoStateCtrlLayerMode(OverlayPresenterImpl.ControlLayerMode.CLEAR);
            }

            if (panel.playerSession.playerView != null) {
                Playable player = ((SamplePlayerView)panel.playerSession.playerView).playerModel;
                if (player != null) {
                    ((SamplePlayer)player).pause();
                }
            }
        }

        // HideRunnable is posted on the main handler 500 ms later, whether or not a session was
        // found.
        MainHandler.getInstance().getHandler().postDelayed(new HideRunnable(panel), 500L);
    }
}
