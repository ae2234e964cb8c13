package com.fenvitix.video;

/**
 * Receives the SDK's own log lines, one string per call.
 */
public interface IINTLVideoPlayerLogCallback {
    /**
     * sdk 日志打印回调。一般无需关注
     * @param message sdk打印的日志内容
     */
    public void onLog(String message);
}
