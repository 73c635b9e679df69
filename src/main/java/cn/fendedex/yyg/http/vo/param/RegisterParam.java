/*
 * Registration request: mobile, password, code, invite code and two flags. The setters only store
 * values, with no checks, and validation is left to the caller.
 */
package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class RegisterParam extends BaseParam {
	private String mobile;
	private String passwd;
	private String vcode;
	/**
	 * The booleans and vcode_type are primitives, so Gson always writes them, as false or 0 when
	 * never set.
	 */
	private boolean ifExistCheckVcode;
	private boolean needSmsNotice;
	private String invite_code;
	private int vcode_type;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public void setIfExistCheckVcode(boolean ifExistCheckVcode) {
		this.ifExistCheckVcode = ifExistCheckVcode;
	}

	public void setNeedSmsNotice(boolean needSmsNotice) {
		this.needSmsNotice = needSmsNotice;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public void setVcode_type(int vcode_type) {
		this.vcode_type = vcode_type;
	}
}
