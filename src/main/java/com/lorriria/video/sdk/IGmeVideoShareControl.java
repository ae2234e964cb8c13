package com.lorriria.video.sdk;

public abstract class IGmeVideoShareControl {
    /**
     * @brief 分享视频接口
     * @param fileId 指定生成分享链接的视频fileId
     * @return 成功返回GmeVideoError_OK
     */
    public abstract int generateShareLink(String fileId);

    /**
     * The overloads add a privacy flag and a display name to the basic call.
     */
    public abstract int generateShareLink(String fileId, boolean isPrivate);
    /**
     * name is optional here, so the caller decides what to pass.
     */
    public abstract int generateShareLink(String fileId, boolean isPrivate, String name);

    /**
     * @brief 停止生成分享链接
     * @param fileId 指定生成分享链接的视频fileId
     * @return 成功返回GmeVideoError_OK
     */
    public abstract int cancelGenerateShareLink(String fileId);

    /**
     * @brief 设置分享结果回调接口
     * @param callback 回调接口
     */
    public abstract void setVideoShareCallback(IGmeVideoShareControlCallback callback);

}
