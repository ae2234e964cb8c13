/*
 * Stand-in for IMediaPlayer of the modified ijkplayer fork that the video SDK was built with (no
 * registry serves it). Only the members the SDK calls, played by IjkMediaPlayer over
 * android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
    int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /** Sent once the source is prepared and its first video frame can be decoded. */
    int MEDIA_INFO_VIDEO_DECODED_START = 10001;

    MediaInfo getMediaInfo();

    long getBitRate();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /** Decoded frames as planar YUV 4:2:0, called as (data, data.length, width, height). */
    interface OnPixelsListener {
        void onPixels(byte[] data, int size, int width, int height);
    }
}
