package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class ResetPasswordParam extends BaseParam {
	private int uid;
	private String old_passwd;
	private String new_passwd;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setOld_passwd(String old_passwd) {
		this.old_passwd = old_passwd;
	}

	public void setNew_passwd(String new_passwd) {
		this.new_passwd = new_passwd;
	}
}
