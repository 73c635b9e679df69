/*
 * Holds the Intent extra keys and state codes for the find-password flow; FindPasswordActivity
 * reads its mobile under ACCOUNT_MOBILE.
 */
package cn.fendedex.yyg.activity.profile.findpwd;

public class FindPasswordState {
	// 找回状态
	public static final String FIND_STATE = "state";
	// 登录页面找回密码(找回登录密码)状态
	public static final int FIND_LOGIN_PASSWORD_FROM_LOGIN_PAGE_STATE = 0;
	// 个人中心设置页面找回密码(找回登录密码)状态
	public static final int FIND_LOGIN_PASSWORD_FROM_SETTING_PAGE_STATE = 2;
	// 找回支付密码状态
	public static final int FIND_PAY_PASSWORD_STATE = 3;
	
	public static final String ACCOUNT_MOBILE = "account_mobile";
	public static final String ACCOUNT_UID = "account_uid";
}
