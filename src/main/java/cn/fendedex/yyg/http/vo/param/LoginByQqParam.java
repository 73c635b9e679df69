/*
 * Extends BaseParam with two strings, qq_access_token and type, which its accessors store and
 * return unchanged, without validation or defaults.
 */
package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

public class LoginByQqParam extends BaseParam {
	private String qq_access_token;

	private String type;

	public String getQq_access_token() {
		return qq_access_token;
	}

	public void setQq_access_token(String qqAccessToken) {
		this.qq_access_token = qqAccessToken;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
