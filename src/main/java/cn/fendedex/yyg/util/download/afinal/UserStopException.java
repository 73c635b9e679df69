package cn.fendedex.yyg.util.download.afinal;

/**
 * Stop exception
 */
@SuppressWarnings("serial")
public class UserStopException extends Exception{
}
