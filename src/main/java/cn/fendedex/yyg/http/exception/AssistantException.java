/*
 * Checked exception base for this HTTP layer, with no added state.
 */
package cn.fendedex.yyg.http.exception;

public class AssistantException extends Exception {
}
