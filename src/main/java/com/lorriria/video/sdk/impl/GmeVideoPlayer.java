/*
 * Wraps one IjkMediaPlayer and keeps the listeners, output surface, volume and loop flag on the
 * wrapper, so that every new path gets them again after the player is reset. setVideoPath resets
 * the player, opens the path, applies the stored surface, looping and volume, then prepares and
 * starts it. The prepared callback chooses the output. When there is no surface and a pixels
 * listener is set, it routes frames through an ImageReader, and only then calls the caller's
 * prepared listener.
 */
package com.lorriria.video.sdk.impl;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import com.lorriria.video.sdk.utils.ImageUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Player of the pixels and texture controls: an IjkMediaPlayer that starts as soon as a path is
 * set. It renders to the surface given by setVideoSurface; without one, and with a pixels listener
 * set, decoded frames go to that listener as I420 through an ImageReader.
 */
public class GmeVideoPlayer {
    private static final String TAG = "GmeVideoPlayer";

    /**
     * The same player object is used for every path; stopPlayback resets it to idle instead of
     * replacing it.
     */
    private final IjkMediaPlayer mPlayer = new IjkMediaPlayer();
    /**
     * Created with no looper argument, so it uses the constructing thread's looper, and the
     * ImageReader callbacks (and so onPixels) run on that thread.
     */
    private final Handler mHandler = new Handler();
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnPixelsListener mOnPixelsListener;
    private Surface mSurface;
    /**
     * Non-null only from a prepare that chose pixel output until the next stopPlayback closes it.
     */
    private ImageReader mImageReader;
    /**
     * Only the left value is stored, and setVideoPath applies it to both channels, so a pair such
     * as 0.5 and 1.0 becomes 0.5 and 0.5 for the next path.
     */
    private float mLeftVolume = 1.0f;
    private boolean mLoop;

    public GmeVideoPlayer(Context context) {
        mPlayer.setOnPreparedListener(mp -> {
            // A set surface wins over pixel output; a width of 0 means the size is unknown, and
            // then no reader is made.
            if (mSurface == null && mOnPixelsListener != null && mPlayer.getVideoWidth() > 0) {
                startPixelsOutput(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        });
    }

    private void startPixelsOutput(int width, int height) {
        // Sized to the video as reported at prepare; with two buffers and acquireLatestImage,
        // older frames are skipped when the listener falls behind.
        mImageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
        mImageReader.setOnImageAvailableListener(reader -> {
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            // Copies the cropped frame into width*height*3/2 bytes before closing it; for example,
            // 640x360 gives 230,400 luma bytes plus 115,200 chroma bytes, 345,600 in all.
            byte[] data = ImageUtil.getDataFromImage(image, ImageUtil.COLOR_FormatI420);
            // Closing frees one of the reader's two images for the next frame.
            image.close();
            if (mOnPixelsListener != null) {
                mOnPixelsListener.onPixels(data, data.length, width, height);
            }
        }, mHandler);
        // Points decoding at the reader.
        mPlayer.setSurface(mImageReader.getSurface());
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener);
    }

    public void setOnPixelsListener(IMediaPlayer.OnPixelsListener listener) {
        mOnPixelsListener = listener;
    }

    public void setVideoSurface(Surface surface) {
        mSurface = surface;
        // Setting null here is what lets the next prepare pick pixel output.
        mPlayer.setSurface(surface);
    }

    /**
     * Opens the path and plays it once it is prepared.
     */
    public void setVideoPath(String path) {
        // Clears the old source and reader first, so calling this again switches to the new file.
        stopPlayback();
        try {
            mPlayer.setDataSource(path);
        } catch (IOException e) {
            GmeVideoLog.e(TAG, "setVideoPath " + path, e);
            return;
        }
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mPlayer.setLooping(mLoop);
        mPlayer.setVolume(mLeftVolume, mLeftVolume);
        mPlayer.prepareAsync();
        mPlayer.start();
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public void stopPlayback() {
        mPlayer.reset();
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    public int getDuration() {
        // The millisecond long is narrowed to int.
        return (int) mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return (int) mPlayer.getCurrentPosition();
    }

    public int getBufferPercentage() {
        return mPlayer.getBufferPercentage();
    }

    public void setVolume(float left, float right) {
        mLeftVolume = left;
        mPlayer.setVolume(left, right);
    }

    public float getLeftVolume() {
        return mLeftVolume;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        mPlayer.setLooping(loop);
    }

    public boolean isLoop() {
        return mLoop;
    }
}
