/*
 * Checked exception outside the AssistantException hierarchy, created with or without a message.
 */
package cn.fendedex.yyg.http.exception;

public class ServiceShutdownException extends Exception {

    public ServiceShutdownException() {
        super();
    }

    public ServiceShutdownException(String message) {
        super(message);
    }
}
