/*
 * A named logging channel that fans each message out to a list of appenders. addAppender creates
 * the list lazily and skips duplicates, log wraps the message in one LogRecord shared by every
 * appender, and close closes and discards them all. All three lock the logger instance, so a log
 * call and a reconfiguration do not interleave. Level filtering is left to callers such as Log2,
 * which compare against getLevel().
 */
package com.tencent.tme.live.log;

import com.tencent.tme.live.appender.Appender;

import java.util.Iterator;
import java.util.Vector;

/**
 * 日志输出的封装类
 * 一个Logger实例相当于一个具体的输出通道。
 */
public class Logger2 {

    public String name;//logger的名称

    /**
     * Passed to LogRecord as the caller class; LogRecord's constructor does not keep it.
     */
    public static final String FQCN = "com.tencent.tme.live.q1.c";

    public volatile LogLevel level;//日志的输出级别

    public Vector<Appender> appenders;//日志的输出集合

    public Logger2(String theName) {
        name = theName;
    }

    public synchronized void addAppender(Appender theAppender) {
        if (appenders == null) {//用于保存所有的输出通道
            appenders = new Vector<>(1);
        }
        // contains() compares with equals, so adding the same appender twice keeps one entry.
        if (!appenders.contains(theAppender)) {//检查是否已包含该输出通道
            appenders.addElement(theAppender);
        }
    }

    /**
     * 获取日志的最低的输出级别
     *
     * @return 日志级别，未设置时为null
     */
    public LogLevel getLevel() {
        // theLogger is never assigned, so the loop checks only this logger and returns this.level,
        // or null when unset. With null, Log2's isEnabledFor call throws and its catch prints the
        // error.
        Logger2 theLogger = null;
        for (Logger2 logger = this; logger != null; logger = theLogger) {
            if (logger.level != null) {
                return logger.level;
            }
        }
        return null;
    }

    /**
     * 日志的输出实现,不检查日志等级，都会输出到所有输出通道
     *
     * @param callerClass 调用方的类名
     * @param tag         日志的标签
     * @param logLevel    日志的等级
     * @param message     日志的消息内容
     */
    public void log(String callerClass, String tag, LogLevel logLevel, Object message) {
        // Built once, before the lock, so every appender sees the same record and timestamp, and
        // getMessage converts the message at most once.
        LogRecord logRecord = new LogRecord(callerClass, tag, this, logLevel, message);//获取一个日志中间格式的对象
        synchronized (this) {//在多线程多个输出通道处理时，对当前对象加锁
            Logger2 currentLogger = this;
            do {
                if (currentLogger != null) {
                    synchronized (currentLogger) {
                        if (currentLogger.appenders != null) {
                            Vector<Appender> appenders = currentLogger.appenders;//获取当前对象的所有的输出通道
                            Iterator<Appender> iter = appenders.iterator();
                            while (iter.hasNext()) {
                                Appender appender = iter.next();
                                appender.append(logRecord);//分别进行日志的输出
                            }
                        }
                        // Clearing currentLogger ends the do-while after a single pass over this
                        // logger's appenders.
                        currentLogger = null;
                    }
                }
            }
            while (currentLogger != null);
        }
    }


    /**
     * 关闭所有Appender,并将所有Appender清空。
     */
    public synchronized void close() {
        // Each appender is closed before the list is dropped. Setting appenders to null lets the
        // next addAppender start a fresh list.
        if (appenders != null) {
            Iterator<Appender> iter = appenders.iterator();
            while (iter.hasNext()) {
                Appender appender = iter.next();
                appender.close();
            }
            appenders.removeAllElements();
            appenders = null;
        }
    }

    /**
     * 获取logger的名称
     *
     * @return logger的名称
     */
    public final String getName() {
        return name;
    }
}
