/*
 * Verifies who the user is before a password change, in one of two modes chosen by the "state"
 * intent extra. In the recovery modes the user enters an account, which is sent to the server. The
 * reply decides whether the next screen is the recovery-method choice, an SMS reset page or mobile
 * binding. In the safe-question mode the user enters the current login password, which is checked
 * against the stored uid before moving on to security question setup. Both requests run
 * asynchronously, and their replies come back through onProcessData, onException or onCancel, each
 * of which first dismisses the loading view shown when the request started. An account-history
 * dropdown slides in and out under the account field.
 */
package cn.fendedex.yyg.activity.profile.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.BaseActivity;
import cn.fendedex.yyg.activity.login.LoginHistoryFragment;
import cn.fendedex.yyg.activity.profile.MoblieBindActivity;
import cn.fendedex.yyg.activity.profile.SetPayPwdActivity;
import cn.fendedex.yyg.activity.profile.security.SetSafeQuestionActivity;
import cn.fendedex.yyg.http.FendedexHttpService;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.AccountService;
import cn.fendedex.yyg.http.vo.model.user.BooleanModel;
import cn.fendedex.yyg.http.vo.model.user.CheckAccountModel;
import cn.fendedex.yyg.http.vo.param.AccountCheckParam;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.StringUtil;
import cn.fendedex.yyg.util.Utils;
import cn.fendedex.yyg.util.ValidateUtil;

public class IdentityCheckActivity extends BaseActivity implements View.OnClickListener, OnTaskResultListener {
    public static final int SET_PASSWORD_SAFE_QUESTION_STATE = 1;
    public static final String IDENTITY_CHECK_ACTIVITY_STATE = "state";
    /**
     * Action code passed to service.start for the account lookup, so onProcessData can tell its
     * reply apart from the password-check reply.
     */
    private final int ACCOUNT_CHECK = 1231;

    /**
     * Mode taken from the intent; it stays -1 when the extra is absent, in which case initView
     * builds neither page and only the back button is wired.
     */
    private int state = -1;

    private EditText et_account;
    private Button bt_next;
    private ImageView showPwdView;
    /**
     * True while et_pwd masks its text; each switchPwdTextVisible call flips it.
     */
    private boolean isHidden = true;

    private FragmentManager fragmentManager;
    private LoginHistoryFragment loginHistoryFragment;
    private ImageView dropDownButton;
    private LinearLayout loginHistoryLayout;
    /**
     * Both services are given this activity, whose onProcessData, onException and onCancel handle
     * their replies.
     */
    private FendedexHttpService service = new FendedexHttpService(this);
    private AccountService accountService = new AccountService(this);
    private EditText et_pwd;
    private TranslateAnimation inAnimation;
    private TranslateAnimation outAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initView, because initView branches on it.
        state = getIntent().getIntExtra(IDENTITY_CHECK_ACTIVITY_STATE, -1);
        setContentView(R.layout.activity_identity_check);
        initView();
    }

    protected void initView() {
        // The three recovery states share the account page and differ only in where
        // onProcessData and gotoSmsPage send the user. The safe-question state builds the password
        // page.
        switch (state) {
            case FindPasswordState.FIND_LOGIN_PASSWORD_FROM_LOGIN_PAGE_STATE:
            case FindPasswordState.FIND_LOGIN_PASSWORD_FROM_SETTING_PAGE_STATE:
            case FindPasswordState.FIND_PAY_PASSWORD_STATE:
                initFindPwdPage();
                break;
            case SET_PASSWORD_SAFE_QUESTION_STATE:
                initPwdSafeQuestionPage();
                break;
        }

        // Wired in every mode, including an unknown state.
        findViewById(R.id.activity_back_btn).setOnClickListener(this);
    }

    /**
     * 初始化密码验证页面
     */
    private void initPwdSafeQuestionPage() {
        // 界面
        TextView tv_title = (TextView) findViewById(R.id.activity_title);
        tv_title.setText("设置密保问题");

        TextView tv_tip = (TextView) findViewById(R.id.item_label);
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip.setText(R.string.pwd_safe_check_tip);
        bt_next = (Button) findViewById(R.id.next_button);

        // The listener reads et_pwd at click time, so it works even though et_pwd is assigned
        // further down. Empty input and input failing ValidateUtil.valiPassword are stopped here
        // with a toast, and only a passing password reaches asyncPwdCheck.
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 验证密码
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    FendedexApp.toast(R.string.tip_input_password);
                } else if (!ValidateUtil.valiPassword(pwd)) {
                    FendedexApp.toast(R.string.tip_error_password_format);
                } else {
                    // 执行校验
                    asyncPwdCheck(pwd);
                }
            }
        });

        // 显示密码
        showPwdView = (ImageView) findViewById(R.id.show_pwd);
        showPwdView.setOnClickListener(this);
        findViewById(R.id.pwd_text_layout).setVisibility(View.VISIBLE);
        et_pwd = (EditText) findViewById(R.id.password_edit);
        // Caps the password field at 16 characters.
        Utils.limitInputLength(et_pwd, 16);
    }

    /**
     * 初始化密码取回页面
     */
    private void initFindPwdPage() {
        TextView tv_title = (TextView) findViewById(R.id.activity_title);
        tv_title.setText("找回密码");

        et_account = (EditText) findViewById(R.id.account_edit);
        // Prefills the account with the stored user's mobile. This runs before the TextWatcher
        // below is attached, so it does not trigger the history dropdown.
        String mobile = FendedexAppPrefs.getUserInfo().getMobile();
        et_account.setText(mobile);
        // 帐号历史记录
        fragmentManager = getSupportFragmentManager();
        loginHistoryLayout = (LinearLayout) findViewById(R.id.login_history_layout);
        loginHistoryFragment = (LoginHistoryFragment) fragmentManager.findFragmentById(R.id.login_history_fragment);
        // Picking a saved account fills the field and slides the history list away.
        loginHistoryFragment.setOnLoginHistoryItemListener(new LoginHistoryFragment.OnLoginHistoryItemListener() {
            @Override
            public void onLoginHistoryItemClick(String account) {
                et_account.setText(account);
                loginHistoryLayout.startAnimation(outAnimation);
            }
        });
        // On gaining focus with an empty field, the history list toggles: it slides away if shown,
        // otherwise it slides in, but only when the history holds more than one account, so a
        // single saved account shows nothing.
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    if (TextUtils.isEmpty(et_account.getText().toString())) {
                        if (loginHistoryLayout.getVisibility() == View.VISIBLE) {
                            loginHistoryLayout.startAnimation(outAnimation);
                        } else {
                            if (loginHistoryFragment.accountList != null && loginHistoryFragment.accountList.size() > 1) {
                                loginHistoryLayout.setVisibility(View.VISIBLE);
                                loginHistoryLayout.startAnimation(inAnimation);
                            }
                        }
                    }
                }
            }
        });
        // Keeps the dropdown in step with the text: clearing the field shows the history (again
        // only with more than one account), and typing anything hides it.
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    if (loginHistoryLayout.getVisibility() == View.GONE) {
                        if (loginHistoryFragment.accountList != null && loginHistoryFragment.accountList.size() > 1) {
                            loginHistoryLayout.setVisibility(View.VISIBLE);
                            loginHistoryLayout.startAnimation(inAnimation);
                        }
                    }
                } else {
                    if (loginHistoryLayout.getVisibility() == View.VISIBLE) {
                        loginHistoryLayout.startAnimation(outAnimation);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dropDownButton = (ImageView) findViewById(R.id.dropdown_button);
        dropDownButton.setOnClickListener(this);
        // Both slides move the layout vertically by its own height over 200 ms: in goes from -1
        // (one height above) to 0, and out goes from 0 to -1. Visibility is set to VISIBLE before
        // the in animation starts so the slide can be seen.
        inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        inAnimation.setDuration(200);
        outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        outAnimation.setDuration(200);
        // The listener sets GONE only once the out slide ends; without it the layout would jump
        // back into place, since a TranslateAnimation does not keep its end position by default.
        outAnimation.setAnimationListener(outAnimationListener);

        // 手机验证
        bt_next = (Button) findViewById(R.id.next_button);
        // Only emptiness is checked here; whether the account exists is left to the server reply.
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证输入
                String account = et_account.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    FendedexApp.toast(R.string.tip_input_account);
                } else {
                    // 执行校验
                    asyncIDCheck(account);
                }
            }
        });

        findViewById(R.id.account_text_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.clear_button).setOnClickListener(this);
        Utils.moveCursorToLast(et_account);//光标移到最后面
        // Caps the account field at 11 characters.
        Utils.limitInputLength(et_account, 11);

    }

    /**
     * 切换密码显示隐藏
     */
    private void switchPwdTextVisible() {
        // HideReturnsTransformationMethod shows the text in plain form and
        // PasswordTransformationMethod masks it; the icon is swapped to match before isHidden
        // flips.
        if (isHidden) {
            et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdView.setImageResource(R.drawable.password_visible);
        } else {
            et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdView.setImageResource(R.drawable.password_invisible);
        }
        isHidden = !isHidden;
        et_pwd.postInvalidate();
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the text.
        Utils.moveCursorToLast(et_pwd);
    }

    /**
     * 异步执行帐号校验
     */
    private void asyncIDCheck(String account) {
        // The loading view stays up until onProcessData, onException or onCancel calls
        // destroyLoading.
        showLoading();
        AccountCheckParam param = new AccountCheckParam();
        param.setMobile(account);
        // The typed account goes out in the mobile field of the param; the reply is parsed as
        // CheckAccountModel and tagged with ACCOUNT_CHECK.
        service.start(ACCOUNT_CHECK, "security.login_name", param, CheckAccountModel.class);
    }

    /**
     * 异步执行密码校验
     */
    private void asyncPwdCheck(String pwd) {
        showLoading();
        // Checks the password against the uid saved in preferences, not an entered account; the
        // reply arrives under AccountService.ACCOUNT_CHECK_IDENTITY_BY_UID_AND_PWD.
        accountService.checkAccountByUidAndPwd(FendedexAppPrefs.getUid(), pwd);
    }

    /**
     * 跳转到验证码页面
     *
     * @param mobile 发送验证码的手机号码
     */
    private void gotoSmsPage(String mobile) {
        // The pay-password state resets the pay password, and every other state goes to
        // login-password recovery. Both receive the mobile as "account_mobile".
        if (state == FindPasswordState.FIND_PAY_PASSWORD_STATE) {
            Intent intent = new Intent(this, SetPayPwdActivity.class);
            intent.putExtra("account_mobile", mobile);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("account_mobile", mobile);
            startActivity(intent);
        }
        // Finishing removes this page, so going back from the reset page skips it.
        finish();
    }

    /**
     * 跳转到绑定手机页面
     */
    private void gotoMobileBindPage() {
        // Reached when the account has no security questions and no stored mobile, so there is no
        // number to send a code to.
        FendedexApp.toast("请先绑定手机号");
        Intent intent = new Intent(this, MoblieBindActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 进入选择找回密码方式
     */
    private void gotoSelectPage(CheckAccountModel vo) {
        Intent intent = new Intent(this, SelectFindPwdActivity.class);
        // Forwards the mode together with the uid and mobile from the server reply, so the next
        // screen continues the same recovery.
        intent.putExtra("state", state);
        intent.putExtra("account_uid", vo.getUid());
        intent.putExtra("account_mobile", vo.getMobile());
        startActivity(intent);
        // 关闭本页面
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_pwd:
                switchPwdTextVisible();
                break;
            case R.id.dropdown_button:
                // Same toggle as the focus listener, but applied regardless of what the field
                // holds.
                if (loginHistoryLayout.getVisibility() == View.VISIBLE) {
                    loginHistoryLayout.startAnimation(outAnimation);
                } else {
                    if (loginHistoryFragment.accountList != null && loginHistoryFragment.accountList.size() > 1) {
                        loginHistoryLayout.setVisibility(View.VISIBLE);
                        loginHistoryLayout.startAnimation(inAnimation);
                    }
                }
                break;
            case R.id.clear_button:
                // Emptying the field fires the TextWatcher, which then brings up the history list
                // when it holds more than one account.
                et_account.setText("");
                break;
            case R.id.activity_back_btn:
                // Closes the page in every mode.
                finish();
            default:
                break;
        }
    }

    @Override
    public void onCancel(int action, Object... tag) {
        // A cancelled request only removes the loading view; the user stays on this page.
        destroyLoading();
    }

    /**
     * 收起动画结束后隐藏帐号历史记录
     */
    Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            loginHistoryLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void onProcessData(int action, Object data, Object... tag) throws Exception {
        // Runs before the switch, so the loading view closes for every reply, including an unknown
        // action.
        destroyLoading();
        switch (action) {
            case ACCOUNT_CHECK:
                CheckAccountModel vo = (CheckAccountModel) data;
                // If the account has security questions, the user picks a recovery method.
                // Otherwise the settings and pay-password states use the locally stored mobile,
                // while the login-page state uses the mobile from the reply.
                if (vo.isOk()) {
                    if (vo.isIs_set_security_question()) {// 设置了密保切换到另一个页面
                        gotoSelectPage(vo);
                    } else {
                        // Example: in the pay-password state with no security questions, an empty
                        // stored mobile leads to gotoMobileBindPage and a non-empty one leads to
                        // gotoSmsPage with that mobile. A state matching none of these branches
                        // falls through without navigating.
                        if (state == FindPasswordState.FIND_LOGIN_PASSWORD_FROM_SETTING_PAGE_STATE
                                || state == FindPasswordState.FIND_PAY_PASSWORD_STATE) {
                            String mobile = FendedexAppPrefs.getUserMobile();
                            if (StringUtil.isNotEmpty(mobile)) {
                                gotoSmsPage(mobile);
                            } else {
                                gotoMobileBindPage();
                            }
                        } else if (state == FindPasswordState.FIND_LOGIN_PASSWORD_FROM_LOGIN_PAGE_STATE) {
                            gotoSmsPage(vo.getMobile());
                        }
                    }
                } else {
                    // A reply that is not ok is reported as an unknown account, and the user stays
                    // here.
                    FendedexApp.toast("不存在该账号");
                }
                break;
            case AccountService.ACCOUNT_CHECK_IDENTITY_BY_UID_AND_PWD:
                BooleanModel result = (BooleanModel) data;
                // A correct password leads to security question setup and closes this page; a
                // wrong one keeps the user here to retry.
                if (result.getOk()) {
                    Intent intent = new Intent(this, SetSafeQuestionActivity.class);
                    startActivity(intent);
                    this.finish();
                } else {
                    FendedexApp.toast("密码错误");
                }
                break;
        }
    }

    @Override
    public void onException(int action, Exception e, Object... tag) {
        destroyLoading();
        // Shows the exception's message as a toast.
        FendedexApp.toast(e.getMessage());
    }
}
