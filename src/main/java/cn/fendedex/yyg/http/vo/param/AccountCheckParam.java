package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class AccountCheckParam extends BaseParam {
	private String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
