/*
 * Filters log calls by a static minimum level and passes the remaining calls to Android's Log.
 * Each public level method has a three-argument form that passes a null exception to the
 * four-argument form. The four-argument form checks the threshold and calls log. log builds
 * "[class.method] msg", appends the stack trace if one is given, and sendSystemLog picks the
 * matching Log call.
 */
package cn.fendedex.yyg.util.log;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 日志工具类，对日志级别进行分类处理
 */
public class Logger
{
    private static final String CLASS_NAME = Logger.class.getSimpleName();

    /**
     * A single threshold shared by all calls; it starts at DEBUG and changes only through the
     * setLogLevel overloads.
     */
    private static LogLevel logLevel = LogLevel.DEBUG;

    public static void setLogLevel(LogLevel logLevel)
    {
        Logger.logLevel = logLevel;
    }

    /**
     * Looks for the LogLevel whose value() equals i; if none matches, the current level is kept.
     */
    public static void setLogLevel(int i)
    {
        for (LogLevel level : LogLevel.values())
        {
            if (level.value() == i)
            {
                logLevel = level;
                break;
            }
        }
    }

    public static void debug(String className, String methodName, String msg)
    {
        debug(className, methodName, msg, null);
    }

    public static void debug(String className, String methodName, String msg, Exception e)
    {
        // A message is emitted only when the configured level's value is not above the value of
        // the level being logged.
        if (logLevel.value() <= LogLevel.DEBUG.value())
            log(LogLevel.DEBUG, className, methodName, msg, e);
    }

    public static void info(String className, String methodName, String msg)
    {
        info(className, methodName, msg, null);
    }

    public static void info(String className, String methodName, String msg, Exception e)
    {
        if (logLevel.value() <= LogLevel.INFO.value())
            log(LogLevel.INFO, className, methodName, msg, e);
    }

    public static void warn(String className, String methodName, String msg)
    {
        warn(className, methodName, msg, null);
    }

    public static void warn(String className, String methodName, String msg, Exception e)
    {
        if (logLevel.value() <= LogLevel.WARN.value())
            log(LogLevel.WARN, className, methodName, msg, e);
    }

    public static void error(String className, String methodName, String msg)
    {
        error(className, methodName, msg, null);
    }

    public static void error(String className, String methodName, String msg, Exception e)
    {
        if (logLevel.value() <= LogLevel.ERROR.value())
            log(LogLevel.ERROR, className, methodName, msg, e);
    }

    public static void fatal(String className, String methodName, String msg)
    {
        fatal(className, methodName, msg, null);
    }

    public static void fatal(String className, String methodName, String msg, Exception e)
    {
        if (logLevel.value() <= LogLevel.FATAL.value())
            log(LogLevel.FATAL, className, methodName, msg, e);
    }

    private static void log(final LogLevel logLevel
            , final String className, final String methodName, final String msg, final Exception e)
    {
        // When an exception is given, its full trace follows on the next lines, as in "[Foo.bar]
        // failed" followed by the trace.
        String text = "[" + className + "." + methodName + "] " + msg;
        if (e != null)
            text = text + "\n" + getStackTrace(e);
        sendSystemLog(logLevel, text);
    }

    /**
     * 调用系统日志系统
     * @param logLevel
     * @param msg
     */
    private static void sendSystemLog(LogLevel logLevel, String msg)
    {
        // All levels share the tag CLASS_NAME, so entries are told apart by the bracketed
        // class.method prefix. FATAL goes out through Log.e, the same as ERROR.
        if (logLevel == LogLevel.DEBUG)
            Log.d(CLASS_NAME, msg);
        else if (logLevel == LogLevel.INFO)
            Log.i(CLASS_NAME, msg);
        else if (logLevel == LogLevel.WARN)
            Log.w(CLASS_NAME, msg);
        else if (logLevel == LogLevel.ERROR)
            Log.e(CLASS_NAME, msg);
        else if (logLevel == LogLevel.FATAL)
            Log.e(CLASS_NAME, msg);
    }

    /**
     * 获取异常的具体错误栈信息字符串
     * @param e
     * @return
     */
    private static String getStackTrace(Exception e)
    {
        // printStackTrace writes into this in-memory buffer, which is then turned into a string
        // using the platform default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        return baos.toString();
    }
}
