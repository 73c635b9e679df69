package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class SetPasswordParam extends BaseParam {
	private String mobile;
	private String vcode;
	private String new_passwd;
	private int vcode_type;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public void setNew_passwd(String new_passwd) {
		this.new_passwd = new_passwd;
	}

	public void setVcode_type(int vcode_type) {
		this.vcode_type = vcode_type;
	}
}
