package com.lorriria.video.sdk;

/**
 * @brief 该接口用于提供视频录制的回调接口
 *
 */
public interface IGmeVideoScreenRecordControlCallback {

    /**
     * @brief 通知UI层录制开始
     */
    void onStart();

    /**
     * @brief 通知UI层录制结果
     *
     * @param errorCode 处理结果状态
     * @param outputFile  录制文件
     * @param msg  录制信息，错误信息
     */
    void onComplete(int errorCode, String outputFile, String msg);


}
