package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;
import java.util.List;

/**
 * Request payload; Gson sends the field names as the JSON names the server reads.
 */
public class SetQuestionListParam extends BaseParam {
	private int uid;
	private List<AnswerParam> answers;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setAnswers(List<AnswerParam> answers) {
		this.answers = answers;
	}
}
