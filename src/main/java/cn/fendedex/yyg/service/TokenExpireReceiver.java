/*
 * Handles the token-expired broadcast by clearing stored user info and opening LoginActivity.
 */
package cn.fendedex.yyg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.fendedex.yyg.activity.login.LoginActivity;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.log.Logger;

// 接收token失效广播，强制用户重新登陆
public class TokenExpireReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.error("TokenExpireReceiver", "onReceive", "登录态失效");
		// Any other action only gets the error log line above, which runs for every broadcast.
		if ("cn.fendedex.yyg.action.TOKEN_EXPIRED".equals(intent.getAction())) {
			FendedexAppPrefs.emptyUserInfo();
			Intent sIntent = new Intent(context, LoginActivity.class);
			// NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
			// drops screens above an existing LoginActivity.
			sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(sIntent);
		}
	}

}
