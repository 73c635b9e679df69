package cn.fendedex.yyg.http.vo.model.user;

import cn.fendedex.yyg.http.base.BaseModel;

/**
 * Read by Gson from the reply's data; the field names are the JSON names.
 */
public class SendSmsCodeModel extends BaseModel {
	private boolean is_send;
	private String msg;

	public boolean isIs_send() {
		return is_send;
	}

	public void setIs_send(boolean is_send) {
		this.is_send = is_send;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
