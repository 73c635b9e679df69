/*
 * Appends text lines to log files under assistant/log on external storage, choosing a subfolder
 * and a file name from the log type. Both write methods get the folder from getLogDirByLogType,
 * create it if needed, and name the file with getLogNameByLogType. They then seek to the end of
 * the file and append, so existing content is kept. Most file names embed a time stamp, so a new
 * file starts as the stamp changes, while the message and search types reuse one fixed file each.
 */
package cn.fendedex.yyg.util.log;

import android.os.Environment;

import cn.fendedex.yyg.util.StreamUtil;
import cn.fendedex.yyg.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 将日志记录到文件
 */
public class FileLogger
{
    private static final String LOG_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/assistant/log";

    static {
        // Runs once when the class loads; the write methods also create their own subfolder,
        // together with any missing parents, on each call.
        File logRootDir = new File(LOG_ROOT_DIR);
        if (!logRootDir.exists())
            logRootDir.mkdirs();
    }

    /**
     * Writes msg as it is plus CRLF, with no time stamp. Both write methods are synchronized on
     * the class, so concurrent writers append whole lines one after another. An IOException is
     * printed and swallowed, so callers see no IOException from a failed write.
     */
    public static synchronized void writePushMessageLog(String msg , LogType logType)
    {
        StringBuffer sb = new StringBuffer();
        RandomAccessFile logFile = null;
        try
        {
            String dir = getLogDirByLogType(logType);
            File logDir = new File(dir);

            if (!logDir.exists())
            {
                logDir.mkdirs();
            }

            String logFileName = getLogNameByLogType(logType);
            logFile = new RandomAccessFile(logDir +"/" + logFileName,
                    "rw");
            sb.append(msg +"\r\n");
            logFile.seek(logFile.length());
            logFile.write(sb.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(logFile);
        }
    }

    /**
     * Works like writePushMessageLog, but each line is prefixed with the current date and time and
     * a backtick separator, giving lines of the form <time stamp>`msg.
     */
    public static synchronized void writeLog(String msg , LogType logType)
    {
        StringBuffer sb = new StringBuffer();
        RandomAccessFile logFile = null;
        try
        {
            String dir = getLogDirByLogType(logType);
            File logDir = new File(dir);

            if (!logDir.exists())
            {
                logDir.mkdirs();
            }

            String logFileName = getLogNameByLogType(logType);
            logFile = new RandomAccessFile(logDir +"/" + logFileName,
                    "rw");
            sb.append(StringUtil.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff") + "`");
            sb.append(msg +"\r\n");
            logFile.seek(logFile.length());
            logFile.write(sb.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(logFile);
        }
    }

    public static String getLogDirByLogType(LogType logType)
    {
        // SHARE gets its own folder, while the three message types and both search-history types
        // share /message and differ only by file name. A null type matches no branch and yields
        // null.
        return logType == LogType.DEBUG?LOG_ROOT_DIR + "/debug":
                logType == LogType.SYSTEM?LOG_ROOT_DIR + "/system":
                logType == LogType.ERROR?LOG_ROOT_DIR + "/error":
                logType == LogType.STAT?LOG_ROOT_DIR + "/stat":
                logType == LogType.SHARE?LOG_ROOT_DIR + "/share":
                logType == LogType.MESSAGE_GET?LOG_ROOT_DIR + "/message":
        logType == LogType.MESSAGE_SHOW?LOG_ROOT_DIR + "/message":
        logType == LogType.MESSAGE_CLICK?LOG_ROOT_DIR + "/message":
        logType == LogType.SEARCH_HISTORY?LOG_ROOT_DIR + "/message":
        logType == LogType.SEARCH_SELL_HISTORY?LOG_ROOT_DIR + "/message":
                        null;
    }

    public static String getLogNameByLogType(LogType logType)
    {
        // The default stamp runs down to the hour; ERROR and STAT use a longer pattern that adds
        // minutes, so their files are split more finely.
        String levelDateString = StringUtil.getCurrentDateTimeString("yyyyMMddkk");
        if (logType == LogType.ERROR || logType == LogType.STAT)
            levelDateString = StringUtil.getCurrentDateTimeString("yyyyMMddkkmm");

        String fileName = null;
        switch (logType) {
            case DEBUG:
                // For example, a DEBUG entry goes to LOG_ROOT_DIR/debug/debug_<stamp>.log.
                fileName = "debug_" + levelDateString + ".log";
                break;
            case SYSTEM:
                fileName = "system_" + levelDateString + ".log";
                break;
            case ERROR:
                fileName = "error_" + levelDateString + ".log";
                break;
            case STAT:
                fileName = "stat_" + levelDateString + ".log";
                break;
            case MESSAGE_GET:
                fileName = "message_get" + ".log";
                break;
            case MESSAGE_SHOW:
                fileName = "message_show" + ".log";
                break;
            case MESSAGE_CLICK:
                fileName = "message_click" + ".log";
                break;
            case SEARCH_HISTORY:
                fileName = "search_history" + ".log";
                break;
            case SEARCH_SELL_HISTORY:
                fileName = "search_sell_history" + ".log";
                break;

            // SHARE has no case of its own, so it reaches this branch and is written as
            // unknown_<stamp>.log inside the /share folder.
            default:
                fileName = "unknown_" + levelDateString + ".log";
                break;
        }

        return fileName;
    }
}
