/*
 * Static logger that formats a message and can append an exception's stack trace. It then sends
 * the message, with the caller's file, line and method, to BaseNativeJni.writeLog. Each public
 * level method leads into the four-argument writeLog, which reads the current thread's stack to
 * pick the caller frame. d, w and e run their text through formatLog first, while i and v pass it
 * on unchanged.
 */
package com.lorriria.video.sdk.impl;

import android.util.Log;

import com.lorriria.video.sdk.jni.BaseNativeJni;

import java.util.Arrays;
import java.util.Locale;

public class GmeVideoLog
{
    private final static boolean useAvSdkLogger = true;
    
    public final static int NONE = 0;
    public final static int ERROR = 1;
    public final static int INFO = 2;
    public final static int DEBUG = 3;
    public final static int VERBOSE = 4;
    
    public static void d(String tag, String fmt, Object... args)
    {
        writeLog(DEBUG, tag, formatLog(fmt, args));
    }

    public static void d(String tag, String message, Exception e)
    {
        writeLog(DEBUG, tag, message, e);
    }

    /**
     * Warnings are sent at ERROR level, since there is no separate warning constant.
     */
    public static void w(String tag, String fmt, Object... args)
    {
        writeLog(ERROR, tag, formatLog(fmt, args));
    }

    public static void w(String tag, String message, Exception e)
    {
        writeLog(ERROR, tag, message, e);
    }

    public static void e(String tag, String fmt, Object... args)
    {
        writeLog(ERROR, tag, formatLog(fmt, args));
    }

    public static void e(String tag, String message, Exception e)
    {
        writeLog(ERROR, tag, message, e);
    }

    public static void i(String tag, String message)
    {
        writeLog(INFO, tag, message);
    }

    public static void i(String tag, String message, Exception e)
    {
        writeLog(INFO, tag, message, e);
    }

    public static void v(String tag, String message)
    {
        writeLog(VERBOSE, tag, message);
    }

    public static void v(String tag, String message, Exception e)
    {
        writeLog(VERBOSE, tag, message, e);
    }

    /**
     * Offset into the current thread's stack trace: writeLog reads the frame at STACK_INDEX + 1
     * and formatMoreLogInfo the one at STACK_INDEX, so adding or removing a wrapper method between
     * the public call and getStackTrace shifts which frame is reported.
     */
    public static final int STACK_INDEX = 4;

    private static void writeLog(int level, final String tag, String message)
    {
        writeLog(level, tag, message, null);
    }

    private static void writeLog(int level, final String tag, String message, Exception e)
    {
        // Formatting with "%s" turns a null message into the text "null" before any trace is
        // appended.
        message = String.format("%s", message);
        if (e != null)
        {
            message += ", " + Log.getStackTraceString(e);
        }

        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // When the stack is too shallow to hold the caller frame, the message still goes out, but
        // with no file, line or method.
        if (elements.length < STACK_INDEX + 2)
        {
            if(useAvSdkLogger)
                BaseNativeJni.writeLog(level, null, 0, null, tag, message);
            return;
        }

        // Frame of the caller of the public logging method
        StackTraceElement element = elements[STACK_INDEX + 1];

        if(useAvSdkLogger)
            BaseNativeJni.writeLog(level, element.getFileName(), element.getLineNumber(), element.getMethodName(),  tag, message);
    }

    /**
     * If String.format throws, falls back to a line quoting the pattern and the arguments, so a
     * bad pattern never escapes a logging call; for example "%d" given "x" yields "Error, fmt =
     * '%d',args = [x]".
     */
    private static String formatLog(String fmt, Object... args)
    {
        String result;
        try
        {
            result = String.format(fmt, args);
        }
        catch (Exception e)
        {
            result = String.format(Locale.ENGLISH, "Error, fmt = '%s',args = %s", fmt, Arrays.toString(args));
        }

        return result;
    }

    /**
     * Wraps a message as "[file:line][message]" using the frame at STACK_INDEX, and returns the
     * message unchanged when the stack is shorter.
     */
    private static String formatMoreLogInfo(String message)
    {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements.length < STACK_INDEX + 1)
            return message;

        StackTraceElement element = elements[STACK_INDEX];
        String file = element.getFileName();
        int lineNumber = element.getLineNumber();
        return String.format(Locale.ENGLISH, "[%s:%d][%s]", file, lineNumber, message);
    }


}
