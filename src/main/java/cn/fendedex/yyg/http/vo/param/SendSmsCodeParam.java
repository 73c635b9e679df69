package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class SendSmsCodeParam extends BaseParam {
	private String mobile;
	private String reason;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
