/*
 * Passes each received SMS part's sender and body to the callback supplied at construction.
 */
package cn.fendedex.yyg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * 短信接收: hands the sender and text of each received SMS to the callback.
 */
public class SmsReceiver extends BroadcastReceiver {
	private final ISmsReceiveCallback callback;

	public SmsReceiver(ISmsReceiveCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action is ignored.
		if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			return;
		}
		// One SmsMessage per PDU, so a long multi-part SMS triggers several callbacks, each with
		// one part's body.
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		for (SmsMessage message : messages) {
			// Null entries are skipped.
			if (message != null) {
				callback.call(message.getOriginatingAddress(), message.getMessageBody());
			}
		}
	}
}
