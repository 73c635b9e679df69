package cn.fendedex.yyg.http.vo.model.user;

import cn.fendedex.yyg.http.base.BaseModel;

/**
 * Read by Gson from the reply's data; the field names are the JSON names.
 */
public class UserInfoModel extends BaseModel {
	private String mobile;
	private double balance;
	private String qq;
	private boolean is_set_pay_passwd;
	private boolean is_set_pwd_question;

	public String getMobile() {
		return mobile;
	}

	public double getBalance() {
		return balance;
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
