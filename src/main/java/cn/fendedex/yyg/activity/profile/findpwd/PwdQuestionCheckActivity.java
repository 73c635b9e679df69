/*
 * Lets a user who forgot a password answer one security question and set a new one. On start it
 * reads the mode and uid from the intent and asks the server for that uid's questions. The reply
 * fills questionModelList, shows the first question and enables submit. The change link cycles
 * through the questions, and submit validates the answer and both passwords before sending the
 * current question's id with the answer and the new password. The mode picks the endpoint that
 * updates the login or pay password, and after a successful update the user is sent back to login
 * or settings.
 */
package cn.fendedex.yyg.activity.profile.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.BaseActivity;
import cn.fendedex.yyg.activity.login.LoginActivity;
import cn.fendedex.yyg.activity.profile.SettingsActivity;
import cn.fendedex.yyg.http.FendedexHttpService;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.AccountService;
import cn.fendedex.yyg.http.vo.model.user.BooleanModel;
import cn.fendedex.yyg.http.vo.model.user.QuestionModel;
import cn.fendedex.yyg.http.vo.model.user.SafeQuestionListModel;
import cn.fendedex.yyg.http.vo.param.AnswerParam;
import cn.fendedex.yyg.http.vo.param.SecurityModifyPwdParam;
import cn.fendedex.yyg.util.Utils;
import cn.fendedex.yyg.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 密保问题验证页面
 * <p>
 * Answers one security question and sets a new password. The login or pay password is chosen by
 * "state".
 */
public class PwdQuestionCheckActivity extends BaseActivity implements View.OnClickListener, OnTaskResultListener {
    private AccountService accountService;
    /**
     * Action code for the password update, which separates its reply from the question-list reply
     * in onProcessData.
     */
    private final int UPDATE_PASSWORD_BY_SECURITY = 123;
    private FendedexHttpService service;
    /**
     * Stays -1 when the "state" extra is missing; asyncCheck then sends no request, and
     * onProcessData navigates nowhere.
     */
    private int state = -1;
    /**
     * Account id from "account_uid", used both to load the questions and in the update request; -1
     * when absent.
     */
    private int uid;

    private EditText newPwdEdit;
    private EditText rpNewPwdEdit;
    private ImageView showOldPwd;
    private ImageView showNewPwd;

    TextView tv_question;
    TextView tv_change;
    Button bt_submit;
    EditText et_answer;

    /**
     * Flags for whether each password field masks its text; both start masked.
     */
    private boolean isOldPwdHidden = true;
    private boolean isNewPwdHidden = true;

    /**
     * Starts empty and is appended to when the question list arrives.
     */
    private List<QuestionModel> questionModelList = new ArrayList<>();
    /**
     * Index of the question shown in tv_question; asyncCheck sends this question's id, so it must
     * stay in step with the displayed text.
     */
    private int currentQuestion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_question_check);
        accountService = new AccountService(this);
        service = new FendedexHttpService(this);
        // Both extras are read before initData, which needs uid for its request.
        state = getIntent().getIntExtra("state", -1);
        uid = getIntent().getIntExtra("account_uid", -1);
        initView();
        initData();
    }

    private void initData() {
        showLoading();
        // The reply arrives in onProcessData under ACCOUNT_GET_SECURITY_QUESTION.
        accountService.getUserQuestionList(uid);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.activity_title);
        tv_title.setText("找回密码");

        findViewById(R.id.activity_back_btn).setOnClickListener(this);

        tv_question = (TextView) findViewById(R.id.tv_question);
        newPwdEdit = (EditText) findViewById(R.id.new_password_edit);
        rpNewPwdEdit = (EditText) findViewById(R.id.rp_password_edit);

        // 显示密码
        showOldPwd = (ImageView) findViewById(R.id.show_old_pwd);
        showOldPwd.setOnClickListener(this);
        showNewPwd = (ImageView) findViewById(R.id.show_new_pwd);
        showNewPwd.setOnClickListener(this);

        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(this);

        bt_submit = (Button) findViewById(R.id.bt_submit);
        // Stays disabled until the question-list reply holds at least one question, so no answer
        // can be submitted before a question is shown.
        bt_submit.setEnabled(false);
        bt_submit.setOnClickListener(this);

        et_answer = (EditText) findViewById(R.id.et_answer);
        // Both new-password fields are capped at 16 characters.
        Utils.limitInputLength(newPwdEdit, 16);
        Utils.limitInputLength(rpNewPwdEdit, 16);
    }

    private void setQuestion() {
        if (questionModelList == null || questionModelList.size() == 0) { //没有密保问题
            currentQuestion = 0;
            return;
        }

        // Advances to the next question and wraps to the first. Example: with three questions and
        // index 2, the index goes to 3, which is not below 3, so it resets to 0. The answer field
        // is cleared because it belonged to the previous question.
        currentQuestion++;
        if (currentQuestion >= questionModelList.size()) {
            currentQuestion = 0;
        }
        tv_question.setText(questionModelList.get(currentQuestion).getContent());
        et_answer.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_old_pwd:
                switchOldPwdTextVisible();
                break;

            case R.id.show_new_pwd:
                switchNewPwdTextVisible();
                break;

            case R.id.tv_change:
                setQuestion();
                break;

            case R.id.bt_submit:
                String answer = et_answer.getText().toString();
                // 校验数据
                if (TextUtils.isEmpty(answer)) {
                    FendedexApp.toast(R.string.tip_input_answer);
                } else {
                    String rpNewPassword = rpNewPwdEdit.getText().toString();
                    String newPassword = newPwdEdit.getText().toString();
                    // The request goes out only when checkData passes; otherwise the user gets a
                    // toast and focus moves to the offending field.
                    if (checkData(answer, newPassword, rpNewPassword)) {
                        asyncCheck(answer, newPassword, rpNewPassword);
                    }
                }
                break;
            case R.id.activity_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 校验输入的答案和密码
     */
    private Boolean checkData(String answer, String newPassword, String rpNewPassword) {
        // Checks run in a fixed order and stop at the first failure: answer, new password, repeat,
        // the format of each, then whether they match. Example: two well-formed passwords that
        // differ pass the format checks and fail only at the equality check, which focuses the
        // repeat field.
        boolean isSubmit = false;
        if (TextUtils.isEmpty(answer)) {
            FendedexApp.toast(R.string.tip_input_answer);
            et_answer.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            FendedexApp.toast("请输入新密码");
            newPwdEdit.requestFocus();
        } else if (TextUtils.isEmpty(rpNewPassword)) {
            FendedexApp.toast("请确认新密码");
            rpNewPwdEdit.requestFocus();
        } else if (!ValidateUtil.valiPassword(newPassword)) {
            FendedexApp.toast("密码格式不正确");
            newPwdEdit.requestFocus();
        } else if (!ValidateUtil.valiPassword(rpNewPassword)) {
            FendedexApp.toast("密码格式不正确");
            rpNewPwdEdit.requestFocus();
        } else if (!newPassword.equals(rpNewPassword)) {
            FendedexApp.toast("两次密码不一致");
            rpNewPwdEdit.requestFocus();
        } else {
            isSubmit = true;
        }
        return isSubmit;
    }

    /**
     * 切换新密码显示隐藏
     */
    private void switchOldPwdTextVisible() {
        // Toggles masking of newPwdEdit, the field behind the show_old_pwd icon, with
        // isOldPwdHidden as its flag.
        if (isOldPwdHidden) {
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showOldPwd.setImageResource(R.drawable.password_visible);
        } else {
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showOldPwd.setImageResource(R.drawable.password_invisible);
        }
        isOldPwdHidden = !isOldPwdHidden;
        newPwdEdit.postInvalidate();
        Utils.moveCursorToLast(newPwdEdit);
    }

    /**
     * 切换确认密码显示隐藏
     */
    private void switchNewPwdTextVisible() {
        // Toggles masking of rpNewPwdEdit, the field behind the show_new_pwd icon, with
        // isNewPwdHidden as its flag.
        if (isNewPwdHidden) {
            rpNewPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showNewPwd.setImageResource(R.drawable.password_visible);
        } else {
            rpNewPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showNewPwd.setImageResource(R.drawable.password_invisible);
        }
        isNewPwdHidden = !isNewPwdHidden;
        rpNewPwdEdit.postInvalidate();
        Utils.moveCursorToLast(rpNewPwdEdit);
    }

    /**
     * 返回到个人中心设置界面
     */
    private void gotoSettingPage() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing settings instance in the task is brought
        // forward and the activities above it, this one among them, are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 跳转到登录界面
     */
    private void gotoLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Same clearing as for settings, with login as the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 异步校验
     *
     * @param answer        密保答案
     * @param newPassword   新密码
     * @param rpNewPassword 重复新密码
     */
    private void asyncCheck(String answer, String newPassword, String rpNewPassword) {
        showLoading();
        SecurityModifyPwdParam param = new SecurityModifyPwdParam();
        param.setUid(uid);
        param.setNew_password(newPassword);
        // Both passwords are sent, with the repeat going out as re_password.
        param.setRe_password(rpNewPassword);

        AnswerParam answerItem = new AnswerParam();
        // This check must come before the get below, which would throw on an empty list.
        if (questionModelList == null || questionModelList.size() == 0) //没有密保问题
            return;

        // Only the question currently shown is answered, so the security list always holds exactly
        // one entry.
        answerItem.setId(questionModelList.get(currentQuestion).getId());
        answerItem.setAnswer(answer);

        List<AnswerParam> security = new ArrayList<AnswerParam>();
        security.add(answerItem);
        param.setSecurity(security);
        // The pay-password state updates the pay password and the two login-password states
        // update the login password. Any other state sends no request.
        if (state == FindPasswordState.FIND_PAY_PASSWORD_STATE) {
            service.start(UPDATE_PASSWORD_BY_SECURITY, "account.update_paypasswd_by_user_security", param, BooleanModel.class);
        } else if (state == FindPasswordState.FIND_LOGIN_PASSWORD_FROM_LOGIN_PAGE_STATE
                || state == FindPasswordState.FIND_LOGIN_PASSWORD_FROM_SETTING_PAGE_STATE) {
            service.start(UPDATE_PASSWORD_BY_SECURITY, "account.update_passwd_by_user_security", param, BooleanModel.class);
        }
    }

    @Override
    public void onCancel(int action, Object... tag) {
        destroyLoading();
    }

    @Override
    public void onProcessData(int action, Object data, Object... tag) throws Exception {
        // The loading view closes first for every reply.
        destroyLoading();
        switch (action) {
            case UPDATE_PASSWORD_BY_SECURITY:
                BooleanModel result = (BooleanModel) data;
                if (result.getOk()) {
                    FendedexApp.toast("设置完成");
                    // Recovery from the login page returns to login with the new password; recovery
                    // from settings and the pay-password state return to settings.
                    if (state == FindPasswordState.FIND_LOGIN_PASSWORD_FROM_LOGIN_PAGE_STATE) {
                        gotoLoginPage();
                    } else if (state == FindPasswordState.FIND_LOGIN_PASSWORD_FROM_SETTING_PAGE_STATE) {
                        gotoSettingPage();
                    } else if (state == FindPasswordState.FIND_PAY_PASSWORD_STATE) {
                        gotoSettingPage();
                    }
                } else {
                    // A rejected update keeps the user here to correct the answer or passwords.
                    FendedexApp.toast("设置失败");
                }
                break;
            case AccountService.ACCOUNT_GET_SECURITY_QUESTION:
                SafeQuestionListModel safeQuestionListModel = (SafeQuestionListModel) data;
                // Questions are appended, not replaced. The first one is shown while
                // currentQuestion stays 0, which matches it. If the list comes back empty, submit
                // stays disabled.
                questionModelList.addAll(safeQuestionListModel.getQuestions());
                if (questionModelList.size() > 0) {
                    tv_question.setText(questionModelList.get(0).getContent());
                    bt_submit.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int action, Exception e, Object... tag) {
        destroyLoading();
        // Shows the exception's message as a toast and leaves the page as it is.
        FendedexApp.toast(e.getMessage());
    }
}
