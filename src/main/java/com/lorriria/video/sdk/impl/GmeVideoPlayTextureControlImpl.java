/*
 * Plays a URL through a GmeVideoPlayer built in the constructor, which draws to a Surface passed
 * in through setSurface instead of a view, so bindView and unBindView do nothing. Player events
 * become IGmeVideoPlayControlCallback calls, and frames from the player's pixels listener go to
 * the video-process callback. Unlike GmeVideoPlayRenderControlImpl, play and autoplaying
 * setVideoURL hand the URL to the player with setVideoPath instead of calling start, and
 * setAutoPlay only stores the flag. Progress is reported by the same self-rescheduling Handler
 * loop, and the return codes match: 3 bad seek, 4 not playing, 5 no URL.
 */
package com.lorriria.video.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.ViewGroup;

import com.lorriria.video.sdk.IGmeVideoPlayControl;
import com.lorriria.video.sdk.IGmeVideoPlayControlCallback;
import com.lorriria.video.sdk.IGmeVideoPlayControlCallback.GmeVideoOverlay;
import com.lorriria.video.sdk.IGmeVideoPlayControlVideoProcessCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class GmeVideoPlayTextureControlImpl extends IGmeVideoPlayControl {
    public static final String TAG = "GmeVideoPlayTextureControlImpl";

    private final GmeVideoPlayer mVideoPlayer;

    private String mPlayURL = "";
    private IGmeVideoPlayControlCallback mPlayControlCallback = null;
    private IGmeVideoPlayControlVideoProcessCallback mPlayPixelsCallback = null;

    /**
     * new Handler() uses the Looper of the constructing thread, so progress callbacks run there,
     * and construction throws on a thread without a Looper.
     */
    private final Handler updateHandler = new Handler();
    private Runnable updateRunnable = null;
    int updateDuration = 100;
    /**
     * Gates pause and resume; set by play and autoplay, and cleared by stop and completion but not
     * by pause or error.
     */
    boolean isPlaying = false;

    private boolean mIsLoop = false;
    private boolean mShouldAutoPlay = false;


    /**
     * All listeners are attached once here, so callbacks set later are picked up through the
     * fields at event time.
     */
    public GmeVideoPlayTextureControlImpl(Context context) {
        mVideoPlayer = new GmeVideoPlayer(context);

        mVideoPlayer.setOnPreparedListener(new PreparedListenerListener());
        mVideoPlayer.setOnCompletionListener(new PlayerOnCompletionListener());
        mVideoPlayer.setOnInfoListener(new InfoListener());
        mVideoPlayer.setOnErrorListener(new ErrorListener());
        mVideoPlayer.setOnPixelsListener(new PixelsListener());
    }

    /**
     * Removing the previous runnable first keeps a single loop alive across repeated starts. An
     * IllegalStateException from the player ends the loop, because rescheduling is skipped.
     */
    void StartUpdatePlayProgress() {
        if (updateRunnable != null) {
            updateHandler.removeCallbacks(updateRunnable);
        }

        updateRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int cur = mVideoPlayer.getCurrentPosition();
                    int cache = mVideoPlayer.getBufferPercentage();
                    if (mPlayControlCallback != null) {
                        mPlayControlCallback.onPlayingProgress(cur, cache);
                    }
                    // updateDuration is read on each tick, so a new frequency applies from the
                    // next report.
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
        mPlayPixelsCallback = callback;
        return 0;
    }

    @Override
    public int bindView(Activity activity, ViewGroup vg) {
        return 0;
    }

    @Override
    public int unBindView(Activity activity, ViewGroup vg) {
        return 0;
    }

    @Override
    public int setSurface(Surface surface) {
        if (mVideoPlayer == null) {
            return 1;
        }

        // The surface is handed to the player unchanged; frames are drawn there instead of in any
        // view.
        mVideoPlayer.setVideoSurface(surface);
        return 0;
    }

    @Override
    public int setVideoURL(String url) {
        mPlayURL = url;

        // Without autoplay, the URL is only stored and play later gives it to the player. With
        // autoplay, the path is set at once and progress reports start.
        if (mShouldAutoPlay) {
            mVideoPlayer.setVideoPath(url);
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
        return mVideoPlayer.getDuration();
    }

    /**
     * position is compared against getDuration in the same unit. It returns 3 when out of range, with
     * both ends accepted.
     */
    @Override
    public int seek(int position) {
        // Example: with a duration of 60000, seek(0) and seek(60000) are accepted, and seek(-1)
        // returns 3.
        if (position > mVideoPlayer.getDuration() || position < 0) {
            return 3;
        }

        mVideoPlayer.seekTo(position);
        return 0;
    }

    @Override
    public int play() {
        if (mPlayURL.isEmpty()) {
            return 5;
        }
        // Sets the path again on every call instead of calling start; resume is the method that
        // calls start.
        mVideoPlayer.setVideoPath(mPlayURL);
        isPlaying = true;
        StartUpdatePlayProgress();
        return 0;
    }

    @Override
    public int pause() {
        // pause leaves isPlaying true, so pausing twice reaches the player twice and returns 0
        // both times.
        if (!isPlaying) {
            return 4;
        }
        mVideoPlayer.pause();
        StopUpdatePlayProgress();

        return 0;
    }

    @Override
    public int resume() {
        if (!isPlaying) {
            // After stop or completion isPlaying is false, so resume returns 4 and play is needed.
            return 4;
        }
        mVideoPlayer.start();
        StartUpdatePlayProgress();

        return 0;
    }

    @Override
    public int stop() {
        isPlaying = false;

        StopUpdatePlayProgress();

        mVideoPlayer.stopPlayback();

        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setVolume(volume, volume);
        } else {
            GmeVideoLog.w(TAG, "mVideoPlayer is null");
        }
    }

    @Override
    public float getVolume() {
        if (mVideoPlayer != null) {
            // Reports the left channel, which equals the right because setVolume sets both to the
            // same value.
            return mVideoPlayer.getLeftVolume();
        } else {
            GmeVideoLog.w(TAG, "mVideoPlayer is null, so getVolume ret = 1.0f");
        }

        return 1.0f;
    }

    @Override
    public int setUpdatePlayingProgressFrequency(int milliSeconds) {
        updateDuration = milliSeconds;
        return 0;
    }

    @Override
    public void setLoop(boolean isLoop) {
        GmeVideoLog.d(TAG, "setLoop: %d", isLoop);
        if (mVideoPlayer != null) {
            mVideoPlayer.setLoop(isLoop);
            mIsLoop = isLoop;
        } else {
            GmeVideoLog.e(TAG, "setLoop mVideoView is null");
        }
    }

    @Override
    public boolean isLoop() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.isLoop();
        } else {
            GmeVideoLog.d(TAG, "isLoop: %d", mIsLoop);
            return mIsLoop;
        }
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        GmeVideoLog.d(TAG, "setAutoPlay: %d", isAutoPlay);
        // Only stored, and read by setVideoURL; the player is never given the flag.
        mShouldAutoPlay = isAutoPlay;
    }

    class PreparedListenerListener implements IMediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {
        }
    }

    class PlayerOnCompletionListener implements IMediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Stops reports and clears isPlaying before notifying, so pause and resume return 4
            // from onPlayStop onward.
            StopUpdatePlayProgress();
            isPlaying = false;

            if (mPlayControlCallback != null) {
                mPlayControlCallback.onPlayStop();
            }
        }
    }

    class InfoListener implements IMediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only these four codes are mapped to callbacks; all other codes fall to default, and
            // false is returned in every case.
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
                            // fps is set only when both parts are positive, which avoids dividing
                            // by zero; for example 25/1 gives 25.0. Errors while reading metadata
                            // are logged, and the overlay is still sent with whatever was filled.
                            if (mp.getMediaInfo().mMeta.mVideoStream.mFpsNum > 0 && mp.getMediaInfo().mMeta.mVideoStream.mFpsDen > 0) {
                                videoOverlay.fps = (float)mp.getMediaInfo().mMeta.mVideoStream.mFpsNum / mp.getMediaInfo().mMeta.mVideoStream.mFpsDen;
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
                default:
                    break;
            }
            return false;
        }
    }

    class ErrorListener implements IMediaPlayer.OnErrorListener {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Progress reports stop but isPlaying stays true; only what is passed on, and extra is
            // dropped.
            StopUpdatePlayProgress();
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onError(what);
            }
            return false;
        }
    }

    /**
     * Forwards each frame's bytes, size and rotation as received; while no video-process callback
     * is set, frames are dropped.
     */
    class PixelsListener implements IMediaPlayer.OnPixelsListener {
        @Override
        public void onPixels(byte[] data, int width, int height, int degrees) {
            if (mPlayPixelsCallback != null) {
                mPlayPixelsCallback.onPixels(data, width, height, degrees);
            }
        }
    }
}
