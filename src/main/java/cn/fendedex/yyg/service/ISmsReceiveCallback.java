/*
 * Declares a single callback that receives a sender phone number and the message content.
 */
package cn.fendedex.yyg.service;

public interface ISmsReceiveCallback {
	public void call(String senderPhone, String content);
}
