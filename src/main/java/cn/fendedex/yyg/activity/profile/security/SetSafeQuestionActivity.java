/*
 * Lets the user pick three security questions from a server-supplied list and submit an answer for
 * each. onCreate wires the views and the popup before it requests the question list, so the
 * adapter already exists when the list arrives. Tapping a question row records the slot in
 * currentSelectId and opens one shared popup. Picking a question stores it in questionSelectMap
 * under that slot, and confirm reads the three slots back to build the request. Both network
 * results come back through onProcessData and are told apart by their action code.
 */
package cn.fendedex.yyg.activity.profile.security;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.BaseActivity;
import cn.fendedex.yyg.common.ServiceConst;
import cn.fendedex.yyg.http.FendedexHttpService;
import cn.fendedex.yyg.http.base.BaseParam;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.vo.model.user.BooleanModel;
import cn.fendedex.yyg.http.vo.model.user.QuestionModel;
import cn.fendedex.yyg.http.vo.model.user.SafeQuestionListModel;
import cn.fendedex.yyg.http.vo.param.AnswerParam;
import cn.fendedex.yyg.http.vo.param.SetQuestionListParam;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetSafeQuestionActivity extends BaseActivity implements View.OnClickListener, OnTaskResultListener {
    private FendedexHttpService fendedexHttpService;

    private TextView tv_question1;
    private EditText et_answer1;

    private TextView tv_question2;
    private EditText et_answer2;

    private TextView tv_question3;
    private EditText et_answer3;

    PopupWindow popupWindow;
    QuestionAdapter questionAdapter;

    private List<QuestionModel> questionList = new ArrayList<QuestionModel>();

    private Map<Integer,QuestionModel> questionSelectMap = new HashMap<Integer,QuestionModel>();

    /**
     * Request codes passed to fendedexHttpService.start and echoed back as the action argument of
     * the callbacks, which is how onProcessData tells a list response from a submit response.
     */
    private final int GET_SAFE_QUESTION_LIST_ACTION = 3331220;
    private final int SET_SAFE_QUESTION_ACTION = 2221221;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_safe_question);
        // The activity is also the OnTaskResultListener, so results for both requests arrive in
        // its own callback methods.
        fendedexHttpService = new FendedexHttpService(this);
        initView();
        // Must run before getQuestionList, because onProcessData calls
        // questionAdapter.notifyDataSetChanged and the adapter is created here.
        initPopView();
        getQuestionList();
    }

    /**
     * 获取密保问题
     */
    private void getQuestionList() {
        fendedexHttpService.start(GET_SAFE_QUESTION_LIST_ACTION, ServiceConst.SECURITY_GET_SECURITY_QUESTIONS, new BaseParam(), SafeQuestionListModel.class);
    }

    private void initView() {
        et_answer1 = (EditText) findViewById(R.id.et_answer1);
        tv_question1 = (TextView) findViewById(R.id.tv_question1);

        et_answer2 = (EditText) findViewById(R.id.et_answer2);
        tv_question2 = (TextView) findViewById(R.id.tv_question2);

        et_answer3 = (EditText) findViewById(R.id.et_answer3);
        tv_question3 = (TextView) findViewById(R.id.tv_question3);

        this.findViewById(R.id.rl_question1).setOnClickListener(this);
        this.findViewById(R.id.rl_question2).setOnClickListener(this);
        this.findViewById(R.id.rl_question3).setOnClickListener(this);

        this.findViewById(R.id.confirm_button).setOnClickListener(this);
        this.findViewById(R.id.activity_back_btn).setOnClickListener(this);

        this.setTitle("设置密保问题");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_button:
                // Answers are read without trimming, so handleAnswers decides whether each one
                // counts as empty.
                String answer1 = et_answer1.getText().toString();
                String answer2 = et_answer2.getText().toString();
                String answer3 = et_answer3.getText().toString();
                // Only answer text is checked first; a slot with no question chosen is caught
                // below when the map lookup yields null.
                if(handleAnswers(answer1,answer2,answer3)){
                    List<AnswerParam> answerParamList = new ArrayList<AnswerParam>();
                    try {
                        AnswerParam answerParam = new AnswerParam();
                        // Map keys 0, 1 and 2 are the slot numbers written by changeQuestion, and
                        // the list keeps that order.
                        answerParam.setId(questionSelectMap.get(0).getId());
                        answerParam.setAnswer(answer1);

                        AnswerParam answerParam2 = new AnswerParam();
                        answerParam2.setId(questionSelectMap.get(1).getId());
                        answerParam2.setAnswer(answer2);

                        AnswerParam answerParam3 = new AnswerParam();
                        answerParam3.setId(questionSelectMap.get(2).getId());
                        answerParam3.setAnswer(answer3);

                        answerParamList.add(answerParam);
                        answerParamList.add(answerParam2);
                        answerParamList.add(answerParam3);
                    }catch (Exception e){
                        e.printStackTrace();
                        // A slot with no question chosen has no entry in questionSelectMap.
                        FendedexApp.toast("请选择密保问题");
                        // This break leaves the whole switch, so nothing is submitted when any
                        // slot is unset.
                        break;
                    }
                    asyncConfirm(answerParamList);
                }
                break;
            case R.id.rl_question1:
                // Each row sets the slot number before opening the popup; changeQuestion later
                // reads it to know which slot the picked question fills.
                currentSelectId = 0;
                showQuestionPopList();
                break;
            case R.id.rl_question2:
                currentSelectId = 1;
                showQuestionPopList();
                break;
            case R.id.rl_question3:
                currentSelectId = 2;
                showQuestionPopList();
                break;
            case R.id.activity_back_btn:
                finish();
                break;
        }
    }

    /**
     * Checks the answers in order and stops at the first empty one, focusing that field so the
     * user lands on it; returns true only when all three have text.
     */
    private Boolean handleAnswers(String answer1, String answer2, String answer3) {
        if(StringUtil.isEmpty(answer1)){
            FendedexApp.toast("请输入答案");
            et_answer1.requestFocus();
            return false;
        }else if(StringUtil.isEmpty(answer2)){
            FendedexApp.toast("请输入答案");
            et_answer2.requestFocus();
            return false;
        }else if(StringUtil.isEmpty(answer3)){
            FendedexApp.toast("请输入答案");
            et_answer3.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 替换问题内容
     * @param questionModel
     */
    private void changeQuestion(QuestionModel questionModel){
        // put replaces any question the slot held before, which also frees that question for the
        // other slots.
        questionSelectMap.put(currentSelectId,questionModel);
        switch (currentSelectId){
            case 0:
                tv_question1.setText(questionModel.getContent());
                break;
            case 1:
                tv_question2.setText(questionModel.getContent());
                break;
            case 2:
                tv_question3.setText(questionModel.getContent());
                break;
        }
    }

    /** 当前选择的问题编号 */
    int currentSelectId = 0;

    private void showQuestionPopList(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.f;
        getWindow().setAttributes(lp);

        // The one popup is anchored under the label of the active slot, so it opens beneath the
        // row that was tapped.
        switch (currentSelectId){
            case 0:
                popupWindow.showAsDropDown(tv_question1);
                break;
            case 1:
                popupWindow.showAsDropDown(tv_question2);
                break;
            case 2:
                popupWindow.showAsDropDown(tv_question3);
                break;
        }

    }


    private void initPopView() {
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_security_question, null);
        //popWindow的宽高
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity whenever the popup closes, whether the user picked
                // a question or tapped outside.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        ListView lv = (ListView) popView.findViewById(R.id.lv_question);
        // The adapter shares the questionList instance, so addAll in onProcessData fills it
        // without handing the adapter a new list.
        questionAdapter = new QuestionAdapter(questionList, this);
        lv.setAdapter(questionAdapter);
    }

    /**
     * 提交
     */
    private void asyncConfirm(List<AnswerParam> answerParamList){
        showLoading();
        SetQuestionListParam setQuestionListParam = new SetQuestionListParam();
        // The user id comes from the stored user info, so the screen expects the user to be logged
        // in.
        int uid = FendedexAppPrefs.getUserInfo().getUid();
        setQuestionListParam.setUid(uid);
        setQuestionListParam.setAnswers(answerParamList);
        fendedexHttpService.start(SET_SAFE_QUESTION_ACTION,ServiceConst.SECURITY_ADD_SECURITY_QUESTION,setQuestionListParam, BooleanModel.class);
    }


    @Override
    public void onCancel(int action, Object... params) {
        // Clears the loading indicator started by asyncConfirm when a request is cancelled.
        destroyLoading();
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        destroyLoading();
        switch (action) {
            case GET_SAFE_QUESTION_LIST_ACTION:
                SafeQuestionListModel safeQuestionListModel = (SafeQuestionListModel) data;
                // Appends to the list; it is requested only once, in onCreate, so entries are not
                // duplicated.
                questionList.addAll(safeQuestionListModel.getQuestions());
                questionAdapter.notifyDataSetChanged();
                break;
            case SET_SAFE_QUESTION_ACTION:
                BooleanModel result = (BooleanModel) data;
                // On success the stored flag records that security questions are set, and the
                // screen closes; on failure it stays open so the user can retry.
                if(result.getOk()){
                    FendedexApp.toast("设置完成");
                    FendedexAppPrefs.setIsPasswordQuestion(true);
                    finish();
                }else{
                    FendedexApp.toast("设置失败");
                }
                break;
        }
    }

    @Override
    public void onException(int action, Exception e, Object... params) {
        destroyLoading();
        // Shows the exception message as the error toast for either request.
        FendedexApp.toast(e.getMessage());

    }

    //安全问题列表-适配器
    private class QuestionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<QuestionModel> mList;
        private QuestionAdapter(List<QuestionModel> mList, Context context) {
            this.mList = mList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * A question counts as selected when any slot already holds it, using QuestionModel's
         * equals through containsValue.
         */
        private Boolean isSelect(QuestionModel questionModel){
            if(questionSelectMap.containsValue(questionModel)){
                return true;
            }else{
                return false;
            }
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Rows are reused, so text, colour and click listener are all reset below on every
                // bind.
                convertView = inflater.inflate(R.layout.item_question, null);
            }
            final TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            tv_content.setText(mList.get(position).getContent());
            if(isSelect(mList.get(position))){
                // Questions already used in some slot are drawn in the lighter grey 0xff999999,
                // others in the darker 0xff555555.
                tv_content.setTextColor(0xff999999);
            }
            else{
                tv_content.setTextColor(0xff555555);
            }

            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a used question, even the one the current slot already holds, only
                    // shows a toast, so no question can fill two slots.
                    if(!isSelect(mList.get(position))){
                        popupWindow.dismiss();
                        changeQuestion(mList.get(position));
                    }else{
                        FendedexApp.toast("已选择此问题");
                    }
                }
            });
            return convertView;
        }
    }
}
