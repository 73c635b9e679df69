/*
 * Runs the login screen. The user types or picks an account, enters a password, then taps the
 * login button or slides the unlock bar; either way the input is checked, a loading dialog appears
 * and the credentials go to AccountService. Results come back through the OnTaskResultListener
 * callbacks. There a returned LoginModel is copied into a MemberInfo and saved in preferences, the
 * typed account is added to the login history and the screen closes. A drop-down panel holding
 * LoginHistoryFragment slides in and out over the account field. One shared pair of animations
 * drives it, and the out-animation's end listener is what finally hides the panel.
 */
package cn.fendedex.yyg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.profile.findpwd.FindPasswordState;
import cn.fendedex.yyg.activity.profile.findpwd.IdentityCheckActivity;
import cn.fendedex.yyg.entity.client.MemberInfo;
import cn.fendedex.yyg.entity.client.SdkLoginHistory;
import cn.fendedex.yyg.entity.constant.MessageBean;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.AccountService;
import cn.fendedex.yyg.http.vo.model.user.LoginModel;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.SoftKeyboardUtil;
import cn.fendedex.yyg.util.StringUtil;
import cn.fendedex.yyg.util.Utils;
import cn.fendedex.yyg.util.log.Logger;
import cn.fendedex.yyg.widget.SlideToUnlockBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, OnTaskResultListener, LoginHistoryFragment.OnLoginHistoryItemListener {

    /**
     * Used as the log tag when the QQ nickname is logged in mHandler.
     */
    private static final String CLASS_NAME = LoginActivity.class.getSimpleName();
    private TextView titleView;
    private ImageButton leftBtn;
    private ImageView qqLoginView;
    private TextView registerButton;
    private TextView findPwdBtn;
    private EditText accountEdit;
    private EditText pwdEdit;
    private ImageButton clearButton;
    private ImageView dropDownButton;
    private ImageView showPwd;
    private Button loginButton;
    private LinearLayout loginHistoryLayout;   //登录账号历史Layout
    private LoginHistoryFragment loginHistoryFragment;
    private TranslateAnimation inAnimation;
    private TranslateAnimation outAnimation;
    /**
     * Tracks whether the password is masked. switchPwdTextVisible reads it to pick the
     * transformation and icon and then flips it, so the first toggle reveals the text.
     */
    private boolean isHidden = true;
    private SlideToUnlockBar slideToUnlockBar;

    private FragmentManager fragmentManager;

    private static final int MSG_UPDATE_AVATAR = 1;
    /**
     * These codes are matched by mHandler's switch on msg.what. Each needs a distinct value so the
     * switch can tell them apart.
     */
    private static final int MSG_LOGIN_OK = 0;
    private static final int LOGIN_SUCCESS = 2;
    private static final int LOGIN_FAILURE = 3;
    private static final int RESPONSE_ERROR= 2000;//请求响应失败

    // Service
    private AccountService accountService = new AccountService(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("---LoginActivity---", "onResume");
    }

    @Override
    protected void onPause() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        super.onPause();
    }

    /**
     * Supplies the layout id to the base class. A stored non-empty token makes the activity finish
     * at once, but the layout id is still returned because the method must return one.
     */
    @Override
    protected int createContentView() {
        if (!TextUtils.isEmpty(FendedexAppPrefs.getToken())) {
            finish();
        }
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Kept so the history fragment declared in the layout can be found by id further down.
        fragmentManager = getSupportFragmentManager();
        
        titleView = (TextView) findViewById(R.id.activity_title);
        titleView.setText(R.string.login);

        leftBtn = (ImageButton) findViewById(R.id.activity_back_btn);
        leftBtn.setOnClickListener(this);
        qqLoginView = (ImageView) findViewById(R.id.qq_login_view);
        qqLoginView.setOnClickListener(this);
        registerButton = (TextView) findViewById(R.id.quick_register_view);
        registerButton.setOnClickListener(this);
        findPwdBtn = (TextView) findViewById(R.id.find_pwd_button);
        findPwdBtn.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.account_edit);
        // When the field gains focus while empty, this toggles the history panel. It slides the
        // panel out if it is shown; otherwise it slides it in, but only when more than one account
        // is stored.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && TextUtils.isEmpty(accountEdit.getText().toString())) {
                    if (loginHistoryLayout.getVisibility() == View.VISIBLE) {
                        loginHistoryLayout.startAnimation(outAnimation);
                    } else {
                        // A single saved account never opens the panel, and a null list (fragment
                        // view not yet created) is skipped.
                        if (loginHistoryFragment.accountList != null && loginHistoryFragment.accountList.size() > 1) {
                            loginHistoryLayout.setVisibility(View.VISIBLE);
                            loginHistoryLayout.startAnimation(inAnimation);
                        }
                    }
                }
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Opens the panel when the field becomes empty and starts hiding it once the field
                // has text. For example, the clear button empties the field and opens the panel if
                // two or more accounts are stored; typing one character then starts the
                // out-animation.
                boolean flag = TextUtils.isEmpty(accountEdit.getText().toString());
                if (flag) {
                    // Checking GONE keeps an already open panel from replaying the in-animation.
                    if (loginHistoryLayout.getVisibility() == View.GONE) {
                        if (loginHistoryFragment.accountList != null && loginHistoryFragment.accountList.size() > 1) {
                            loginHistoryLayout.setVisibility(View.VISIBLE);
                            loginHistoryLayout.startAnimation(inAnimation);
                        }
                    }
                } else {
                    if (loginHistoryLayout.getVisibility() == View.VISIBLE) {
                        // Only starts the out-animation; the panel becomes GONE when
                        // outAnimationListener sees it end.
                        loginHistoryLayout.startAnimation(outAnimation);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        clearButton = (ImageButton) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        dropDownButton = (ImageView) findViewById(R.id.dropdown_button);
        dropDownButton.setOnClickListener(this);
        loginHistoryLayout = (LinearLayout) findViewById(R.id.login_history_layout);
        loginHistoryFragment = (LoginHistoryFragment) fragmentManager.findFragmentById(R.id.login_history_fragment);
        loginHistoryFragment.setOnLoginHistoryItemListener(this);
        // Moves the panel from one full height of itself above its place (-1.0 relative to self)
        // down to its resting position over 200 ms; the x values stay at 0.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setDuration(200);
        // The reverse move, from rest up by its own height. The listener set next hides the panel
        // when this ends.
        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        outAnimation.setDuration(200);
        outAnimation.setAnimationListener(outAnimationListener);
        showPwd = (ImageView) findViewById(R.id.show_pwd);
        showPwd.setOnClickListener(this);
        slideToUnlockBar = (SlideToUnlockBar) findViewById(R.id.slide_to_unlock_bar);
        // Finishing the slide gesture runs the same login path as the button.
        slideToUnlockBar.setOnUnlockListener(new SlideToUnlockBar.OnUnlockListener() {
            @Override
            public void onUnlock() {
                login();
            }
        });

        Utils.limitInputLength(accountEdit, 11);  //限制登录账号的输入长度
        // The password field is capped at 16 characters by the same helper.
        Utils.limitInputLength(pwdEdit, 16);
        
        // Pre-fills the saved mobile. This setText fires the TextWatcher, so it must run after the
        // panel, the fragment and the animations are assigned, or the watcher would dereference
        // null fields.
        String mobile = FendedexAppPrefs.getUserInfo().getMobile();
        if (StringUtil.isNotEmpty(mobile)) {
            accountEdit.setText(mobile);
        }
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void initRemoteData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_pwd:
                switchPwdTextVisible();
                break;
            // The drop-down button follows the same rule as the focus listener: slide out if
            // visible, slide in only when more than one account is stored.
            case R.id.dropdown_button:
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
                // Emptying the field fires the TextWatcher, which may then open the history panel.
                accountEdit.setText("");
                break;
            case R.id.login_button:
                login();
                break;
            case R.id.quick_register_view:
                Intent intent = new Intent(this, RegisterActivity.class);
                // The fromLogin extra marks the register screen as opened from this screen.
                intent.putExtra("fromLogin", true);
                startActivity(intent);
                break;
            case R.id.find_pwd_button:
                Intent findPwdIntent = new Intent(this, IdentityCheckActivity.class);
                // The state extra selects the find-login-password-from-login-page flow in
                // IdentityCheckActivity.
                findPwdIntent.putExtra(IdentityCheckActivity.IDENTITY_CHECK_ACTIVITY_STATE,
                        FindPasswordState.FIND_LOGIN_PASSWORD_FROM_LOGIN_PAGE_STATE);
                startActivity(findPwdIntent);
                break;
            case R.id.activity_back_btn:
                back();
                break;
        }
    }

    @Override
    public void onLoginHistoryItemClick(String account) {
        accountEdit.setText(account);
        loginHistoryLayout.startAnimation(outAnimation);
    }

    /**
     * Shared by the login button and the slide bar. Valid input shows a loading dialog and calls
     * AccountService.login, whose outcome arrives in onProcessData, onException or onCancel.
     * Invalid input resets the slide bar so the user can slide again.
     */
    private void login() {
        String account = accountEdit.getText().toString();
        String password = pwdEdit.getText().toString();
        if (handleLoginInput(account, password)) {
            showLoading("登录中");
            accountService.login(account, password);
        } else {
            slideToUnlockBar.reset();
            return;
        }
    }

/**
 * Builds a fade-in from fully transparent (0) to opaque (1) over the given number of milliseconds.
 * It is static and touches none of this activity's views.
 */
public static AlphaAnimation getInAlphaAnimation(long durationMillis){
	    AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
	    inAlphaAnimation.setDuration(durationMillis);
	    return inAlphaAnimation;
}



    @SuppressWarnings("deprecation")
    private void updateUserInfo() {
    }

    /**
     * 检验登录时用户的输入是否合法
     */
    public boolean handleLoginInput(String account, String pwd) {
        // Checks run in order and stop at the first failure. Each failure shows its own toast and
        // returns false, so an empty account reports tip_input_account before the password is
        // looked at.
        if (TextUtils.isEmpty(account)) {
            FendedexApp.toast(R.string.tip_input_account);
            return false;
        }
        if (TextUtils.isEmpty(account)) {
            FendedexApp.toast(R.string.tip_error_account_format);
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            FendedexApp.toast(R.string.tip_input_password);
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            FendedexApp.toast(R.string.tip_error_password_format);
            return false;
        }
        return true;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages are handled there. The loading dialog is closed first for every message, whatever
     * its code.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
		@Override
        public void handleMessage(Message msg) {
        	 destroyLoading();
            switch (msg.what) {
                case MSG_LOGIN_OK:
                    // For MSG_LOGIN_OK, msg.obj must be a JSONObject. Only its nickname, when
                    // present, is logged.
                    JSONObject response = (JSONObject) msg.obj;
                    if (response.has("nickname")) {
                        try {
                            Logger.info(CLASS_NAME, "QQ LOGIN", "nickname:" + response.getString("nickname"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case LOGIN_SUCCESS:
                    FendedexApp.toast(getString(R.string.login_success));
                    finish();
                    break;

                case LOGIN_FAILURE:
                	@SuppressWarnings("unchecked")
					MessageBean<MemberInfo> loginFailBean=(MessageBean<MemberInfo>)msg.obj;
                    String message = loginFailBean.getMessage();
                    FendedexApp.toast(message);
                    break;
                case RESPONSE_ERROR:
                    FendedexApp.toast("请求响应失败");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
  
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Swaps between plain text (HideReturnsTransformationMethod) and masked text
     * (PasswordTransformationMethod). It changes the eye icon to match, flips isHidden and asks
     * the field to redraw.
     */
    private void switchPwdTextVisible() {
        if (isHidden) {
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwd.setImageResource(R.drawable.password_visible);
        } else {
            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwd.setImageResource(R.drawable.password_invisible);
        }
        isHidden = !isHidden;
        pwdEdit.postInvalidate();
        // 切换后将EditText光标置于末尾
        Utils.moveCursorToLast(pwdEdit);
    }

    /**
     * This is the only place the history panel becomes GONE. Every hide path starts outAnimation
     * and relies on this end callback; without it the panel would stay VISIBLE after sliding up.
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
    public void onCancel(int action, Object... params) {
    	// A cancelled login closes the dialog and shows a failure toast. Other actions only close
    	// the dialog.
    	destroyLoading();
        switch (action) {
            case AccountService.ACCOUNT_ACTION_LOGIN:
            	FendedexApp.toast("登录失败");
            	break;
        }
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        // Mobile and QQ login both deliver a LoginModel. Null data closes the loading dialog and
        // leaves the screen open.
        switch (action) {
            case AccountService.ACCOUNT_ACTION_LOGIN:
            	if (data != null) {
                    // The cast assumes the service delivers a LoginModel for this action; any
                    // other type throws ClassCastException out of this method.
                    LoginModel user = (LoginModel) data;
                    loginSuccess(user);
                }
                break;
            case AccountService.ACCOUNT_ACTION_LOGIN_BY_QQ:
                if (data != null) {
                    LoginModel userByQ = (LoginModel) data;
                    loginSuccess(userByQ);
                }
                break;
        }
        // Reached for every action, including ones not matched above, unless loginSuccess throws
        // first.
        destroyLoading();
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
    	 // Only mobile login dismisses the loading dialog and resets the slide bar. Other actions
    	 // leave both as they are.
    	 switch (action) {
         case AccountService.ACCOUNT_ACTION_LOGIN:
        	 destroyLoading();
        	 slideToUnlockBar.reset();
        	 FendedexApp.toast(exception.getMessage());
        	 break;
    	 }
    }

    /**
     * Copies the LoginModel fields into a new MemberInfo and stores it, then records the account
     * in the history, shows the success toast and closes the screen.
     */
    private void loginSuccess(LoginModel user) {
    	MemberInfo memberInfo=new MemberInfo();
		memberInfo.setUid(user.getUid());
		memberInfo.setToken(user.getToken());
		memberInfo.setNickname(user.getNickname());
		memberInfo.setMobile(user.getMobile());
		memberInfo.setSetPayPassword(user.isIs_set_pay_passwd());
        memberInfo.setPasswordQuestion(user.is_set_pwd_question());
        memberInfo.setQq(user.getQq());
		FendedexAppPrefs.setUserInfo(memberInfo);
        // The history uses the text of the account field, not the mobile returned by the server. A
        // QQ login therefore records whatever is in the field, and an empty field records nothing.
        String mobile = accountEdit.getText().toString();
        if (mobile != null && !mobile.equals("")) {
            SdkLoginHistory sdk = new SdkLoginHistory();
            sdk.setAccount(mobile);
            // The timestamp is in epoch milliseconds. LoginHistoryFragment sorts by it, newest
            // first.
            sdk.setTimestamp(System.currentTimeMillis());
            FendedexAppPrefs.saveAndUpdateLoginHistory(sdk);
        }
        FendedexApp.toast(getString(R.string.login_success));
        finish();
    }
}
