package com.tencent.tme.player;

/**
 * Playback states forwarded to the control callback. A native state with no match arrives as
 * Unknown.
 */
public enum TMEPlayerState {
    Unknown,           //未知状态
    Preparing,         //准备中
    Prepared,          //准备完毕
    Playing,           //播放中
    UserPaused,        //用户手动暂停
    Interrupt,         //中断
    Stopped,           //停止
    Complete,          //完成播放
    Error,             //播放错误
}
