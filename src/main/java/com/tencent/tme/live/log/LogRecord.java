package com.tencent.tme.live.log;

/**
 * 日志的中间格式，专门用于各个日志转换
 */
public class LogRecord {

    public String tag;//日志的标签

    public String extra;

    public final String loggerName;//log输出对象的名称

    public transient LogLevel logLevel;//log的级别

    public transient Object rawMessage;//log的输出内容

    public String cachedMessage;//日志消息的字符串

    public final long timestamp;//log记录创建时的时间戳

    /**
     * 日志信息拼接的中间格式
     *
     * @param fqcn      调用方的类名，未使用
     * @param tag       日志前面的关键字
     * @param theLogger 日志所属的logger，用于获取名称
     * @param level     日志的输出日志等级
     * @param message   日志的输出内容，最后面的内容
     */
    public LogRecord(String fqcn, String tag, Logger2 theLogger, LogLevel level, Object message) {
        this.tag = tag;
        // A null logger throws NullPointerException here, so every record needs an owning logger.
        this.loggerName = theLogger.getName();
        this.logLevel = level;
        this.rawMessage = message;
        // The time is taken when the record is built, before any appender locks are taken, so
        // waiting on the lock does not delay the timestamp.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * 获取格式化后的日志信息
     * 日志信息仅处理一次，保证运行时的效率
     *
     * @return 日志的内容
     */
    public String getMessage() {
        // A null message is never converted, so every call then returns null.
        if ((cachedMessage == null) && (rawMessage != null)) {
            if (rawMessage instanceof String) {
                cachedMessage = (String) rawMessage;
            } else {
                cachedMessage = rawMessage.toString();
            }
        }
        return cachedMessage;
    }

    /**
     * 获取格式化后的Tag信息。
     *
     * @return 日志的标签，未设置时为logger的名称
     */
    public String getTag() {
        return tag != null ? tag : loggerName;
    }
}
