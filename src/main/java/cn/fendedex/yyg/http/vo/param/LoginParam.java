package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class LoginParam extends BaseParam {
	private String mobile;
	private String passwd;
	private String type;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setType(String type) {
		this.type = type;
	}
}
