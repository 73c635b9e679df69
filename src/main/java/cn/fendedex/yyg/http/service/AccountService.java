/*
 * Wraps a remote JSON API for account, SMS and profile calls behind methods keyed by integer
 * action codes. Each public method fills a parameter object and passes it with its action code to
 * taskHandler.asyncTask, then stores the returned task in tasks under that same code. The
 * arguments given to asyncTask match what onConnection expects for each code: the parameter object
 * in params[0] and, for the tab actions, the tab in params[1]. onConnection's switch routes each
 * code to a private async method. That method wraps the parameter in a RequestParam with a server
 * method name, serializes it with Gson, posts it through HttpWorker.doPost and parses the reply
 * only when validateMessage accepts it. Results come back as a Gson model, as a boolean read from
 * data, or as the raw data JSONObject with a tab value added.
 */
package cn.fendedex.yyg.http.service;

import cn.fendedex.yyg.http.base.BaseParam;
import cn.fendedex.yyg.http.base.BaseService;
import cn.fendedex.yyg.http.base.RequestParam;
import cn.fendedex.yyg.http.base.net.HttpWorker;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.vo.model.user.BooleanModel;
import cn.fendedex.yyg.http.vo.model.user.CheckTokenModel;
import cn.fendedex.yyg.http.vo.model.user.LoginModel;
import cn.fendedex.yyg.http.vo.model.user.RegisterModel;
import cn.fendedex.yyg.http.vo.model.user.SafeQuestionListModel;
import cn.fendedex.yyg.http.vo.model.user.SendSmsCodeModel;
import cn.fendedex.yyg.http.vo.model.user.StandardModel;
import cn.fendedex.yyg.http.vo.model.user.UserInfoModel;
import cn.fendedex.yyg.http.vo.param.GetUserInfoParam;
import cn.fendedex.yyg.http.vo.param.LoginByQqParam;
import cn.fendedex.yyg.http.vo.param.LoginParam;
import cn.fendedex.yyg.http.vo.param.RegisterParam;
import cn.fendedex.yyg.http.vo.param.ResetPasswordParam;
import cn.fendedex.yyg.http.vo.param.SendSmsCodeParam;
import cn.fendedex.yyg.http.vo.param.SetPasswordParam;
import cn.fendedex.yyg.http.vo.param.SetPayPasswordParam;
import cn.fendedex.yyg.http.vo.param.UidParam;
import cn.fendedex.yyg.http.vo.param.UidPwdCheckParam;
import cn.fendedex.yyg.http.vo.param.UpdateMobileParam;
import cn.fendedex.yyg.http.vo.param.UpdateUserInfoParam;
import cn.fendedex.yyg.http.vo.param.VoiceCheckParam;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

/**
 * ClassName:    AccountService <br/>
 * Function:     用户账户相关业务 <br/>
 */
public class AccountService extends BaseService {

	/*------------------- 帐号注册登录 -------------------*/
	/**
	 * 注册
	 */
	public static final int ACCOUNT_ACTION_REGISTER = 1000;
	/**
	 * 登录
	 */
	public static final int ACCOUNT_ACTION_LOGIN = 1001;
	/**
	 * QQ登录
	 */
	public static final int ACCOUNT_ACTION_LOGIN_BY_QQ = 1002;
	/**
	 * 重置密码
	 */
	public static final int ACCOUNT_ACTION_SET_PASSWORD = 1003;
	/**
	 * 设置密码
	 */
	public static final int ACCOUNT_ACTION_RESET_PASSWORD = 1004;
	/**
	 * 注销
	 */
	public static final int ACCOUNT_ACTION_LOGOUT = 1005;
	/**
	 * 发送短信验证码
	 */
	public static final int ACCOUNT_ACTION_SEND_SMS_CODE = 1006;
	/**
	 * 发送带有tab 的验证码
	 */
	public static final int ACCOUNT_ACTION_SEND_SMS_CODE_WITH_TAB = 1018;

	/**
	 * 检测语音验证码
	 */
	public static final int ACCOUNT_ACTION_CHECK_VOICE_CODE = 1014;

	/**
	 * 验证uid和登录密码
	 */
	public static final int ACCOUNT_CHECK_IDENTITY_BY_UID_AND_PWD = 1016;
	/**
	 * 获取用户的安保问题
	 */
	public static final int ACCOUNT_GET_SECURITY_QUESTION = 1015;

	/**
	 * 发送语音验证码
	 */
	public static final int ACCOUNT_ACTION_SEND_VOICE_CODE = 1012;

	/**
	 * 发送带有tab的语音验证码
	 */
	public static final int ACCOUNT_ACTION_SEND_VOICE_CODE_WITH_TAB = 1017;

	/*------------------- 个人中心 -------------------*/
	/**
	 * 获取用户信息
	 */
	public static final int ACCOUNT_ACTION_GET_USER_INFO = 1007;

	/**
	 * 设置支付密码
	 */
	public static final int ACCOUNT_ACTION_SET_PAYPASSWORD = 1008;
	/**
	 * 绑定手机
	 */
	public static final int ACCOUNT_ACTION_UPDATE_MOBILE = 1009;

	/**
	 * 检测Token 并续期
	 */
	public static final int ACCOUNT_ACTION_CHECKTOKEN = 1010;

	/**
	 * 修改用户资料
	 */
	public static final int ACCOUNT_ACTION_UPDATE_USERINFO = 1011;

	/**
	 * 构造方法
	 * @param mOnTaskResultListener
	 */
	public AccountService(OnTaskResultListener mOnTaskResultListener) {
		// Hands the result listener to BaseService; tasks and taskHandler, used by every request
		// method, are not declared here, so they come from the BaseService side as well.
		super(mOnTaskResultListener);
	}

	/**
	 * 注册
	 * @param mobile
	 * @param password
	 * @param vcode
	 */
	public void register(String mobile, String password, String vcode) {

		// This plain registration turns both checks off; the invite-code overload below sets the
		// same two flags to false and adds more fields.
		RegisterParam param = new RegisterParam();
		param.setMobile(mobile);
		param.setPasswd(password);
		param.setVcode(vcode);
		param.setIfExistCheckVcode(false);
		param.setNeedSmsNotice(false);
		// The task is stored under ACCOUNT_ACTION_REGISTER, which is also the code onConnection
		// switches on to reach asyncRegister, so both register overloads share this one key.
		tasks.put(ACCOUNT_ACTION_REGISTER,
				taskHandler.asyncTask(ACCOUNT_ACTION_REGISTER, param));
	}
	
	/**
	 * 注册(帶邀請碼)
	 * @param mobile
	 * @param password
	 * @param vcode
	 * @param invite_code 邀請碼
	 */
	public void register(String mobile, String password, String vcode, String invite_code, int code_type) {

		RegisterParam param = new RegisterParam();
		param.setMobile(mobile);
		param.setPasswd(password);
		param.setVcode(vcode);
		param.setIfExistCheckVcode(false);
		param.setNeedSmsNotice(false);		
		// This overload differs from the three-argument one only here: it also sends the invite
		// code and the verification-code type. Because of serializeNulls, a null invite code is
		// still written into the request as null rather than dropped.
		param.setInvite_code(invite_code);
		param.setVcode_type(code_type);
		tasks.put(ACCOUNT_ACTION_REGISTER,
				taskHandler.asyncTask(ACCOUNT_ACTION_REGISTER, param));
	}
	/**
	 * 异步注册
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private RegisterModel asyncRegister(RegisterParam param) throws Exception{
		// Stays null when validateMessage rejects the reply, so the caller of onConnection gets
		// null instead of an exception in that case.
		RegisterModel result = null;
		// serializeNulls makes Gson write null fields as JSON nulls instead of leaving them out,
		// so every field of the parameter object reaches the server.
		Gson gson = new GsonBuilder().serializeNulls().create();
		// The string names the server method, and the param object travels inside the same
		// RequestParam.
		RequestParam requestParam = 
				new RequestParam("account.register", param);
		// The whole RequestParam, method name and parameter together, becomes the single JSON
		// string that is posted.
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		// When validateMessage returns false the method skips parsing and returns null without
		// throwing.
		if (validateMessage(json)) {
			JSONObject object = new JSONObject(json);
			// getString throws a JSONException when the reply has no data key, and that exception
			// leaves the method like any other failure.
			String data_json = object.getString("data");
			// Gson gives null when data is JSON null, which is the case handled next.
			result = gson.fromJson(data_json, RegisterModel.class);
			if (result == null) {
				// The message here is read from the top-level reply, beside data, unlike the
				// ok-style methods below, which read msg from inside data.
				String msg = object.getString("msg");
				throw new Exception(msg);
			}
		}
		return result;
	}

	/**
	 * 登录
	 * @param mobile
	 * @param password
	 */
	public void login(String mobile, String password) {
		LoginParam param = new LoginParam();
		param.setMobile(mobile);
		param.setPasswd(password);
		// The type value goes to the shared account.login method; loginByQq sends the same method
		// name with type qq and a token instead of mobile and password.
		param.setType("mobile");
		tasks.put(ACCOUNT_ACTION_LOGIN, taskHandler.asyncTask(ACCOUNT_ACTION_LOGIN, param));
	}

	/**
	 * 异步登陆
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private LoginModel asyncLogin(LoginParam param) throws Exception {
		// Follows the same request-and-parse sequence as asyncRegister, differing only in the
		// server method name and the LoginModel target.
		LoginModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.login", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			JSONObject object = new JSONObject(json);
			String data_json = object.getString("data");
			result = gson.fromJson(data_json, LoginModel.class);
			if (result == null) {
				String msg = object.getString("msg");
				throw new Exception(msg);
			}
		}
		return result;

	}

	/**
	 * qq登录
	 * @param qqAccessToken
	 */
	public void loginByQq(String qqAccessToken) {
		LoginByQqParam param = new LoginByQqParam();
		param.setQq_access_token(qqAccessToken);
		param.setType("qq");
		tasks.put(ACCOUNT_ACTION_LOGIN_BY_QQ,
				taskHandler.asyncTask(ACCOUNT_ACTION_LOGIN_BY_QQ, param));
	}

	/**
	 * 异步QQ登录
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private LoginModel asyncLoginByQq(LoginByQqParam param) throws Exception {
		// Posts to account.login just as asyncLogin does and parses into the same LoginModel; only
		// the parameter object differs, so both login paths yield one result type.
		LoginModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.login", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			JSONObject object = new JSONObject(json);
			String data_json = object.getString("data");
			result = gson.fromJson(data_json, LoginModel.class);
			if (result == null) {
				String msg = object.getString("msg");
				throw new Exception(msg);
			}
		}
		return result;
	}

	/**
	 * 重置密码
	 * @param mobile
	 * @param vcode
	 * @param newPassword
	 */
	public void setPassword(String mobile, String vcode, String newPassword, int vcode_type) {

		// No uid or old password is sent; the request carries the mobile number, the verification
		// code with its type, and the new password, and goes to account.update_forgot_passwd.
		SetPasswordParam param = new SetPasswordParam();
		param.setMobile(mobile);
		param.setVcode(vcode);
		param.setNew_passwd(newPassword);
		param.setVcode_type(vcode_type);
		tasks.put(ACCOUNT_ACTION_SET_PASSWORD,
				taskHandler.asyncTask(ACCOUNT_ACTION_SET_PASSWORD, param));
	}

	/**
	 * 异步重置密码
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private boolean asyncSetPassword(SetPasswordParam param) throws Exception {
		// Returns false only when validateMessage rejects the reply. An ok of false inside data is
		// turned into an exception, so a parsed false never reaches the caller as a return value.
		boolean isSuccess = false;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.update_forgot_passwd", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			
			// data is read as a string and then parsed again as its own JSON object, so the reply
			// must carry data in a form that new JSONObject accepts.
			String data_json = new JSONObject(json).getString("data");
			JSONObject value = new JSONObject(data_json);
			// getBoolean throws when ok is missing or cannot be read as a boolean, which also ends
			// the call with an exception.
			isSuccess = value.getBoolean("ok");
			if (!isSuccess) {
				// Unlike asyncRegister, msg is taken from the data object, not from the top level
				// of the reply.
				throw new Exception(value.getString("msg"));
			}
		}
		return isSuccess;
	}

	/**
	 * 设置密码
	 * @param uid
	 * @param oldPassword
	 * @param newPassword
	 */
	public void resetPassword(int uid, String oldPassword, String newPassword) {

		// Identifies the account by uid and proves it with the current password, whereas
		// setPassword sends a mobile number and a verification code.
		ResetPasswordParam param = new ResetPasswordParam();
		param.setUid(uid);
		param.setOld_passwd(oldPassword);
		param.setNew_passwd(newPassword);

		tasks.put(ACCOUNT_ACTION_RESET_PASSWORD,
				taskHandler.asyncTask(ACCOUNT_ACTION_RESET_PASSWORD, param));
	}

	/**
	 * 异步设置密码
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private boolean asyncResetPassword(ResetPasswordParam param)
			throws Exception {
		boolean isSuccess = false;
		Gson gson = new GsonBuilder().serializeNulls().create();
		// Uses the same ok/msg handling as asyncSetPassword, sent to account.reset_passwd.
		RequestParam requestParam = new RequestParam(
				"account.reset_passwd", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			String  data_json = new JSONObject(json).getString("data");
			JSONObject value = new JSONObject(data_json);
			isSuccess = value.getBoolean("ok");
			if (!isSuccess) {
				throw new Exception(value.getString("msg"));
			}
		}
		return isSuccess;
	}

	/**
	 * 退出登录
	 */
	public void logOut() {
		// No fields are set, so the request carries only what a new BaseParam holds.
		BaseParam param = new BaseParam();
		tasks.put(ACCOUNT_ACTION_LOGOUT,
				taskHandler.asyncTask(ACCOUNT_ACTION_LOGOUT, param));
	}

	/**
	 * 异步退出登录
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private boolean asyncLogOut(BaseParam param) throws Exception {
		boolean isSuccess = false;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.logout", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			String data_json = new JSONObject(json).getString("data");
			JSONObject value = new JSONObject(data_json);
			// Success is read from is_logout rather than ok; a false value becomes an exception
			// carrying data's msg.
			isSuccess = value.getBoolean("is_logout");
			if (!isSuccess) {
				throw new Exception(value.getString("msg"));
			}
		}
		return isSuccess;
	}

	/**
	 * 发送短信验证码
	 * @param mobile
	 */
	public void sendSmsVcode(String mobile, String reason) {
		// The reason is passed through unchanged and sent with the mobile number to
		// sms.send_vcode.
		SendSmsCodeParam param = new SendSmsCodeParam();
		param.setMobile(mobile);
		param.setReason(reason);
		tasks.put(ACCOUNT_ACTION_SEND_SMS_CODE,
				taskHandler.asyncTask(ACCOUNT_ACTION_SEND_SMS_CODE, param));
	}
	/**
	 * 携带TAB 发送短信验证码
	 * @param mobile
	 */
	public void sendSmsVcodeWithTab(String mobile, String reason,int tab) {
		// Builds the same parameter as sendSmsVcode but uses its own action code and passes tab as
		// an extra task argument. The tab is not put into the request; it only comes back in the
		// result.
		SendSmsCodeParam param = new SendSmsCodeParam();
		param.setMobile(mobile);
		param.setReason(reason);
		// tab reaches onConnection as params[1] and is unboxed there with an int cast; that case
		// calls the two-argument asyncSendSmsCode.
		tasks.put(ACCOUNT_ACTION_SEND_SMS_CODE_WITH_TAB,
				taskHandler.asyncTask(ACCOUNT_ACTION_SEND_SMS_CODE_WITH_TAB, param,tab));
	}

	/**
	 * 获取安保问题列表
	 */
	public void getUserQuestionList(int uid) {
		// Only the uid is sent; asyncGetQuestionList parses the reply into a
		// SafeQuestionListModel.
		UidParam param = new UidParam();
		param.setUid(uid);
		tasks.put(ACCOUNT_GET_SECURITY_QUESTION,
				taskHandler.asyncTask(ACCOUNT_GET_SECURITY_QUESTION, param));
	}

	/**
	 * 验证语音验证码是否正确
	 */
	public void checkVoiceVcode(String mobile, String code) {
		// Sends the number and the entered code to sms.check_voice_vcode, and the reply is parsed
		// as a BooleanModel.
		VoiceCheckParam param = new VoiceCheckParam();
		param.setMobile(mobile);
		param.setVcode(code);
		tasks.put(ACCOUNT_ACTION_CHECK_VOICE_CODE,
				taskHandler.asyncTask(ACCOUNT_ACTION_CHECK_VOICE_CODE, param));
	}

	/**
	 * 发送语音验证码
	 */
	public void sendVoiceVcode(String mobile) {
		// Unlike sendSmsVcode, no reason is set, so that field keeps whatever a new
		// SendSmsCodeParam holds and is serialized as it is.
		SendSmsCodeParam param = new SendSmsCodeParam();
		param.setMobile(mobile);
		tasks.put(ACCOUNT_ACTION_SEND_VOICE_CODE,
				taskHandler.asyncTask(ACCOUNT_ACTION_SEND_VOICE_CODE, param));
	}

	/**
	 * 携带TAB 发送语音验证码
	 */
	public void sendVoiceVcodeWithTab(String mobile,int tab) {
		// This is the voice counterpart of sendSmsVcodeWithTab: the parameter has the same shape,
		// and the tab is passed as the extra task argument. The two-argument asyncSendVoiceCode
		// then adds the tab to the result.
		SendSmsCodeParam param = new SendSmsCodeParam();
		param.setMobile(mobile);
		tasks.put(ACCOUNT_ACTION_SEND_VOICE_CODE_WITH_TAB,
				taskHandler.asyncTask(ACCOUNT_ACTION_SEND_VOICE_CODE_WITH_TAB, param,tab));
	}




	/**
	 * 异步发短信验证码
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private SendSmsCodeModel asyncSendSmsCode(SendSmsCodeParam param)
			throws Exception {
		// There is no null check on the parsed model here, so a JSON null data gives a null result
		// without an exception. That is the same value returned when validateMessage fails.
		SendSmsCodeModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"sms.send_vcode", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			String data_json = new JSONObject(json).getString("data");
			result = gson.fromJson(data_json, SendSmsCodeModel.class);
		}
		return result;
	}

	/**
	 * 异步发短信验证码,结果中附带tab
	 * @param param
	 * @param tab
	 * @return
	 * @throws Exception
	 */
	private Object asyncSendSmsCode(SendSmsCodeParam param, int tab)
			throws Exception {
		// Keeps the raw data object instead of a model so that an extra key can be added to it
		// before returning.
		JSONObject result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"sms.send_vcode", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			// getJSONObject requires data to be a JSON object; a string or null value under data
			// throws a JSONException.
			result = new JSONObject(json).getJSONObject("data");
			// The caller's tab is written into the returned object under the key tab, replacing
			// any tab key already there; for example, tab 2 with data {"a":1} gives
			// {"a":1,"tab":2}.
			result.put("tab", tab);
		}
		return result;
	}

	/**
	 * 异步检测语音验证码是否可用
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private Object asyncCheckVoiceCode(VoiceCheckParam param) throws Exception {
		// Declared as Object although it returns a BooleanModel or null; onConnection stores the
		// value in an Object either way.
		BooleanModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"sms.check_voice_vcode", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			JSONObject object = new JSONObject(json);
			String data_json = object.getString("data");
			result = gson.fromJson(data_json,
					BooleanModel.class);
			if (result == null) {
				String msg = object.getString("msg");
				throw new Exception(msg);
			}
		}

		return result;
	}

	/**
	 * 校验UID 和 登录密码
	 */
	public void checkAccountByUidAndPwd(int uid, String pwd) {
		// Sends the uid with the login password to security.check_login, and the answer comes back
		// as a BooleanModel.
		UidPwdCheckParam param = new UidPwdCheckParam();
		param.setUid(uid);
		param.setPasswd(pwd);
		tasks.put(ACCOUNT_CHECK_IDENTITY_BY_UID_AND_PWD,
				taskHandler.asyncTask(ACCOUNT_CHECK_IDENTITY_BY_UID_AND_PWD, param));
	}

	/**
	 * 校验UID 和 密码是否正确
	 * @param param
	 * @return
	 */
	private Object asyncCheckAccountByUidAndPwd(UidPwdCheckParam param)
			throws Exception {
		// Uses the same parse-or-throw sequence as asyncCheckVoiceCode, with a different server
		// method.
		BooleanModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"security.check_login", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			JSONObject object = new JSONObject(json);
			String data_json = object.getString("data");
			result = gson.fromJson(data_json,
					BooleanModel.class);
			if (result == null) {
				String msg = object.getString("msg");
				throw new Exception(msg);
			}
		}
		return result;

	}

	/**
	 * 异步查找安保问题
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private SafeQuestionListModel asyncGetQuestionList(UidParam param)
			throws Exception {
		// If Gson reads data as null, the method throws an exception carrying the top-level msg
		// instead of returning an empty list.
		SafeQuestionListModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.get_user_security_question", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			JSONObject object = new JSONObject(json);
			String data_json = object.getString("data");
			result = gson.fromJson(data_json,
					SafeQuestionListModel.class);
			if (result == null) {
				String msg = object.getString("msg");
				throw new Exception(msg);
			}
		}

		return result;
	}

	/**
	 * 获取用户信息
	 */
	public void getMemberInfo(int uid) {

		// Fetches by uid only; asyncGetUserInfo posts it to account.get_userinfo.
		GetUserInfoParam param = new GetUserInfoParam();
		param.setUid(uid);
		tasks.put(ACCOUNT_ACTION_GET_USER_INFO,
				taskHandler.asyncTask(ACCOUNT_ACTION_GET_USER_INFO, param));
	}

	/**
	 * 异步获取用户信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private UserInfoModel asyncGetUserInfo(GetUserInfoParam param)
			throws Exception {
		UserInfoModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.get_userinfo", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			JSONObject object = new JSONObject(json);
			String data_json = object.getString("data");
			result = gson.fromJson(data_json, UserInfoModel.class);
			if (result == null) {
				String msg = object.getString("msg");
				throw new Exception(msg);
			}
		}
		return result;
	}

	/**
	 * 设置或者修改支付密码
	 * @param uid
	 * @param type
	 * @param old_pay_passwd
	 * @param new_pay_passwd
	 * @param mobile
	 * @param vcode
	 * @param vcode_type
	 */
	public void setPayPassword(int uid, int type, String old_pay_passwd,
							   String new_pay_passwd, String mobile, String vcode,
							   int vcode_type) {
		// type, both pay passwords, mobile and vcode are copied as given, and null strings are
		// sent as JSON nulls because of serializeNulls.
		SetPayPasswordParam param = new SetPayPasswordParam();
		param.setUid(uid);
		param.setType(type);
		param.setOld_pay_passwd(old_pay_passwd);
		param.setNew_pay_passwd(new_pay_passwd);
		param.setMobile(mobile);
		param.setVcode(vcode);
		// vcode_type is applied only when a non-empty code is supplied; otherwise the field keeps
		// what a new SetPayPasswordParam holds. For example, vcode "" with vcode_type 3 leaves the
		// type unset, while vcode "1234" sends type 3.
		if (vcode != null && !vcode.equals("")) {
			param.setVcode_type(vcode_type);
		}
		tasks.put(ACCOUNT_ACTION_SET_PAYPASSWORD,
				taskHandler.asyncTask(ACCOUNT_ACTION_SET_PAYPASSWORD, param));
	}

	/**
	 * 异步设置或者修改支付密码
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private boolean asyncSetPayPassword(SetPayPasswordParam param)
			throws Exception {
		// Shares the ok/msg handling of asyncSetPassword and posts to account.update_pay_passwd.
		boolean isSuccess = false;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.update_pay_passwd", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			String  data_json= new JSONObject(json).getString("data");
			JSONObject value = new JSONObject(data_json);
			isSuccess = value.getBoolean("ok");
			if (!isSuccess) {
				throw new Exception(value.getString("msg"));
			}
		}
		return isSuccess;
	}

	/**
	 * 绑定手机
	 * @param uid
	 * @param mobile
	 * @param vcode
	 * @param vcode_type
	 */
	public void updateMobile(int uid, String mobile, String vcode,
							 int vcode_type) {
		// Sends only the new mobile with its verification code and code type; the overload below
		// also carries a second code and its type.
		UpdateMobileParam param = new UpdateMobileParam();
		param.setUid(uid);
		param.setMobile(mobile);
		param.setVcode(vcode);
		param.setVcode_type(vcode_type);
		tasks.put(ACCOUNT_ACTION_UPDATE_MOBILE,
				taskHandler.asyncTask(ACCOUNT_ACTION_UPDATE_MOBILE, param));
	}

	/**
	 * Adds old_vcode and old_vcode_type to the same UpdateMobileParam and uses the same action
	 * code, so both updateMobile overloads end in asyncUpdateMobile.
	 */
	public void updateMobile(int uid, String mobile, String vcode,
			String old_vcode, int old_vcode_type, int vcode_type) {
		UpdateMobileParam param = new UpdateMobileParam();
		param.setUid(uid);
		param.setMobile(mobile);
		param.setVcode(vcode);
		param.setOld_vcode(old_vcode);
		param.setOld_vcode_type(old_vcode_type);
		param.setVcode_type(vcode_type);
		tasks.put(ACCOUNT_ACTION_UPDATE_MOBILE,
				taskHandler.asyncTask(ACCOUNT_ACTION_UPDATE_MOBILE, param));
	}

	/**
	 * 异步绑定手机
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private boolean asyncUpdateMobile(UpdateMobileParam param) throws Exception {
		// A false ok becomes an exception with data's msg, so false is returned only when
		// validateMessage rejects the reply.
		boolean isSuccess = false;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.update_mobile", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			String data_json = new JSONObject(json).getString("data");
			JSONObject value = new JSONObject(data_json);
			isSuccess = value.getBoolean("ok");
			if (!isSuccess) {
				throw new Exception(value.getString("msg"));
			}
		}
		return isSuccess;
	}

	/**
	 * 检测Token
	 */
	public void checkTokenAndProlongExpired() {
		// As in logOut, no fields are set, and the request carries only what a new BaseParam
		// holds.
		BaseParam param = new BaseParam();
		tasks.put(ACCOUNT_ACTION_CHECKTOKEN,
				taskHandler.asyncTask(ACCOUNT_ACTION_CHECKTOKEN, param));
	}

	/**
	 * 异步检测Token
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private CheckTokenModel asyncCheckTokenAndProlongExpired(BaseParam param)
			throws Exception {
		// Follows the same parse-or-throw sequence as the other model methods, with
		// CheckTokenModel as the target.
		CheckTokenModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.check_token_and_prolong_expired", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			JSONObject object = new JSONObject(json);
			String data_json = object.getString("data");
			result = gson.fromJson(data_json, CheckTokenModel.class);
			if (result == null) {
				String msg = object.getString("msg");
				throw new Exception(msg);
			}
		}
		return result;
	}

	/**
	 * 修改用户资料
	 * @param uid      用戶id
	 * @param nickname 昵稱
	 * @param qq       qq號碼
	 * @param birthday 生日
	 * @param email    email
	 */
	public void updateUserInfo(int uid, String nickname, String qq,
							   String birthday, String email) {
		// Each profile field is copied as given; with serializeNulls, a null argument is posted as
		// an explicit null instead of being left out.
		UpdateUserInfoParam param = new UpdateUserInfoParam();
		param.setUid(uid);
		param.setNickname(nickname);
		param.setQq(qq);
		param.setBirthday(birthday);
		param.setEmail(email);
		tasks.put(ACCOUNT_ACTION_UPDATE_USERINFO,
				taskHandler.asyncTask(ACCOUNT_ACTION_UPDATE_USERINFO, param));
	}

	/**
	 * 異步修改用戶資料
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private StandardModel asyncUpdateUserInfo(UpdateUserInfoParam param)
			throws Exception {
		StandardModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam(
				"account.update_userinfo", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			JSONObject object = new JSONObject(json);
			String data_json = object.getString("data");
			// A null StandardModel means data was JSON null, and that case is turned into an
			// exception with the top-level msg.
			result = gson.fromJson(data_json, StandardModel.class);
			if (result == null) {
				String msg = object.getString("msg");
				throw new Exception(msg);
			}
		}
		return result;
	}

	/**
	 * Sends an action code to its private request method and returns that method's result.
	 * params[0] must be the class each case casts to, or a ClassCastException is thrown. The two
	 * tab cases also need an Integer in params[1], since a null there fails on unboxing. Case
	 * labels must stay distinct, so a new action needs a new code.
	 */
	@Override
	public Object onConnection(int action, Object... params)
			throws Exception {

		// An unknown action falls to default, so the method returns null without sending any
		// request.
		Object data = null;
		switch (action) {
			// --------------------------注册登录
			case ACCOUNT_ACTION_REGISTER:
				data = asyncRegister((RegisterParam) params[0]);
				break;
			case ACCOUNT_ACTION_LOGIN:
				data = asyncLogin((LoginParam) params[0]);
				break;
			case ACCOUNT_ACTION_LOGIN_BY_QQ:
				data = asyncLoginByQq((LoginByQqParam) params[0]);
				break;
			case ACCOUNT_ACTION_SET_PASSWORD:
				data = asyncSetPassword((SetPasswordParam) params[0]);
				break;
			case ACCOUNT_ACTION_RESET_PASSWORD:
				data = asyncResetPassword((ResetPasswordParam) params[0]);
				break;
			case ACCOUNT_ACTION_LOGOUT:
				data = asyncLogOut((BaseParam) params[0]);
				break;
			case ACCOUNT_ACTION_SEND_SMS_CODE:
				data = asyncSendSmsCode((SendSmsCodeParam) params[0]);
				break;
			case ACCOUNT_ACTION_CHECK_VOICE_CODE:
				data = asyncCheckVoiceCode((VoiceCheckParam) params[0]);
				break;
			case ACCOUNT_ACTION_SEND_VOICE_CODE:
				// Both voice-code actions reach asyncSendVoiceCode, and the number of arguments
				// picks the overload; only the tab case returns a JSONObject.
				data = asyncSendVoiceCode((SendSmsCodeParam) params[0]);
				break;
			case ACCOUNT_GET_SECURITY_QUESTION:
				data = asyncGetQuestionList((UidParam) params[0]);
				break;
			case ACCOUNT_CHECK_IDENTITY_BY_UID_AND_PWD:
				data = asyncCheckAccountByUidAndPwd((UidPwdCheckParam) params[0]);
				break;
			case ACCOUNT_ACTION_SEND_VOICE_CODE_WITH_TAB:
				data = asyncSendVoiceCode((SendSmsCodeParam) params[0],(int) params[1]);
				break;
			// -------------------------我的
			case ACCOUNT_ACTION_GET_USER_INFO:
				data = asyncGetUserInfo((GetUserInfoParam) params[0]);
				break;
			case ACCOUNT_ACTION_SET_PAYPASSWORD:
				data = asyncSetPayPassword((SetPayPasswordParam) params[0]);
				break;
			case ACCOUNT_ACTION_UPDATE_MOBILE:
				data = asyncUpdateMobile((UpdateMobileParam) params[0]);
				break;
			case ACCOUNT_ACTION_CHECKTOKEN:
				data = asyncCheckTokenAndProlongExpired((BaseParam) params[0]);
				break;
			case ACCOUNT_ACTION_UPDATE_USERINFO:
				data = asyncUpdateUserInfo((UpdateUserInfoParam) params[0]);
				break;
			case ACCOUNT_ACTION_SEND_SMS_CODE_WITH_TAB:
				// Works like the voice tab case even though it sits last: the two-argument
				// overload adds the tab to the returned data.
				data = asyncSendSmsCode((SendSmsCodeParam) params[0],(int) params[1]);
				break;
			default:
				break;
		}
		return data;
	}

	/**
	 * 异步发语音验证码
	 * @param param
	 * @return
	 * @throws Exception
     */
	private SendSmsCodeModel asyncSendVoiceCode(SendSmsCodeParam param) throws Exception {
		// Behaves like the one-argument asyncSendSmsCode but posts to sms.send_voice_vcode; a JSON
		// null data yields null with no exception.
		SendSmsCodeModel result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam("sms.send_voice_vcode", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			String data_json = new JSONObject(json).getString("data");
			result = gson.fromJson(data_json, SendSmsCodeModel.class);
		}
		return result;
	}

	/**
	 * 异步发语音验证码,结果中附带tab
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private Object asyncSendVoiceCode(SendSmsCodeParam param , int tab) throws Exception {
		// Mirrors the tab variant of asyncSendSmsCode against sms.send_voice_vcode; the tab is not
		// sent and is only added to the returned data object.
		JSONObject result = null;
		Gson gson = new GsonBuilder().serializeNulls().create();
		RequestParam requestParam = new RequestParam("sms.send_voice_vcode", param);
		String param_json = gson.toJson(requestParam);
		String json = HttpWorker.doPost(param_json);
		if (validateMessage(json)) {
			result = new JSONObject(json).getJSONObject("data");
			result.put("tab",tab);
		}
		// A null here means validateMessage rejected the reply; otherwise the returned object
		// holds the tab key.
		return result;
	}
}
