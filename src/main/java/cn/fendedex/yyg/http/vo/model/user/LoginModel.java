/*
 * Reply data of a login. Gson fills each field by its name; a field missing from the JSON keeps
 * its Java default (0, null or false).
 */
package cn.fendedex.yyg.http.vo.model.user;

import cn.fendedex.yyg.http.base.BaseModel;

/**
 * Read by Gson from the reply's data; the field names are the JSON names.
 */
public class LoginModel extends BaseModel {
	private int uid;
	private String token;
	private String nickname;
	private String mobile;
	private String qq;
	/**
	 * Read through isIs_set_pay_passwd. The password-question flag is read through
	 * is_set_pwd_question.
	 */
	private boolean is_set_pay_passwd;
	private boolean is_set_pwd_question;

	public int getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getQq() {
		return qq;
	}

	public boolean isIs_set_pay_passwd() {
		return is_set_pay_passwd;
	}

	public boolean is_set_pwd_question() {
		return is_set_pwd_question;
	}
}
