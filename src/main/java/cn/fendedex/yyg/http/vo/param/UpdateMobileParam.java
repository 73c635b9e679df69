/*
 * Request to change the mobile. It carries uid, the new mobile with its code and code type, and a
 * separate old code with its own type; the int fields are sent as 0 when unset.
 */
package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class UpdateMobileParam extends BaseParam {
	private int uid;
	private String mobile;
	private String vcode;
	private int vcode_type;
	private String old_vcode;
	private int old_vcode_type;

	public void setUid(int uid) {
		this.uid = uid;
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

	public void setOld_vcode(String old_vcode) {
		this.old_vcode = old_vcode;
	}

	public void setOld_vcode_type(int old_vcode_type) {
		this.old_vcode_type = old_vcode_type;
	}
}
