package com.tencent.tme.live.log;

/**
 * 保存Logger实例到内存
 * 用于保持和管理一个Logger实例
 */
public class LoggerHolder {

    /**
     * Logger实例，日志的管理类
     */
    public static Logger2 logger;

    static {
        //默认的Logger实例
        logger = new Logger2("tme_sdk.txt");
        //默认设置为debug级别，调用Log2.setEnabled时会修改日志级别
        logger.level = LogLevel.DEBUG;
    }
}
