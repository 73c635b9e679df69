package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class UidParam extends BaseParam {
	private int uid;

	public void setUid(int uid) {
		this.uid = uid;
	}
}
