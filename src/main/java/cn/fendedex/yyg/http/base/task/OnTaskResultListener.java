/*
 * Receives a request's outcome: its data, its error, or its cancellation.
 */
package cn.fendedex.yyg.http.base.task;

public interface OnTaskResultListener {
    void onProcessData(int requestCode, Object data, Object...orgs) throws Exception;

    void onException(int requestCode, Exception e, Object...orgs);

    void onCancel(int requestCode, Object...orgs);
}
