package com.tencent.tme.player;

/**
 * Playback events forwarded to the control callback. A native event with no match arrives as
 * Unkown.
 */
public enum TMEPlayerEvent {
    Unkown,                      // 未知状态
    FirstFrameRendered,          // 首帧渲染
    BufferingStart,              // 缓冲开始
    BufferingEnd,                // 缓冲结束
    SeekingStart,                // 查找开始
    SeekingEnd,                  // 查找结束
    SwitchDefinitionStart,       // 切换清晰度开始
    SwitchDefinitionEnd,         // 切换清晰度结束
    ReachHLSAdTag,               // 到达hls广告tag
    OneLoopComplete,             // 单一loop播放结束
    RefreshPlayerStart,          // 开始刷新播放器
    RefreshPlayerEnd,            // 结束刷新播放器
    DownloadProgressUpdate,      // 视频下载进度
    DownloadError,               // 视频下载错误
}
