/*
 * Keeps a service's pending tasks by action number and checks server responses. The constructor
 * builds a TaskHandler that gets this service as its connection listener and the given listener
 * for results. validateMessage is static and shared: it reads the response code, broadcasts token
 * expiry for codes in the expiry range, and turns any non-zero code into an exception.
 */
package cn.fendedex.yyg.http.base;

import android.content.Intent;

import bolts.Task;

import cn.fendedex.yyg.common.GlobalVars;
import cn.fendedex.yyg.http.base.task.OnTaskConnectionListener;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.base.task.TaskHandler;
import cn.fendedex.yyg.util.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps one TaskCompletionSource per action in tasks; FendedexHttpService fills it on start.
 */
public abstract class BaseService implements OnTaskConnectionListener {
	/**
	 * token失效错误代码
	 */
	public static final int TOKEN_EXPIRE_RANGE_BEGIN = 500;
	public static final int TOKEN_EXPIRE_RANGE_END = 599;
	public HashMap<Integer, Task.TaskCompletionSource> tasks = new HashMap<Integer, Task.TaskCompletionSource>();
	public TaskHandler taskHandler;
	
	public BaseService(OnTaskResultListener mOnTaskResultListener) {
		taskHandler = new TaskHandler(this, mOnTaskResultListener);
	}

	/**
	 * If no task was ever started for this action, tasks.get yields null and that null is handed
	 * to the TaskHandler.
	 */
	public boolean cancelTask(int action) {
		return taskHandler.cancelTask(tasks.get(action));
	}

	/**
	 * Returns false for null, "", "{}" or "[]" without parsing anything. Otherwise it returns true
	 * only when code is 0 and throws an Exception carrying msg for any other code. Example: code
	 * 503 first sends the token-expired broadcast, then throws with the server's msg.
	 */
	public static boolean validateMessage(String jsonData) throws Exception {
		boolean isSuccess = false;
		int code;
		String msg;
		if (jsonData != null && !"".equals(jsonData)
				&& !jsonData.trim().equals("{}")
				&& !jsonData.trim().equals("[]")) {
			JSONObject object = new JSONObject(jsonData);
			code = object.getInt("code");
			if (code >= TOKEN_EXPIRE_RANGE_BEGIN
					&& code <= TOKEN_EXPIRE_RANGE_END) {
				// 令牌过期,需要重新登陆.
				Intent intent = new Intent("cn.fendedex.yyg.action.TOKEN_EXPIRED");
				// With no context set the broadcast is skipped, but a non-zero code still throws
				// below.
				if (GlobalVars.context != null) {
					GlobalVars.context.sendBroadcast(intent);
				}
			}
			msg = object.getString("msg");
			if (code == 0) {
				isSuccess = true;
			} else {
				Logger.error("BaseService", "validateMessage", msg);
				throw new Exception(msg);
			}
		}
		return isSuccess;
	}
}
