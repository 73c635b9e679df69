/*
 * Reply data of a registration. Gson fills each field by its name; absent fields keep their
 * defaults, e.g. a balance of 0.0 and a null red_envelope_msg.
 */
package cn.fendedex.yyg.http.vo.model.user;

import cn.fendedex.yyg.http.base.BaseModel;

/**
 * Read by Gson from the reply's data; the field names are the JSON names.
 */
public class RegisterModel extends BaseModel {
	private int uid;
	private String token;
	private String nickname;
	private String mobile;
	private double balance;
	private boolean is_set_pay_passwd;
	/**
	 * Read through getRed_envelope_msg; null when the reply has no such member.
	 */
	private String red_envelope_msg;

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

	public double getBalance() {
		return balance;
	}

	public boolean isIs_set_pay_passwd() {
		return is_set_pay_passwd;
	}

	public String getRed_envelope_msg() {
		return red_envelope_msg;
	}
}
