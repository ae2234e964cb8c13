/*
 * Listener for player events: play, buffering start and end, stop, and the first decoded frame
 * with its size, fps and bit rate in GmeVideoOverlay. It also receives error codes and periodic
 * progress with the current and buffered positions.
 */
package com.lorriria.video.sdk;

public interface IGmeVideoPlayControlCallback {
    class GmeVideoOverlay {
        public int width;
        public int height;
        public float fps;
        public long bitRate;
    }

    /**
     * @brief 用户调用play后就可以从该回调得到信息
     */
    void onPlay();

    /**
     * @brief 播放缓冲开始
     */
    void onPlayBufferingStart();

    /**
     * @brief 播放缓冲截至
     */
    void onPlayBufferingEnd();

    /**
     * @brief 播放停止
     */
    void onPlayStop();

    void onFirstFrameDecoded(final GmeVideoOverlay overlay);

    void onError(final int error);

    void onPlayingProgress(final long curPos, final int bufPos);

}
