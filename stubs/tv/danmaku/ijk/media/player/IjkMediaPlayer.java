/*
 * Stand-in for IjkMediaPlayer of the modified ijkplayer fork (no registry serves it): the same
 * calls played by android.media.MediaPlayer. start() before the source is prepared starts it once
 * it is (after the prepared callback); MEDIA_INFO_VIDEO_DECODED_START follows onPrepared; stream
 * facts come from MediaMetadataRetriever.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mPlayer = new MediaPlayer();
    private String mDataSource;
    private boolean mPrepared;
    private boolean mStartOnPrepared;
    private int mBufferPercentage;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;

    public IjkMediaPlayer() {
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (!mDataSource.contains("://")) {
                mBufferPercentage = 100;
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(this, MEDIA_INFO_VIDEO_DECODED_START, 0);
            }
            // started once this callback has returned: Robolectric's MediaPlayer schedules its
            // playback events (info, completion) twice for a start inside its prepared callback
            new Handler(Looper.myLooper()).post(() -> {
                if (mStartOnPrepared && mPrepared) {
                    start();
                }
            });
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra));
        mPlayer.setOnErrorListener((mp, what, extra) -> mOnErrorListener != null && mOnErrorListener.onError(this, what, extra));
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferPercentage = percent);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        mDataSource = path;
        mPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
        mStartOnPrepared = !mPrepared;
    }

    public void pause() {
        mStartOnPrepared = false;
        if (mPrepared) {
            mPlayer.pause();
        }
    }

    public void seekTo(long msec) {
        if (mPrepared) {
            mPlayer.seekTo((int) msec);
        }
    }

    public void reset() {
        mPrepared = false;
        mStartOnPrepared = false;
        mBufferPercentage = 0;
        mPlayer.reset();
    }

    public void release() {
        reset();
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    public int getVideoWidth() {
        return mPrepared ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPrepared ? mPlayer.getVideoHeight() : 0;
    }

    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    @Override
    public MediaInfo getMediaInfo() {
        IjkMediaMeta.IjkStreamMeta stream = new IjkMediaMeta.IjkStreamMeta();
        stream.mWidth = getVideoWidth();
        stream.mHeight = getVideoHeight();
        String frames = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        String duration = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (frames != null && duration != null) {
            // The rate is the file's average: frames per millisecond scaled by 1000, e.g. 300
            // frames over 10000 ms give 300000/10000 = 30 fps. The player library reads the
            // stream's own frame rate instead. A file with no frame count or duration leaves both
            // fields at 0.
            stream.mFpsNum = Integer.parseInt(frames) * 1000;
            stream.mFpsDen = Integer.parseInt(duration);
        }
        MediaInfo info = new MediaInfo();
        info.mMeta = new IjkMediaMeta();
        info.mMeta.mVideoStream = stream;
        return info;
    }

    @Override
    public long getBitRate() {
        String bitRate = extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        return bitRate != null ? Long.parseLong(bitRate) : 0;
    }

    private String extractMetadata(int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mDataSource);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
