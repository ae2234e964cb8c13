package com.tencent.tme.live.player2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tme.live.stats.PlayerStateListener;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.player.TMEPlayer;
import com.tencent.tme.player.TMEPlayerState;

/**
 * Wraps a TMEPlayer for one container view; playerState is read here but only ever reset here,
 * never advanced.
 */
public class SamplePlayer implements Playable {

    public static final String LOG_TAG = "SamplePlayer";

    /**
     * Error codes returned by play() and resume(); 0 means success.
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
    public StreamInfoProvider streamProvider;

    public SamplePlayer(Context context) {
        this.context = context;

        this.disabled = false;
    }

    /**
     * Acts only while playing or preparing; live streams are stopped, others paused.
     */
    public void pause() {
        if (!(playerState == TMEPlayerState.Playing || playerState == TMEPlayerState.Preparing
                || playerState == TMEPlayerState.Prepared))
            return;

        Log2.debugTagged(LOG_TAG, "pause is called mPlayerState:" + playerState);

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
     * Checks run in order and the first failure returns its code, so a disabled player reports
     * ERR_DISABLED_STATE even without a provider.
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
        // Playback only starts on Wi-Fi.
        if (!NetworkUtil.isWifiConnected(this.context)) {
            return ERR_NOT_WIFI;
        }

        // The container is shown before the remaining checks, so it stays visible even if play()
        // then fails.
        container.setVisibility(View.VISIBLE);

        // Streams match only when both ids are non-null and equal; a null id always counts as a
        // new stream.
        boolean isSameStream = currentStream != null && currentStream.streamId != null && current.streamId != null
                && currentStream.streamId.equals(current.streamId);

        if (isSameStream) {
            if (playerState == TMEPlayerState.Playing || playerState == TMEPlayerState.Preparing || playerState == TMEPlayerState.Prepared) {
                return ERR_ALREADY_PLAYING;
            }
        }

        // Stored before the URL check, so an empty URL still replaces the current stream.
        currentStream = current;

        String videoUrl = currentStream.url;
        Log2.infoTagged(LOG_TAG, "doPlay, videoUrl:" + videoUrl);

        if (TextUtils.isEmpty(videoUrl))
            return ERR_EMPTY_URL;

        // Reset before the player call; a failed start leaves the state Unknown.
        playerState = TMEPlayerState.Unknown;


        if(player == null){
            return ERR_PLAYER_NULL;
        }
        {
            // The start is recorded before setVideoURL and play(), so a failing play() is still
            // counted.
            statHelper.onPlayStart(String.valueOf(currentStream.streamType), System.currentTimeMillis());
        }
        player.setVideoURL(videoUrl);

        int err = player.play();
        if (err != 0) {
            Log2.errorTagged(LOG_TAG, "playWithURL failed, ret:" + err, null);
            return ERR_PLAYER_CALL;
        }

        return 0;
    }

    /**
     * Disabled counts as success here, unlike play(), which returns ERR_DISABLED_STATE.
     */
    public int resume() {
        if (released)
            return ERR_RELEASED_PLAYER;
        if (disabled)
            return 0;
        if (isLiveStream()) {
            Log2.debugTagged(LOG_TAG, "resume is called mPlayerState:" + playerState);
            if (playerState == TMEPlayerState.Stopped) {
                if (player == null) {
                    return ERR_PLAYER_NULL;
                } else {
                    // Live streams were stopped by pause(), so they restart with play() and its
                    // result is returned as is.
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
        return currentStream != null && (currentStream.streamType == 1 || currentStream.streamType == 2);
    }

    /**
     * Callbacks are cleared before stopping so the player sends nothing back during teardown.
     */
    public void release() {
        if (player != null) {
            player.setVideoLogCallback(null);
            player.setVideoControlCallback(null);
            player.pause();
            player.stop();
            player.release();
        }
        streamProvider = null;
        released = false;
        playerState = TMEPlayerState.Unknown;

        context = null;
        disabled = false;
    }
}
