package cn.fendedex.yyg.http.vo.model.user;

import cn.fendedex.yyg.http.base.BaseModel;
import java.util.List;

/**
 * Read by Gson from the reply's data; the field names are the JSON names.
 */
public class SafeQuestionListModel extends BaseModel {
	private List<QuestionModel> questions;

	public List<QuestionModel> getQuestions() {
		return questions;
	}
}
