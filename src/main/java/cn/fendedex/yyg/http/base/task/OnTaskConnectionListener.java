/*
 * Performs the blocking work for a request code and returns its result.
 */
package cn.fendedex.yyg.http.base.task;

public interface OnTaskConnectionListener {
    Object onConnection(int requestCode, Object...orgs) throws Exception;
}
