/*
 * Adapts a GmeVideoPlayer to IGmeVideoPlayControl for playback that hands decoded frames to the
 * caller as raw bytes. The constructor wires five player listeners, which turn completion,
 * buffering, first-frame, error and pixel events into calls on the two registered callbacks. play,
 * or setVideoURL with autoplay on, gives the stored URL to the player and starts a Handler loop
 * that reports position and buffer percentage every updateDuration. pause, stop, completion and
 * errors cancel that loop, while isPlaying gates pause and resume.
 */
package com.lorriria.video.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.ViewGroup;

import com.lorriria.video.sdk.IGmeVideoPlayControl;
import com.lorriria.video.sdk.IGmeVideoPlayControlCallback;
import com.lorriria.video.sdk.IGmeVideoPlayControlVideoProcessCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GmeVideoPlayPixelsControlImpl extends IGmeVideoPlayControl {
    public final static String TAG = "GmeVideoPlayPixelsControlImpl";

    private final GmeVideoPlayer mVideoPlayer;
    private String mPlayURL = "";
    private IGmeVideoPlayControlCallback mPlayControlCallback = null;
    private IGmeVideoPlayControlVideoProcessCallback mPlayPixelsCallback = null;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object, and the progress loop and its callback run there.
     */
    private final Handler updateHandler = new Handler();
    private Runnable updateRunnable = null;
    /**
     * Read afresh each time the loop reposts, so a new value from
     * setUpdatePlayingProgressFrequency takes effect on the next tick.
     */
    int updateDuration = 100;
    /**
     * Set by play and by autoplay, and cleared by stop and completion; pause leaves it set, so
     * resume after pause is allowed.
     */
    boolean isPlaying = false;
    private boolean mIsLoop = false;
    private boolean mShouldAutoPlay = false;

    /**
     * Each listener reads the callback fields when its event fires, so callbacks may be registered
     * before or after construction.
     */
    public GmeVideoPlayPixelsControlImpl(Context context) {
        mVideoPlayer = new GmeVideoPlayer(context);
        mVideoPlayer.setOnPreparedListener(new PreparedListenerListener());
        mVideoPlayer.setOnCompletionListener(new PlayerOnCompletionListener());
        mVideoPlayer.setOnInfoListener(new InfoListener());
        mVideoPlayer.setOnErrorListener(new ErrorListener());
        mVideoPlayer.setOnPixelsListener(new PixelsListener());
    }

    /**
     * Cancels any loop already scheduled before posting a new one, so repeated play or resume
     * calls keep a single loop.
     */
    void StartUpdatePlayProgress() {
        if (updateRunnable != null) {
            updateHandler.removeCallbacks(updateRunnable);
            updateRunnable = null;
        }
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int currentPosition = mVideoPlayer.getCurrentPosition();
                    int currentBufferPercentage = mVideoPlayer.getBufferPercentage();
                    if (mPlayControlCallback != null) {
                        mPlayControlCallback.onPlayingProgress(currentPosition,currentBufferPercentage);
                    }
                    // The runnable reschedules itself after each report; if the player throws
                    // IllegalStateException, the repost is skipped and the loop ends by itself.
                    updateHandler.postDelayed(this, updateDuration);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
        updateHandler.postDelayed(updateRunnable, updateDuration);

    }

    void StopUpdatePlayProgress() {
        updateHandler.removeCallbacks(updateRunnable);
        updateRunnable = null;
    }

    class PixelsListener implements IMediaPlayer.OnPixelsListener {
        @Override
        public void onPixels(byte[] data, int width, int height, int format) {
            // Frames are forwarded only while a process callback is registered, with data, width,
            // height and format passed through as received.
            if (mPlayPixelsCallback != null)
                mPlayPixelsCallback.onPixels(data, width, height, format);
        }
    }

    class PlayerOnCompletionListener implements IMediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Clearing isPlaying means a later pause or resume returns 4 until play is called
            // again.
            StopUpdatePlayProgress();
            isPlaying = false;
            if (mPlayControlCallback != null)
                mPlayControlCallback.onPlayStop();
        }
    }

    class PreparedListenerListener implements IMediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mPlayControlCallback != null) {

            }
        }
    }

    class InfoListener implements IMediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Returns false for every event, after any dispatch.
            switch (what)
            {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (mPlayControlCallback != null)
                        mPlayControlCallback.onPlayBufferingStart();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (mPlayControlCallback != null)
                        mPlayControlCallback.onPlayBufferingEnd();
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (mPlayControlCallback != null)
                        mPlayControlCallback.onPlay();
                    break;
                // Fills an overlay from the stream metadata; if any lookup throws, the error is
                // logged and the callback still gets the overlay with whatever fields were set
                // before the failure.
                case IMediaPlayer.MEDIA_INFO_VIDEO_DECODED_START:
                    if (mPlayControlCallback == null)
                        break;
                    IGmeVideoPlayControlCallback.GmeVideoOverlay overlay = new IGmeVideoPlayControlCallback.GmeVideoOverlay();
                    try {
                        overlay.width = mp.getMediaInfo().mMeta.mVideoStream.mWidth;
                        overlay.height = mp.getMediaInfo().mMeta.mVideoStream.mHeight;
                        // fps is computed only when numerator and denominator are both positive,
                        // which avoids dividing by zero; for example 30000 / 1001 gives about
                        // 29.97.
                        if (mp.getMediaInfo().mMeta.mVideoStream.mFpsNum > 0 && mp.getMediaInfo().mMeta.mVideoStream.mFpsDen > 0) {
                            overlay.fps = (float) (mp.getMediaInfo().mMeta.mVideoStream.mFpsNum) / mp.getMediaInfo().mMeta.mVideoStream.mFpsDen;
                        }
                        overlay.bitRate = mp.getBitRate();
                    } catch (Exception e) {
                        GmeVideoLog.e(TAG, "MEDIA_INFO_VIDEO_DECODED_START error %s ", e.getMessage());
                    }
                    mPlayControlCallback.onFirstFrameDecoded(overlay);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    class ErrorListener implements IMediaPlayer.OnErrorListener {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Errors stop progress reporting but do not clear isPlaying.
            StopUpdatePlayProgress();
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onError(what);
            }
            return false;
        }
    }

    @Override
    public int setVideoControlCallback(IGmeVideoPlayControlCallback callback) {
        mPlayControlCallback = callback;
        return 0;
    }

    @Override
    public int setVideoPlayControlVideoProcessCallback(IGmeVideoPlayControlVideoProcessCallback processCallback) {
        mPlayPixelsCallback = processCallback;
        return 0;
    }

    /**
     * View and surface binding do nothing here and report success, so frames reach callers only
     * through the process callback.
     */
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
        return 0;
    }

    /**
     * Only stores the URL unless autoplay is on, in which case playback starts at once with the
     * same steps as play; this path does not check for an empty URL.
     */
    @Override
    public int setVideoURL(String videoUrl) {
        mPlayURL = videoUrl;
        if (mShouldAutoPlay) {
            mVideoPlayer.setVideoPath(videoUrl);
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
        return (long) mVideoPlayer.getDuration();
    }

    /**
     * Rejects positions below 0 or past the duration with code 3; for a duration of 60000,
     * seek(60001) returns 3 while seek(60000) is passed to the player.
     */
    @Override
    public int seek(int seekProgress) {
        if (seekProgress > mVideoPlayer.getDuration() || seekProgress < 0)
            return 3;
        mVideoPlayer.seekTo(seekProgress);
        return 0;
    }

    /**
     * Returns 5 when no URL has been stored; otherwise it passes the stored URL to the player
     * again on every call.
     */
    @Override
    public int play() {
        if (mPlayURL.isEmpty()) {
            return 5;
        }
        mVideoPlayer.setVideoPath(mPlayURL);
        isPlaying = true;
        StartUpdatePlayProgress();
        return 0;
    }

    /**
     * Returns 4 unless play or autoplay has run since the last stop or completion.
     */
    @Override
    public int pause() {
        if (!isPlaying)
            return 4;
        mVideoPlayer.pause();
        StopUpdatePlayProgress();
        return 0;
    }

    @Override
    public int resume() {
        if (!isPlaying) {
            return 4;
        }
        mVideoPlayer.start();
        StartUpdatePlayProgress();
        return 0;
    }

    /**
     * The stored URL is kept, so a later play can load the same video again.
     */
    @Override
    public int stop() {
        isPlaying = false;
        StopUpdatePlayProgress();
        mVideoPlayer.stopPlayback();
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (null != mVideoPlayer) {
            mVideoPlayer.setVolume(volume, volume);
        } else {
            GmeVideoLog.w(TAG, "mVideoPlayer is null");
        }
    }

    /**
     * The left channel stands for both, because setVolume here always gives both channels the same
     * value.
     */
    @Override
    public float getVolume() {
        if (null != mVideoPlayer)
            return mVideoPlayer.getLeftVolume();
        else {
            GmeVideoLog.w(TAG, "mVideoPlayer is null, so getVolume ret = 1.0f");
            return 1.0f;
        }
    }

    @Override
    public int setUpdatePlayingProgressFrequency(int millisecond) {
        updateDuration = millisecond;
        return 0;
    }

    @Override
    public void setLoop(boolean isLoop) {
        GmeVideoLog.d(TAG, "setLoop: %b", isLoop);
        if (null != mVideoPlayer) {
            mVideoPlayer.setLoop(isLoop);
            mIsLoop = isLoop;
        } else {
            GmeVideoLog.e(TAG, "setLoop mVideoView is null");
        }
    }

    @Override
    public boolean isLoop() {
        if (null != mVideoPlayer) {
            return mVideoPlayer.isLoop();
        } else {
            GmeVideoLog.d(TAG, "isLoop: %b", mIsLoop);
            return mIsLoop;
        }
    }

    /**
     * Takes effect at the next setVideoURL; turning autoplay on does not play a URL that is
     * already stored.
     */
    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        GmeVideoLog.d(TAG, "setAutoPlay: %b", isAutoPlay);
        mShouldAutoPlay = isAutoPlay;
    }
}
