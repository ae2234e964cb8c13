/*
 * Loads and starts the pop-TV stream in a SamplePlayerView and starts periodic reporting once it
 * plays. loadVideo first hides the overlay's state layout, then either defers itself through
 * retryTask or asks the repository for a stream; the callback checks the stream and the network
 * through the overlay presenter and then calls play. configHolder routes the player's load
 * requests back to loadVideo and, on the first playing event, schedules the reporter on its own
 * thread. After cancelTimeout clears retryTask, every loadVideo call fetches immediately.
 */
package com.tencent.tme.live.poptv2;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.config.LiveConfigRepository;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.player.R;
import com.tencent.tme.live.player.playerview.ui.SamplePlayerView;
import com.tencent.tme.live.player2.Playable;
import com.tencent.tme.live.player2.SamplePlayer;
import com.tencent.tme.live.playerapi.PlayerConfigHolder;
import com.tencent.tme.live.playerapi.PlayerView;
import com.tencent.tme.live.repository.PlayerStatsCollector;
import com.tencent.tme.live.stats.PlayStatsReporter;
import com.tencent.tme.live.stats.PlayerStateListener;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.thread.MainHandler;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.live.videostate.OverlayPresenter;
import com.tencent.tme.live.videostate.OverlayPresenterImpl;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PopTvPlayerManager {
    /**
     * Stream source used by loadVideo; it must be assigned before loading, since a null repository
     * only logs an error.
     */
    public PlayerStatsCollector repository = null;
    public PlayerConfigHolder configHolder = new PlayerConfigHolder() {
        @Override
        public void loadVideo() {
            PopTvPlayerManager.this.loadVideo();
        }

        /**
         * The periodic report starts the first time the stream plays, every popup_report_interval
         * seconds.
         */
        @Override
        public void onPlaying() {
            PopTvReporter r = reporter;
            // A non-null executor means reporting is already scheduled, so repeated playing events
            // do not start a second schedule.
            if (r == null || r.executor != null) {
                return;
            }
            r.running = true;
            // The period comes from the room duration timer in seconds: 30 gives 30000 ms, with
            // the first report after 30 seconds and then one every 30 seconds. scheduleAtFixedRate
            // throws IllegalArgumentException when the period is zero or negative.
            r.periodMs = GlobalState.getLiveInfo().roomDurationTimer * 1000;
            r.executor = Executors.newSingleThreadScheduledExecutor(task -> {
                Thread thread = new Thread(task, "poptv-report");
                // Daemon thread, so the reporting thread does not keep the process alive.
                thread.setDaemon(true);
                return thread;
            });
            r.future = r.executor.scheduleAtFixedRate(r.reportTask, r.periodMs, r.periodMs, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onStateChange(int resId) {
        }
    };
    /**
     * Deferred load posted when no token exists; it clears itself before loading, so the retried
     * loadVideo goes straight to fetching even if the token is still empty.
     */
    public Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            PopTvPlayerManager manager = PopTvPlayerManager.this;
            manager.retryTask = null;
            manager.loadVideo();
        }
    };
    public Activity activity;
    public PlayerView playerView;
    public PopTVCfgBean config;
    public PopTvReporter reporter;

    /**
     * The reporter gets this same activity and config object, so its reports read fields from this
     * config.
     */
    public PopTvPlayerManager(Activity activity, SamplePlayerView playerView, PopTVCfgBean config) {
        this.activity = activity;
        this.playerView = playerView;
        this.config = config;
        this.reporter = new PopTvReporter();
        this.reporter.context = activity;
        this.reporter.config = config;
    }

    /**
     * True only for a non-null selector with a non-empty addr; the manager argument is not
     * consulted.
     */
    public static boolean hasStreamUrl(PopTvPlayerManager manager, RoomList.StreamSelector streamSelector) {
        return streamSelector != null && !TextUtils.isEmpty(streamSelector.addr);
    }

    public void loadVideo() {
        boolean isLoading;
        PlayerView player = playerView;
        if (player != null) {
            // loadVideo casts playerView to SamplePlayerView and the presenter to
            // OverlayPresenterImpl, so other implementations throw ClassCastException.
            OverlayPresenter presenter = ((SamplePlayerView) player).overlayPresenter;
            if (presenter != null) {
                ((OverlayPresenterImpl) presenter).dismissStateLayout();
            }
        }
        // Without a token, retry the load later instead of loading now
        if (retryTask == null || !TextUtils.isEmpty(AppConfig.token)) {
            isLoading = false;
        } else {
            MainHandler.getInstance().getHandler().removeCallbacks(retryTask);
            MainHandler.getInstance().getHandler().postDelayed(retryTask, 15000L);
            isLoading = true;
        }
        if (isLoading) {
            return;
        }
        if (repository == null || config == null) {
            Log2.errorTagged("PopTvPalyerManager", "startLoadVideo popTVVideoRepository is null", null);
        } else {
            LiveConfigRepository.PairCallback<Object> callback = new LiveConfigRepository.PairCallback<Object>() {
                public void onResult(Object result, Object extra) {
                    RoomList.StreamSelector streamSelector = (RoomList.StreamSelector) result;
                    PopTvPlayerManager manager = PopTvPlayerManager.this;
                    // With no playerView the fetched stream is dropped and only logged.
                    if (manager.playerView == null) {
                        Log2.infoTagged("PopTvPalyerManager", "samplePlayer already exists, ignore streaminfo!!!");
                    } else if (!hasStreamUrl(manager, streamSelector)) {
                        OverlayPresenter presenter = ((SamplePlayerView) manager.playerView).overlayPresenter;
                        if (presenter != null) {
                            OverlayPresenterImpl overlayPresenterImpl = (OverlayPresenterImpl) presenter;
                            overlayPresenterImpl.dismissStateLayout();
                            overlayPresenterImpl.showStateText(!NetworkUtil.isNetworkConnected(overlayPresenterImpl.context) ? R.string.tme_no_network_warn : R.string.tme_play_failed);
                        }
                    } else {
                        // Cancelling here stops a pending retry from reloading over the stream
                        // about to be set.
                        manager.cancelTimeout();
                        manager.playerView.setVideoStream(streamSelector);
                        SamplePlayerView pView = (SamplePlayerView) manager.playerView;
                        // Stays -1 when there is no player model, and that -1 is still passed to
                        // onErrorCode.
                        int playResult = -1;
                        OverlayPresenter presenter = pView.overlayPresenter;
                        if (presenter != null) {
                            OverlayPresenterImpl overlayPresenterImpl = (OverlayPresenterImpl) presenter;
                            PopTvState state = overlayPresenterImpl.popTvState;
                            // canPlay stays false when there is no network, or when the network
                            // type is 1 and the popup state is not dismissed; a null state skips
                            // both checks.
                            boolean canPlay = false;
                            if (state != null) {
                                if (!NetworkUtil.isNetworkConnected(overlayPresenterImpl.context)) {
                                    overlayPresenterImpl.showStateText(com.tencent.tme.live.framework.R.string.tme_no_network_warn);
                                } else if (1 == NetworkUtil.getNetworkType(overlayPresenterImpl.context) && !overlayPresenterImpl.popTvState.dismissed) {
                                    overlayPresenterImpl.popReported = true;
                                    overlayPresenterImpl.showStateText(com.tencent.tme.live.framework.R.string.tme_mobile_net_warn);
                                } else {
                                    canPlay = true;
                                }
                            } else {
                                canPlay = true;
                            }
                            if (!canPlay) {
                                // pendingRestart marks that playback was held back; the stream is
                                // already set on the view but play is not called.
                                overlayPresenterImpl.pendingRestart = true;
                                return;
                            }
                        }
                        Playable playable = pView.playerModel;
                        if (playable != null) {
                            playResult = ((SamplePlayer) playable).play();
                        }
                        OverlayPresenter overlayPresenter = pView.overlayPresenter;
                        if (overlayPresenter != null) {
                            ((OverlayPresenterImpl) overlayPresenter).onErrorCode(playResult);
                        }
                        PlayerStateListener playerStateListener = pView.playerStateListener;
                        if (playerStateListener != null) {
                            PlayStatsReporter playStatsReporter = (PlayStatsReporter) playerStateListener;
                        }
                    }
                }
            };
            repository.fetchStream(config, callback);
        }
    }

    public void cancelTimeout() {
        MainHandler.getInstance().getHandler().removeCallbacks(retryTask);
        retryTask = null;
    }
}
