/*
 * Selects the folder and the file name that FileLogger writes each entry to.
 */
package cn.fendedex.yyg.util.log;

public enum LogType
{
    DEBUG,
    SYSTEM,
    ERROR,
    STAT,
    SHARE,
    MESSAGE_GET,
    MESSAGE_SHOW,
    MESSAGE_CLICK,
    SEARCH_HISTORY,
    SEARCH_SELL_HISTORY
}
