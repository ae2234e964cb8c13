/*
 * Plays a video URL through a GmeVideoView that bindView creates inside a caller-supplied
 * ViewGroup, and turns the view's player events into IGmeVideoPlayControlCallback calls. Control
 * methods return 0 on success and small codes otherwise: 3 for an out-of-range seek, 4 when not
 * playing, 5 when no URL is set. While playback is active, a Runnable posted on a Handler keeps
 * reporting position and buffer percentage. play, resume and autoplay start that loop; pause,
 * stop, completion, error and unBindView cancel it. The URL is kept in a field, so setVideoURL may
 * come before bindView. getFileDuration, seek, play, resume and stop use mVideoView directly, so
 * they need bindView first.
 */
package com.lorriria.video.sdk.impl;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.lorriria.video.sdk.IGmeVideoPlayControl;
import com.lorriria.video.sdk.IGmeVideoPlayControlCallback;
import com.lorriria.video.sdk.IGmeVideoPlayControlCallback.GmeVideoOverlay;
import com.lorriria.video.sdk.IGmeVideoPlayControlVideoProcessCallback;

import tv.danmaku.ijk.media.player.GmeVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class GmeVideoPlayRenderControlImpl extends IGmeVideoPlayControl {
    public static final String TAG = "GmeVideoPlayRenderControlImpl";

    String mPlayURL = "";
    IGmeVideoPlayControlCallback mPlayControlCallback = null;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so progress
     * callbacks run on that thread, and construction throws on a thread without a Looper.
     */
    Handler updateHandler = new Handler();
    Runnable updateRunnable = null;
    /**
     * Milliseconds between progress reports; 100 gives about ten reports per second.
     */
    int updateDuration = 100;
    /**
     * Set by play and autoplay, and cleared by stop, unBindView and completion. pause leaves it
     * true so that resume can pass its check.
     */
    boolean isPlaying = false;
    private GmeVideoView mVideoView;
    private android.widget.MediaController mMediaController = null;
    /**
     * Cached loop flag, read by isLoop only while there is no view; setLoop updates it only when a
     * view exists.
     */
    private boolean mIsLoop = false;
    private boolean mShouldAutoPlay = false;

    public GmeVideoPlayRenderControlImpl() {
    }

    /**
     * Adds a full-size view to vg.
     */
    private GmeVideoView addView(Activity activity, ViewGroup vg) {
        GmeVideoView mGmeVideoView = new GmeVideoView(activity);
        ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mGmeVideoView.setLayoutParams(vglp);
        vg.addView(mGmeVideoView);
        return mGmeVideoView;
    }

    /**
     * Any pending runnable is removed first, so calling this again (for example resume after play)
     * never leaves two loops running. The first report comes one interval after the call. If the
     * player throws IllegalStateException, the runnable skips rescheduling and the loop ends.
     */
    void StartUpdatePlayProgress() {
        if (updateRunnable != null) {
            updateHandler.removeCallbacks(updateRunnable);
        }
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int cur = mVideoView.getCurrentPosition();
                    int cache = mVideoView.getBufferPercentage();
                    if (mPlayControlCallback != null) {
                        mPlayControlCallback.onPlayingProgress(cur, cache);
                    }
                    // updateDuration is read on every tick, so setUpdatePlayingProgressFrequency
                    // applies from the next reschedule without restarting the loop.
                    updateHandler.postDelayed(this, updateDuration);
                } catch (IllegalStateException exc) {
                    exc.printStackTrace();
                }
            }
        };
        updateHandler.postDelayed(updateRunnable, updateDuration);
    }

    void StopUpdatePlayProgress() {
        updateHandler.removeCallbacks(updateRunnable);
        updateRunnable = null;
    }

    @Override
    public int setVideoControlCallback(IGmeVideoPlayControlCallback callback) {
        mPlayControlCallback = callback;
        return 0;
    }

    @Override
    public int setVideoPlayControlVideoProcessCallback(IGmeVideoPlayControlVideoProcessCallback callback) {
        return 0;
    }

    @Override
    public int setSurface(Surface surface) {
        return 0;
    }

    @Override
    public int bindView(Activity activity, ViewGroup vg) {

        // Each call adds a new view to vg and replaces the reference; an earlier view is left in
        // its parent.
        mVideoView = addView(activity, vg);

        mMediaController = new android.widget.MediaController(activity);
        mMediaController.setVisibility(View.GONE);

        mVideoView.setOnPreparedListener(new PreparedListenerListener());
        mVideoView.setOnCompletionListener(new PlayerOnCompletionListener());
        // The info listener is registered only on API 17 and later, so on older devices onPlay,
        // onFirstFrameDecoded and the buffering callbacks never fire.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            mVideoView.setOnInfoListener(new InfoListener());
        }
        mVideoView.setOnErrorListener(new ErrorListener());
        // Applies a URL given before binding; an empty string means none was set.
        if (!mPlayURL.isEmpty()) {
            mVideoView.setVideoPath(mPlayURL);
        }

        return 0;
    }

    @Override
    public int unBindView(Activity activity, ViewGroup vg) {
        isPlaying = false;
        StopUpdatePlayProgress();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        vg.removeView(mVideoView);
        return 0;
    }

    @Override
    public int setVideoURL(String url) {
        mPlayURL = url;
        if (mVideoView != null) {
            mVideoView.setVideoPath(url);
        }
        // With autoplay on and a view bound, this marks playback active and starts progress
        // reports without calling start(); starting playback is left to the view's autoplay flag
        // set by setAutoPlay.
        if (mShouldAutoPlay && mVideoView != null) {
            isPlaying = true;
            StartUpdatePlayProgress();
        }
        return 0;
    }

    @Override
    public String getVideoUrl() {
        return mPlayURL;
    }

    @Override
    public long getFileDuration() {
        return mVideoView.getDuration();
    }


    /**
     * position goes straight to seekTo, so it is compared against getDuration in the same unit.
     * It returns 3 when the value is out of range, with 0 and the duration itself accepted.
     */
    @Override
    public int seek(int position) {
        // Example: with a duration of 60000, seek(60000) is accepted and seek(60001) returns 3.
        if (position > mVideoView.getDuration() || position < 0) {
            return 3;
        }
        mVideoView.seekTo(position);
        return 0;
    }

    @Override
    public int play() {
        // An empty string passed to setVideoURL also counts as no URL.
        if (mPlayURL.isEmpty()) {
            return 5;
        }
        mVideoView.start();
        isPlaying = true;
        StartUpdatePlayProgress();

        return 0;
    }

    @Override
    public int pause() {
        // Because pause keeps isPlaying true, a second pause still reaches the view and returns 0.
        if (!isPlaying) {
            return 4;
        }
        mVideoView.pause();
        StopUpdatePlayProgress();

        return 0;
    }

    @Override
    public int resume() {
        // Returns 4 after stop or completion, since both clear isPlaying; play is needed to start
        // again.
        if (!isPlaying) {
            return 4;
        }
        mVideoView.start();
        StartUpdatePlayProgress();

        return 0;
    }

    @Override
    public int stop() {
        isPlaying = false;
        StopUpdatePlayProgress();
        mVideoView.stopPlayback();
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (mVideoView != null) {
            mVideoView.setVolume(volume, volume);
        } else {
            GmeVideoLog.w(TAG, "mVideoView is null");
        }
    }

    @Override
    public float getVolume() {
        if (mVideoView != null) {
            // Reports the left channel only, which matches setVolume because it sets both channels
            // to the same value.
            return mVideoView.getLeftVolume();
        } else {
            GmeVideoLog.w(TAG, "mVideoView is null,so getVolume ret = 1.0f");
        }
        return 1.0f;
    }

    @Override
    public int setUpdatePlayingProgressFrequency(int milliSec) {
        updateDuration = milliSec;
        return 0;
    }

    @Override
    public void setLoop(boolean isLoop) {
        GmeVideoLog.d(TAG, "setLoop: %d", isLoop);
        if (mVideoView != null) {
            mVideoView.setLoop(isLoop);
            mIsLoop = isLoop;
        } else {
            GmeVideoLog.e(TAG, "setLoop mVideoView is null");
        }
    }

    @Override
    public boolean isLoop() {
        // The view's own flag takes precedence over the cached mIsLoop.
        if (mVideoView != null) {
            return mVideoView.isLoop();
        } else {
            GmeVideoLog.d(TAG, "isLoop: %d", mIsLoop);
            return mIsLoop;
        }
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        GmeVideoLog.d(TAG, "setAutoPlay: %d", isAutoPlay);
        mShouldAutoPlay = isAutoPlay;
        if (mVideoView != null) {
            // Before binding, the flag is only kept in mShouldAutoPlay, which setVideoURL reads;
            // bindView does not pass it on to the view it creates.
            mVideoView.setAutoPlay(isAutoPlay);
        } else {
            GmeVideoLog.e(TAG, "setAutoPlay mVideoView is null");
        }
    }

    class PreparedListenerListener implements IMediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {
        }
    }

    /**
     * Stops progress reports and clears isPlaying before notifying, so pause and resume return 4
     * from inside onPlayStop onward.
     */
    class PlayerOnCompletionListener implements IMediaPlayer.OnCompletionListener {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                StopUpdatePlayProgress();
                isPlaying = false;

                if(mPlayControlCallback != null){
                    mPlayControlCallback.onPlayStop();
                }
            }
    }

    class InfoListener implements IMediaPlayer.OnInfoListener {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {

            // Only the four info codes below are mapped to callbacks; every other code is ignored,
            // and false is returned in all cases.
            switch (what) {
                case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (mPlayControlCallback != null) {
                        mPlayControlCallback.onPlay();
                    }
                    break;
                case IjkMediaPlayer.MEDIA_INFO_VIDEO_DECODED_START:
                    if (mPlayControlCallback != null) {
                        GmeVideoOverlay videoOverlay = new GmeVideoOverlay();
                        try {
                            videoOverlay.width = mp.getMediaInfo().mMeta.mVideoStream.mWidth;
                            videoOverlay.height = mp.getMediaInfo().mMeta.mVideoStream.mHeight;
                            // fps is set only when numerator and denominator are both positive,
                            // which avoids dividing by zero; for example 30000/1001 gives about
                            // 29.97. If reading metadata throws, the error is logged and the
                            // overlay is still delivered with the fields filled so far.
                            if (mp.getMediaInfo().mMeta.mVideoStream.mFpsNum > 0
                                    && mp.getMediaInfo().mMeta.mVideoStream.mFpsDen > 0) {
                                videoOverlay.fps =(float)mp.getMediaInfo().mMeta.mVideoStream.mFpsNum /
                                                   mp.getMediaInfo().mMeta.mVideoStream.mFpsDen;
                            }
                            videoOverlay.bitRate = mp.getBitRate();
                        } catch (Exception e) {
                            GmeVideoLog.e(TAG, "MEDIA_INFO_VIDEO_DECODED_START error %s ", e.getMessage());
                        }
                        mPlayControlCallback.onFirstFrameDecoded(videoOverlay);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (mPlayControlCallback != null) {
                        mPlayControlCallback.onPlayBufferingStart();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (mPlayControlCallback != null) {
                        mPlayControlCallback.onPlayBufferingEnd();
                    }
                    break;
            }
            return false;
        }
    }

    class ErrorListener implements IMediaPlayer.OnErrorListener {
        /**
         * Progress reports stop, but isPlaying stays true. Only the what code reaches the
         * callback; extra is dropped.
         */
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            StopUpdatePlayProgress();
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onError(what);
            }
            return false;
        }
    }

}
