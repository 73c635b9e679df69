package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;
import java.util.List;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class SecurityModifyPwdParam extends BaseParam {
	private int uid;
	private String new_password;
	private String re_password;
	private List<AnswerParam> security;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}

	public void setRe_password(String re_password) {
		this.re_password = re_password;
	}

	public void setSecurity(List<AnswerParam> security) {
		this.security = security;
	}
}
