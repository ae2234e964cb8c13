/*
 * Hosts a video player inside a FrameLayout. Construction inflates the layout, the setters store
 * the activity, stream selector and state callback, and bindPlayer hands the shared
 * playControlCallback and this view to a Playable. Player events and state changes are reposted to
 * the main thread and forwarded, in order, to the Playable, the overlay presenter and the state
 * listener. Progress updates go out on the caller's thread. The offline-mode and layer-mode
 * methods write the overlay presenter's display mode, which requires the presenter to be an
 * OverlayPresenterImpl.
 */
package com.tencent.tme.live.player.playerview.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.player.R;
import com.tencent.tme.live.player2.Playable;
import com.tencent.tme.live.playerapi.PlayerConfigHolder;
import com.tencent.tme.live.playerapi.PlayerView;
import com.tencent.tme.live.stats.PlayerStateListener;
import com.tencent.tme.live.thread.MainHandler;
import com.tencent.tme.live.videostate.OverlayPresenter;
import com.tencent.tme.live.videostate.OverlayPresenterImpl;
import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerState;
import com.tencent.tme.player.TMEVideoPlayControlCallback;

/**
 * A {@link PlayerView} implemented by a {@link FrameLayout}.
 */
public class SamplePlayerView extends FrameLayout implements PlayerView {

    //===========================================
    // 中间控制层
    //===========================================
    public OverlayPresenter overlayPresenter;

    //===========================================
    // 视频播放View
    //===========================================
    public Context context;
    /**
     * Must be set through setActivity before bindPlayer, because bindPlayer passes this field to
     * the Playable as it is.
     */
    public Activity activity;
    public PlayerConfigHolder stateCallback;
    /**
     * Set by bindPlayer; every callback checks it for null, so events that arrive before binding
     * are not delivered to it.
     */
    public Playable playerModel;
    public RoomList.StreamSelector streamInfo;
    /**
     * No method here assigns it; callers set the public field, and the callbacks skip it while it
     * is null.
     */
    public PlayerStateListener playerStateListener;

    //  ==================== 播放控制回调函数 ====================
    public final TMEVideoPlayControlCallback playControlCallback = new TMEVideoPlayControlCallback() {
        @Override
        public void onEvent(final TMEPlayerEvent playerEvent, final Message message) {
            // Reposting to the main thread lets the receivers touch views whatever thread the
            // player calls from, and a non-null Playable sees each event before the overlay and
            // the listener do.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (playerModel != null) {
                        playerModel.onPlayerEvent(playerEvent, message);
                    }

                    if (overlayPresenter != null) {
                        overlayPresenter.onEvent(playerEvent, message);
                    }

                    if (playerStateListener != null) {
                        playerStateListener.onEvent(playerEvent, message);
                    }
                }
            });
        }

        @Override
        public void onState(final TMEPlayerState playerState, final Message message) {
            // State changes take the same main-thread path and the same receiver order as events.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (playerModel != null) {
                        playerModel.onPlayerState(playerState, message);
                    }

                    if (overlayPresenter != null) {
                        overlayPresenter.onState(playerState, message);
                    }

                    if (playerStateListener != null) {
                        playerStateListener.onState(playerState, message);
                    }
                }
            });
        }

        @Override
        public void onPlayingProgress(long totalTime, int progress) {
            // Progress is not reposted, so these receivers run on whatever thread the player calls
            // from and must not assume the main thread.
            if (overlayPresenter != null) {
                overlayPresenter.onPlayingProgress(totalTime, progress);
            }

            if (playerStateListener != null) {
                playerStateListener.onPlayingProgress(totalTime, progress);
            }
        }
    };

    private TMEVideoPlayControlCallback getTMEVideoPlayControlCallback() {
        return playControlCallback;
    }

    /**
     * The Playable must be non-null because it is dereferenced at once, and the same callback
     * instance is handed to every Playable bound here.
     */
    public void bindPlayer(Playable playable) {
        playerModel = playable;

        // 渲染播放器
        playerModel.bindPlayerView(activity, getTMEVideoPlayControlCallback(), this);
        // fillContext runs after bindPlayerView and receives the context captured by initView.
        playerModel.fillContext(context, this);
    }

    @Override
    public void setStreamOfflineMode(boolean offlineMode) {
        // Without a presenter the call returns early, so the Playable is not switched to offline
        // mode either.
        if (overlayPresenter == null) {
            return;
        }

        if (playerModel != null) {
            playerModel.setOfflineMode(offlineMode);
        }

        // Offline, the presenter shows only the pause image and the player is stopped; back
        // online, NORMAL mode is restored and the stop text is shown, but this method starts
        // nothing itself.
        if (offlineMode) {
            // 离线模式：控制层只显示暂停图，并停止播放器
            ((OverlayPresenterImpl) overlayPresenter).mode = OverlayPresenterImpl.ControlLayerMode.ONELY_PAUSE_IMAGE;

            if (playerModel != null) {
                playerModel.stopPlayer();
            }
        } else {
            ((OverlayPresenterImpl) overlayPresenter).mode = OverlayPresenterImpl.ControlLayerMode.NORMAL;
            ((OverlayPresenterImpl) overlayPresenter).showStateText(R.string.tme_play_stop);
        }
    }

    @Override
    public void setVideoStateCtrlLayerMode(OverlayPresenterImpl.ControlLayerMode mode) {
        // The mode is written directly on the presenter, which must be an OverlayPresenterImpl;
        // with a null presenter this is a no-op.
        if (overlayPresenter != null) {
            ((OverlayPresenterImpl) overlayPresenter).mode = mode;
        }
    }

    @Override
    public RoomList.StreamSelector getStreamInfo() {
        return streamInfo;
    }

    // ====================================================
    public SamplePlayerView(Context context) {
        super(context);
        // Every constructor routes through initView, so the context field and the inflated layout
        // exist before any setter runs.
        initView(context);
    }

    public SamplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SamplePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        // Kept for fillContext in bindPlayer; the layout is then inflated with this view as its
        // root, so its children are attached directly to it.
        this.context = context;

        // 填充布局
        LayoutInflater.from(context).inflate(R.layout.layout_sample_videoview, this);
    }

    /*
        当前View所在的Activity
     */
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /*
        播放状态回调
     */
    @Override
    public void setPlayerStateCallback(PlayerConfigHolder stateChangedCallback) {
        this.stateCallback = stateChangedCallback;
    }

    /*
       输入
     */
    @Override
    public void setVideoStream(RoomList.StreamSelector streamInfo) {
        this.streamInfo = streamInfo;
    }

    // ====================================================
}
