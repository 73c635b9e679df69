package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class AnswerParam extends BaseParam {
	private int id;
	private String answer;

	public void setId(int id) {
		this.id = id;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
