package com.lorriria.video.sdk;

/**
 * Each callback carries both fileId and shareId, so several shares can be told apart.
 */
public interface IGmeVideoShareControlCallback {
    /**
     * @brief 分享开始回调，用于传递开始时的信息
     * @param fileId 文件ID
     * @param shareId 分享ID
     */
    void onStart(String fileId, String shareId);

    /**
     * @brief 上传文件信息回调
     * @param fileId 文件ID
     * @param shareId 分享ID
     * @param uploadedSize 已经上传大小
     * @param totalSize  上传总大小
     */
    void onProgress(String fileId, String shareId, long uploadedSize, long totalSize);

    /**
     * @brief 完成分享回调
     * @param fileId 文件ID
     * @param shareId 分享ID
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onComplete(String fileId, String shareId,
                    String shareUrl, String coverUrl,
                    int errorCode, String errorMsg);
}
