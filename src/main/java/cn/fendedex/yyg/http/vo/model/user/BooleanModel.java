package cn.fendedex.yyg.http.vo.model.user;

import cn.fendedex.yyg.http.base.BaseModel;

/**
 * Read by Gson from the reply's data; the field names are the JSON names.
 */
public class BooleanModel extends BaseModel {
	private boolean ok;

	public boolean getOk() {
		return ok;
	}
}
