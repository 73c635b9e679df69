package cn.fendedex.yyg.http.vo.model.user;

import cn.fendedex.yyg.http.base.BaseModel;

/**
 * Read by Gson from the reply's data; the field names are the JSON names.
 */
public class QuestionModel extends BaseModel {
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
