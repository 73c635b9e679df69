package cn.fendedex.yyg.util.log;

/**
 * Log levels; value() rises with severity, and Logger drops calls below its threshold.
 */
public enum LogLevel
{
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    FATAL(5);

    private final int value;

    LogLevel(int value)
    {
        this.value = value;
    }

    public int value()
    {
        return value;
    }
}
