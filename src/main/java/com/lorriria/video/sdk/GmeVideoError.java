/*
 * Integer status codes that the SDK's int-returning methods return and that completion callbacks
 * pass as errorCode. Zero means success and any other value is a failure. The codes fall into
 * three numeric bands: 0–15 for general operation, permission and screen-recording results,
 * 102–109 for file, app-info and upload-to-COS failures, and 200–208 for extraction, codec and
 * muxing failures. Declaration order does not follow value order: MediaNotSupport is 200 but is
 * declared after ExtractorFailed (201), and the network band starts at 102. So the meaning of a
 * code must come from its value, not from where it is declared.
 */
package com.lorriria.video.sdk;

/**
 * Holds only public static final int compile-time constants. Java inlines these into every
 * caller's compiled code, so changing a value here means recompiling each caller that compares
 * against it.
 */
public class GmeVideoError {

    /**
     * 操作成功
     */
    public static final int GmeVideoError_OK = 0;
    /**
     * 操作失败
     */
    public static final int GmeVideoError_Error = 1;
    /**
     * 非法参数
     */
    public static final int GmeVideoError_InvalidArgument = 2;
    /**
     * 不合法的跳转范围
     */
    public static final int GmeVideoError_InvalidSeekRange = 3;
    /**
     * 视频未开始播放
     */
    public static final int GmeVideoError_VideoIsNotPlaying = 4;
    /**
     * 错误的地址
     */
    public static final int GmeVideoError_PlayPathEmpty = 5;
    /**
     * 正在录制中
     */
    public static final int GmeVideoError_ScreenRecordRunning = 6;
    /**
     * 内置屏幕录制异常
     */
    public static final int GmeVideoError_ScreenRecordError = 7;
    /**
     * 重复操作
     */
    public static final int GmeVideoError_RepeatOperation = 8;
    /**
     * 用户主动取消
     */
    public static final int GmeVideoError_UserEnd = 9;
    /**
     * 内存空间不足
     */
    public static final int GmeVideoError_FreeSpaceNotEnough = 10;
    /**
     * 录制文件夹创建失败
     */
    public static final int GmeVideoError_FolderCreateFailed = 11;
    /**
     * 文件删除失败
     */
    public static final int GmeVideoError_FileDeleteFailed = 12;
    /**
     * 用户拒绝授权
     */
    public static final int GmeVideoError_UserRefusePermission = 13;
    /**
     * 录制数据未准备好
     */
    public static final int GmeVideoError_RecordNoReady = 14;
    /**
     * 系统版本过低
     */
    public static final int GmeVideoError_SystemVersionLow = 15;

    /**
     * 分析器失败
     */
    public static final int GmeVideoError_ExtractorFailed = 201;
    /**
     * 不支持的视频格式
     */
    public static final int GmeVideoError_MediaNotSupport = 200;
    /**
     * 编码失败
     */
    public static final int GmeVideoError_CodecFailed = 202;
    /**
     * 混合失败
     */
    public static final int GmeVideoError_MuxerFailed = 203;
    /**
     * 没有可用的音频文件
     */
    public static final int GmeVideoError_NoAudio = 204;
    /**
     * 没有可用的视频文件
     */
    public static final int GmeVideoError_NoVideo = 205;
    /**
     * 没有字幕文件
     */
    public static final int GmeVideoError_NoSubtitle = 206;
    /**
     * 视频格式不合规
     */
    public static final int GmeVideoError_VideoFormatInvalid = 207;
    /**
     * 添加失败
     */
    public static final int GmeVideoError_MuxerAddFailed = 208;

    /**
     * SDK中未设置AppInfo
     */
    public static final int GmeVideoError_NetAppInfoNotSet = 103;
    /**
     * 传入视频文件不存在
     */
    public static final int GmeVideoError_NetFileNotExits = 102;
    /**
     * 生成uuid失败
     */
    public static final int GmeVideoError_NetGenUUIDFailed = 104;
    /**
     * 功能未实现
     */
    public static final int GmeVideoError_NetNotImplement = 105;

    /**
     * COS内部错误
     */
    public static final int GmeVideoError_NetCosInternalError = 106;
    /**
     * 未知错误
     */
    public static final int GmeVideoError_NetUnknownError = 107;
    /**
     * 获取上传地址失败
     */
    public static final int GmeVideoError_NetGetUploadUrlFailed = 108;
    /**
     * 第三方上传服务器（COS）上传错误
     */
    public static final int GmeVideoError_NetUploadToCOSFailed = 109;


}
