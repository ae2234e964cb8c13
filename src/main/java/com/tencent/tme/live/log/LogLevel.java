/*
 * Defines five fixed log levels as constants. Each pairs an int value, spaced 10000 apart from
 * VERBOSE 0 up to ERROR 40000, with the label that toString returns.
 */
package com.tencent.tme.live.log;

/**
 * 日志级别定义类 用于定义日志的级别及优先级
 * 对应的标签，见{@link LogLevel#toString()}
 */
public class LogLevel {

    /**
     * 错误级别
     */
    public static final LogLevel ERROR = new LogLevel(40000, "ERROR");

    /**
     * 警告级别
     */
    public static final LogLevel WARN = new LogLevel(30000, "WARN");

    /**
     * 消息级别
     */
    public static final LogLevel INFO = new LogLevel(20000, "INFO");

    /**
     * 调试级别
     */
    public static final LogLevel DEBUG = new LogLevel(10000, "DEBUG");

    /**
     * 冗余级别，级别最低
     */
    public static final LogLevel VERBOSE = new LogLevel(0, "VERBOSE");

    public transient String label;//日志级别的名称

    public transient int value;

    public LogLevel(int theValue, String theLabel) {
        value = theValue;
        label = theLabel;
    }

    /**
     * 判断当前级别是否不低于给定的日志级别
     *
     * @param level 需要查看的日志级别
     * @return 如果当前级别大于或等于给定的日志级别
     */
    public boolean isEnabledFor(LogLevel level) {
        // A higher value means more severe. WARN.isEnabledFor(INFO) is 30000 >= 20000, true, while
        // DEBUG.isEnabledFor(INFO) is false. Log2 calls it as
        // messageLevel.isEnabledFor(loggerLevel).
        return value >= level.value;
    }

    @Override
    public final String toString() {
        return label;
    }

}
