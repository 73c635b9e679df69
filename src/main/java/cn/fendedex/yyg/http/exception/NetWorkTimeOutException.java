/*
 * Subclass of AssistantException, catchable through it, with no state of its own.
 */
package cn.fendedex.yyg.http.exception;

public class NetWorkTimeOutException extends AssistantException {
}
