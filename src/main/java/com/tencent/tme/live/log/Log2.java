/*
 * Static front end to the single shared Logger2 kept in LoggerHolder. Every log method returns at
 * once unless enabled is true, runs initLogger if the logger is null, checks the message level
 * against the logger's level, and passes the text on with a tag. Any exception on the way is
 * printed, not thrown. setEnabled rebuilds the appender list: a console appender plus, when
 * fileLogEnabled is set, a rolling log file under logDirectory. fileLogEnabled and logDirectory
 * must therefore be set before setEnabled is called.
 */
package com.tencent.tme.live.log;

import com.tencent.tme.live.appender.ConsoleAppender;
import com.tencent.tme.live.appender.RollingFileAppender;
import com.tencent.tme.live.formatter.ConsoleFormatter;
import com.tencent.tme.live.formatter.FileFormatter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class Log2 {

    public static boolean enabled = false;//控制是否允许输出日志

    public static boolean fileLogEnabled = false;//文件输出是否可用

    /**
     * Folder for the rolling log file. The file is named after the logger, so for the default
     * logger named "tme_sdk.txt" the path is logDirectory followed by the separator and
     * tme_sdk.txt.
     */
    public static String logDirectory;

    /**
     * Starts as the instance created in LoggerHolder's static block, which has level DEBUG and no
     * appenders until setEnabled or initLogger adds some.
     */
    public static Logger2 logger = LoggerHolder.logger;//日志的输出类

    public static void setEnabled(boolean tempEnabled) {
        enabled = tempEnabled;
        if (tempEnabled) {
            if (logger == null) {
                initLogger();
            }
            // VERBOSE has value 0, the lowest, so every message level passes the isEnabledFor
            // check in the log methods below.
            logger.level = LogLevel.VERBOSE;

            // 清空已有的输出通道
            logger.close();
            // close() has just closed and dropped every appender, so the ones added here are the
            // only outputs; calling setEnabled again does not stack duplicates.
            try {
                logger.addAppender(new ConsoleAppender(
                        new ConsoleFormatter()));
                if (fileLogEnabled) {
                    RollingFileAppender fileAppender = new RollingFileAppender(new FileFormatter(),
                            logDirectory + File.separator + logger.name, true);
                    synchronized (fileAppender) {
                        fileAppender.maxBackupIndex = 1;
                    }
                    // 单个日志文件最大50MB
                    fileAppender.maxFileSize = 52428800L;
                    logger.addAppender(fileAppender);
                }
            } catch (IOException e) {
                // If opening the rolling log file fails, the error is only printed and the console
                // appender added just before stays in place.
                e.printStackTrace();
            }
        } else {
            if (logger == null) {
                initLogger();
            }
            logger.level = LogLevel.INFO;

            // This removes the console appender along with any old file appender. Only a new file
            // appender is added back, and only when fileLogEnabled is set; otherwise the logger is
            // left with no outputs.
            logger.close();
            if (fileLogEnabled) {
                try {
                    RollingFileAppender fileAppender = new RollingFileAppender(new FileFormatter(),
                            logDirectory + File.separator + logger.name, true);
                    synchronized (fileAppender) {
                        fileAppender.maxBackupIndex = 1;
                    }
                    // 单个日志文件最大50MB
                    fileAppender.maxFileSize = 52428800L;
                    logger.addAppender(fileAppender);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void debug(String message) {
        try {
            // Each log method repeats these steps: the enabled gate, lazy init, then a level
            // check. Here DEBUG (10000) passes only while the logger level is DEBUG or VERBOSE,
            // since isEnabledFor needs 10000 >= the logger's value.
            if (!enabled)
                return;
            if (logger == null) {
                initLogger();
            }
            Logger2 targetLogger = logger;
            LogLevel logLevel = LogLevel.DEBUG;
            if (logLevel.isEnabledFor(targetLogger.getLevel()))
                targetLogger.log(Logger2.FQCN, "TMELog", logLevel, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void info(String message) {
        try {
            if (!enabled)
                return;
            if (logger == null) {
                initLogger();
            }
            Logger2 targetLogger = logger;
            LogLevel logLevel = LogLevel.INFO;
            if (logLevel.isEnabledFor(targetLogger.getLevel()))
                targetLogger.log(Logger2.FQCN, "TMELog", logLevel, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs only the stack trace, under the tag "exception". If the cause chain holds an
     * UnknownHostException, the logged message is the empty string.
     */
    public static void error(Throwable t) {
        try {
            if (!enabled)
                return;
            if (logger == null) {
                initLogger();
            }
            Logger2 logger = Log2.logger;
            LogLevel level = LogLevel.ERROR;
            String message = stackTraceToString(t);
            if (level.isEnabledFor(logger.getLevel()))
                logger.log(Logger2.FQCN, "exception", level, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化全局logger
     */
    public static void initLogger() {
        // Re-reads the holder rather than creating a logger. The console appender is added only
        // when an instance is found.
        logger = LoggerHolder.logger;
        if (logger != null) {
            // 默认设置为console日志输出
            ConsoleAppender consoleAppender = new ConsoleAppender(
                    new ConsoleFormatter());
            logger.addAppender(consoleAppender);
        }
    }

    /**
     * 以ERROR级别打印log内容
     *
     * @param message 打印的日志内容
     */
    public static void logMessage(String message) {
        // Passes a null throwable, so errorTagged adds a newline and an empty trace: "ready" is
        // logged as "ready\n" at ERROR.
        errorTagged("TMELog", message, null);
    }

    /**
     * 以ERROR级别打印带标签的log内容
     * @param tag
     * @param message
     */
    public static void logTagged(String tag, String message) {
        errorTagged(tag, message, null);
    }

    public static void debugTagged(String tag, String message) {
        try {
            if (!enabled)
                return;
            if (logger == null)
                initLogger();
            Logger2 log = logger;
            LogLevel level = LogLevel.DEBUG;
            if (level.isEnabledFor(log.getLevel())) {
                log.log(Logger2.FQCN, tag, level, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * VERBOSE is 0, so it passes only while the logger level is VERBOSE, which setEnabled(true)
     * sets.
     */
    public static void verboseTagged(String tag, String message) {
        try {
            if (!enabled)
                return;
            if (logger == null)
                initLogger();
            Logger2 log = logger;
            LogLevel level = LogLevel.VERBOSE;
            if (level.isEnabledFor(log.getLevel()))
                log.log(Logger2.FQCN, tag, level, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void infoTagged(String tag, String message) {
        try {
            if (!enabled)
                return;
            if (logger == null)
                initLogger();
            Logger2 log = logger;
            LogLevel level = LogLevel.INFO;
            if (level.isEnabledFor(log.getLevel()))
                log.log(Logger2.FQCN, tag, level, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void warnTagged(String tag, String message) {
        try {
            if (!enabled)
                return;
            if (logger == null)
                initLogger();
            Logger2 log = logger;
            LogLevel level = LogLevel.WARN;
            if (level.isEnabledFor(log.getLevel()))
                log.log(Logger2.FQCN, tag, level, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void errorTagged(String tag, String message, Throwable t) {
        try {
            if (!enabled)
                return;
            if (logger == null)
                initLogger();
            Logger2 log = logger;
            // Message and trace are always joined by a newline, even when the trace part is empty
            // because t is null or its chain holds an UnknownHostException.
            String mes = message + "\n" + stackTraceToString(t);
            LogLevel level = LogLevel.ERROR;
            if (level.isEnabledFor(log.getLevel()))
                log.log(Logger2.FQCN, tag, level, mes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the full printStackTrace output of t, or "" for null or when t or any cause below it
     * is an UnknownHostException. Example: an IOException caused by an UnknownHostException yields
     * "".
     */
    public static String stackTraceToString(Throwable t) {
        if (t == null)
            return "";
        Throwable t2 = t;
        do {
            if (t2 == null)
                break;
            if (t2 instanceof UnknownHostException)
                return "";
            // This walk only decides whether to skip; the text printed below is always the trace
            // of the original t, causes included.
            t2 = t2.getCause();
        } while (true);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }
}
