/*
 * Single callback that combines the connection work with result, error and cancel handling for a
 * request code.
 */
package cn.fendedex.yyg.http.base.task;

public interface OnTaskHandlerListener {
    Object onConnection(int requestCode, Object...orgs) throws Exception;

    void onProcessData(int requestCode, Object data, Object...orgs) throws Exception;

    void onException(int requestCode, Exception e, Object...orgs);

    void onCancel(int requestCode, Object...orgs);
}
