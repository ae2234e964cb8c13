package com.lorriria.video.sdk;

/**
 * @brief 该接口用于提供日志回调功能
 *
 */
public interface IGmeVideoSDKLogCallback {

    /**
     * @brief 获取日志信息
     *
     * @param msg 日志内容
     * @param logLevel 日志等级
     */
    void onLogCallMsg(String msg, int logLevel);
}
