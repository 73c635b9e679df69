/*
 * Pay-password request. It carries uid and type, an old and a new pay password, and a mobile with
 * its code and code type. The setters store values without checks, so any combination can be sent.
 */
package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class SetPayPasswordParam extends BaseParam {
	private int uid;
	/**
	 * The int fields are always serialised, as 0 when never set.
	 */
	private int type;
	private String old_pay_passwd;
	private String new_pay_passwd;
	private String mobile;
	private String vcode;
	private int vcode_type;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOld_pay_passwd(String old_pay_passwd) {
		this.old_pay_passwd = old_pay_passwd;
	}

	public void setNew_pay_passwd(String new_pay_passwd) {
		this.new_pay_passwd = new_pay_passwd;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public void setVcode_type(int vcode_type) {
		this.vcode_type = vcode_type;
	}
}
