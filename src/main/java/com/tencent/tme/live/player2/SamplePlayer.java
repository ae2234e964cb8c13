/*
 * Drives a TMEPlayer for one SamplePlayerView. bindPlayerView obtains the player and attaches it
 * to the view, and fillContext supplies the context and the stream source; play() needs both to
 * have run. playerState mirrors the states relayed through onPlayerState, and pause, play and
 * resume branch on it. Failures come back as the negative ERR_ codes, 0 means success, and
 * release() detaches the callbacks and tears the player down.
 */
package com.tencent.tme.live.player2;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.player.playerview.ui.SamplePlayerView;
import com.tencent.tme.live.stats.PlayerStateListener;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.player.TMEPlayer;
import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerFactory;
import com.tencent.tme.player.TMEPlayerState;
import com.tencent.tme.player.TMEVideoPlayControlCallback;

/**
 * Wraps a TMEPlayer for one container view; playerState follows the states the player reports.
 */
public class SamplePlayer implements Playable {

    public static final String LOG_TAG = "SamplePlayer";

    /**
     * Negative results returned by play() and resume(); each code marks the check that stopped the
     * call.
     */
    public static final int ERR_DISABLED_STATE = -8;
    public static final int ERR_STREAM_PROVIDER = -6;
    public static final int ERR_RELEASED_PLAYER = -4;
    public static final int ERR_NOT_WIFI = -5;
    public static final int ERR_ALREADY_PLAYING = -3;
    public static final int ERR_EMPTY_URL = -2;
    public static final int ERR_PLAYER_NULL = -1;
    public static final int ERR_PLAYER_CALL = -7;
    public Context context;

    public ViewGroup container;
    public RoomList.StreamSelector currentStream;
    public TMEPlayer player;

    public PlayerStateListener statHelper;

    public TMEPlayerState playerState = TMEPlayerState.Unknown;
    public boolean released = false;
    public boolean disabled = false;
    public boolean paused = false;
    public StreamInfoProvider streamProvider;

    public SamplePlayer(Context context) {
        this.context = context;

        this.disabled = false;
    }

    public void pause() {
        // Only a player that is starting or running is paused; in any other state, including
        // Unknown, this returns without touching the player.
        if (!(playerState == TMEPlayerState.Playing || playerState == TMEPlayerState.Preparing
                || playerState == TMEPlayerState.Prepared))
            return;

        Log2.debugTagged(LOG_TAG, "pause is called mPlayerState:" + playerState);

        // Live streams (room types 1 and 2) are stopped rather than paused, so resume() restarts
        // them from Stopped.
        if (isLiveStream()) {
            if (player != null) {
                Log2.debugTagged(LOG_TAG, "stopPlayer is called ");
                player.stop();
            }
        } else {
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * Checks run in the order disabled, stream provider, stream info, released, Wi-Fi, so the
     * first failing one decides the code; for example, offline mode returns -8 even without Wi-Fi.
     */
    public int play() {
        if (disabled)
            return ERR_DISABLED_STATE;

        RoomList.StreamSelector current = null;
        if (this.streamProvider == null) {
            return ERR_STREAM_PROVIDER;
        } else {
            current = this.streamProvider.getStreamInfo();
        }

        if (current == null)
            return ERR_STREAM_PROVIDER;

        if (released) {
            return ERR_RELEASED_PLAYER;
        }
        if (!NetworkUtil.isWifiConnected(this.context)) {
            return ERR_NOT_WIFI;
        }

        // The container is shown before the duplicate-stream and URL checks, so it stays visible
        // even when those return an error.
        container.setVisibility(View.VISIBLE);

        // Streams match only by equal non-null vids: vid "a" on both while Playing gives
        // ERR_ALREADY_PLAYING (-3), while a null vid on either side counts as a new stream and is
        // played.
        boolean isSameStream = currentStream != null && currentStream.vid != null && current.vid != null
                && currentStream.vid.equals(current.vid);

        if (isSameStream) {
            if (playerState == TMEPlayerState.Playing || playerState == TMEPlayerState.Preparing || playerState == TMEPlayerState.Prepared) {
                return ERR_ALREADY_PLAYING;
            }
        }

        // The new selection is recorded before the URL check, so an empty addr still replaces
        // currentStream and changes what isLiveStream() reports.
        currentStream = current;

        String videoUrl = currentStream.addr;
        Log2.infoTagged(LOG_TAG, "doPlay, videoUrl:" + videoUrl);

        if (TextUtils.isEmpty(videoUrl))
            return ERR_EMPTY_URL;

        playerState = TMEPlayerState.Unknown;


        if(player == null){
            return ERR_PLAYER_NULL;
        }
        {
            // statHelper is dereferenced here, so it has to be assigned before a play gets this
            // far.
            statHelper.onPlayStart(String.valueOf(currentStream.roomType), System.currentTimeMillis());
        }
        player.setVideoURL(videoUrl);

        int err = player.play();
        // Any nonzero result from the player is logged and collapsed into ERR_PLAYER_CALL (-7).
        if (err != 0) {
            Log2.errorTagged(LOG_TAG, "playWithURL failed, ret:" + err, null);
            return ERR_PLAYER_CALL;
        }

        return 0;
    }

    public int resume() {
        if (released)
            return ERR_RELEASED_PLAYER;
        // While disabled, resume reports success without doing anything; setOfflineMode(false)
        // restarts playback instead.
        if (disabled)
            return 0;
        if (isLiveStream()) {
            Log2.debugTagged(LOG_TAG, "resume is called mPlayerState:" + playerState);
            if (playerState == TMEPlayerState.Stopped) {
                if (player == null) {
                    return ERR_PLAYER_NULL;
                } else {
                    // The player's own return code passes through unchanged here, unlike play(),
                    // which maps failures to ERR_PLAYER_CALL.
                    return player.play();
                }
            }
        }else {
            if (playerState == TMEPlayerState.UserPaused) {
                if (player != null) {
                    player.resume();
                    Log2.debugTagged(LOG_TAG, "resumePlayer is called ");
                }
            }
        }
        return 0;
    }

    // stream types 1 and 2 are stopped instead of paused
    public final boolean isLiveStream() {
        return currentStream != null && (currentStream.roomType == 1 || currentStream.roomType == 2);
    }

    @Override
    public void onPlayerEvent(TMEPlayerEvent event, Message message) {
    }

    @Override
    public void onPlayerState(TMEPlayerState state, Message message) {
        // Apart from the Unknown resets in play() and release(), this is where every state that
        // pause, play and resume test comes from.
        playerState = state;
    }

    /**
     * Plays in the view itself, below the overlay that is added to it afterwards.
     */
    @Override
    public void bindPlayerView(Activity activity, TMEVideoPlayControlCallback callback, SamplePlayerView view) {
        container = view;
        // The factory's player replaces any earlier reference on each bind, and its source type is
        // fixed to live stream whatever roomType is played later.
        player = TMEPlayerFactory.getPlayer();
        player.bindView(activity, container);
        player.setSourceType(TMEPlayer.SourceType.LiveStream);
        player.setVideoControlCallback(callback);
        // Player logs reach Log2 only if the global log switch is open at bind time.
        player.setVideoLogCallback(GlobalState.getLiveInfo().playerLogSwitchOpen ? new PlayerLogCallback(this) : null);
    }

    @Override
    public void fillContext(Context context, SamplePlayerView view) {
        this.context = context;
        // The bound view doubles as the stream source that play() queries on every call.
        this.streamProvider = view;
    }

    /**
     * Offline, play() refuses with ERR_DISABLED_STATE; back online the stream plays again.
     */
    @Override
    public void setOfflineMode(boolean offlineMode) {
        disabled = offlineMode;
        if (!offlineMode) {
            // The result of play() is dropped, so a refused restart is not reported.
            play();
        }
    }

    @Override
    public void stopPlayer() {
        if (player != null) {
            Log2.debugTagged(LOG_TAG, "stopPlayer is called ");
            player.stop();
        }
    }

    public void release() {
        // Callbacks are cleared before the player is paused, stopped and released.
        if (player != null) {
            player.setVideoLogCallback(null);
            player.setVideoControlCallback(null);
            player.pause();
            player.stop();
            player.release();
        }
        // Flags and state are reset while container, currentStream and player keep their
        // references and context is dropped.
        streamProvider = null;
        released = false;
        playerState = TMEPlayerState.Unknown;

        context = null;
        disabled = false;
    }
}
