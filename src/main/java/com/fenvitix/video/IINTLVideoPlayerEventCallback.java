package com.fenvitix.video;

import com.fenvitix.video.model.INTLVideoPlayEventMessage;

/**
 * Callbacks from the video player: event and state notifications return an int status, where 0
 * means success, and progress reports carry the click id.
 */
public interface IINTLVideoPlayerEventCallback {
    /**
     * 播放事件、播放状态等事件回调接口
     * @param event 事件
     * @param message 事件内容
     * @return 错误码,0表示成功，其他值表示失败
     */
    public int onEvent(SPMediaPlayerEvent event,INTLVideoPlayEventMessage message);
    /**
     * Reports a player state change. Like onEvent, it returns 0 for success.
     */
    public int onState(SPMediaPlayerState state,INTLVideoPlayEventMessage message);
    /**
     * 播放进度回调
     * @param playingTimeMs 当前播放进度
     * @param playClickId  点击id，用游戏方判断切换视频时参考
     */
    public void onPlayingProgress(long playingTimeMs, int playClickId);
}
