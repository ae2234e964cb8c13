/*
 * Stand-in for GmeVideoView of the modified ijkplayer fork (no registry serves it): a SurfaceView
 * that shows an IjkMediaPlayer. setVideoPath opens the source; it plays on start(), or at once with
 * auto play on.
 */
package tv.danmaku.ijk.media.player;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class GmeVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private final IjkMediaPlayer mPlayer = new IjkMediaPlayer();
    private float mLeftVolume = 1.0f;
    private boolean mLoop;
    private boolean mAutoPlay;

    public GmeVideoView(Activity activity) {
        super(activity);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener);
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

    public void setVideoPath(String path) {
        mPlayer.reset();
        try {
            mPlayer.setDataSource(path);
        } catch (IOException e) {
            return;
        }
        mPlayer.setLooping(mLoop);
        mPlayer.setVolume(mLeftVolume, mLeftVolume);
        mPlayer.prepareAsync();
        if (mAutoPlay) {
            mPlayer.start();
        }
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
    }

    public int getDuration() {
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

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mPlayer.setSurface(null);
    }
}
