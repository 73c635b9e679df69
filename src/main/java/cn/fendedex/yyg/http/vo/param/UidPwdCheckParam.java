package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class UidPwdCheckParam extends BaseParam {
	private int uid;
	private String passwd;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
