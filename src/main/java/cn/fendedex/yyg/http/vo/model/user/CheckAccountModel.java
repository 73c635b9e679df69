/*
 * Extends BaseModel with an account-check result: a uid, an ok flag, a mobile string and a
 * security-question flag, each kept in its own field with no validation.
 */
package cn.fendedex.yyg.http.vo.model.user;

import cn.fendedex.yyg.http.base.BaseModel;

public class CheckAccountModel extends BaseModel {
	private boolean is_set_security_question;
	private int uid;
	private boolean ok;
	private String mobile;

	public boolean isIs_set_security_question() {
		return is_set_security_question;
	}

	/**
	 * This is the only setter for is_set_security_question, and its name does not mirror the field
	 * or getter as the other setters do.
	 */
	public void setIsSetSecurity(boolean isSetSecurity) {
		this.is_set_security_question = isSetSecurity;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
