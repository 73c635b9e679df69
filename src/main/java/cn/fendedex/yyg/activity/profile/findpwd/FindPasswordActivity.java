/*
 * Runs a password-reset screen: the user gives a phone number, asks AccountService for a
 * verification code by voice or SMS, then submits the code with a new password. Service results
 * come back through the OnTaskResultListener methods. A successful code request starts a
 * background countdown thread that posts ticks to the main-thread handler, which updates the
 * request button; when the countdown ends, the button gives way to the voice/SMS switch row. An
 * SMS receiver registered in initLocalData and unregistered in onDestroy copies codes from
 * incoming messages into the code field. When the launching Intent carries an account mobile, that
 * number is used for every request instead of the phone field's text.
 */
package cn.fendedex.yyg.activity.profile.findpwd;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.login.BaseLoginActivity;
import cn.fendedex.yyg.entity.client.MemberInfo;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.AccountService;
import cn.fendedex.yyg.http.vo.model.user.SendSmsCodeModel;
import cn.fendedex.yyg.service.ISmsReceiveCallback;
import cn.fendedex.yyg.service.SmsReceiver;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.FendedexUtil;
import cn.fendedex.yyg.util.SoftKeyboardUtil;
import cn.fendedex.yyg.util.StringUtil;
import cn.fendedex.yyg.util.Utils;
import cn.fendedex.yyg.util.ValidateUtil;

/**
 * 找回密码—首页
 */
public class FindPasswordActivity extends BaseLoginActivity implements View.OnClickListener, OnTaskResultListener {
    /**
     * Handler message codes; AUTH_CODE_TIME carries the seconds left in arg1.
     */
    private static final int AUTH_CODE_TIME = 0;
    private static final int SEND_AUTH_CODE_SUCCESS = 1;
    private static final int SEND_AUTH_CODE_FAILURE = 2;
    private static final int SET_NEW_PASSWORD_SUCCESS = 3;
    private static final int SET_NEW_PASSWORD_FAILURE = 4;

    /**
     * True while the new-password field masks its text; switchPwdTextVisible flips it after each
     * toggle.
     */
    private boolean isHidden = true;

    private TextView titleView;
    private ImageButton leftBtn;
    private EditText phoneEdit, authCodeEdit, newPwdEdit;
    private Button getAuthCodeBtn, submitBtn;
    private ImageView showPwdView;
    private TextView voice_tips_view;
    /**
     * Passed to setPassword with the code, and flipped between 1 and 0 by auth_switch_button.
     */
    private int authMethod = 1; //0sms 验证码 1voice验证码 默认值为1
    private LinearLayout auth_switch_layout;
    private TextView auth_switch_textview;
    private ImageView auth_switch_button;

    /**
     * Mobile from the launching Intent's extras; when empty, the phone field's text is used
     * instead.
     */
    private String account_mobile;
    private SmsReceiver smsReceiver;

    /**
     * Its send-code and set-password actions are matched by their AccountService constants in
     * onProcessData and onException.
     */
    private AccountService accountService = new AccountService(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Fills the phone field from the stored member info only while the field is empty, so a
        // typed number or the masked account number set in initView is kept.
        MemberInfo info = FendedexAppPrefs.getUserInfo();
        if (info != null && StringUtil.isNotEmpty(info.getMobile()) && StringUtil.isEmpty(phoneEdit.getText().toString())) {
            phoneEdit.setText(info.getMobile());   //给手机号码设置默认值
            Utils.moveCursorToLast(phoneEdit);   //光标移动到末尾
        }
        super.onResume();
    }

    @Override
    protected int createContentView() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initView() {
        Bundle bundle = this.getIntent().getExtras();
        // A missing key gives an empty string, which leaves the phone field editable.
        account_mobile = bundle.getString(FindPasswordState.ACCOUNT_MOBILE, "");
        titleView = (TextView) findViewById(R.id.activity_title);
        titleView.setText(R.string.forget_password);
        leftBtn = (ImageButton) findViewById(R.id.activity_back_btn);
        leftBtn.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.phone_edit);

        if (StringUtil.isNotEmpty(account_mobile)) {//手机账号中间5位用*号暗文显示，保留前3位和第9位起的数字
            // For 13812345678, substring(0,3) gives 138 and substring(8) gives 678, shown as
            // 138*****678; disabling the field and reading account_mobile on click keep the masked
            // text from being sent.
            String regular = account_mobile.substring(0, 3) + "*****" + account_mobile.substring(8, account_mobile.length());
            phoneEdit.setText(regular);
            phoneEdit.setEnabled(false);
        }

        authCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
        newPwdEdit = (EditText) findViewById(R.id.new_password_edit);


        getAuthCodeBtn = (Button) findViewById(R.id.get_auth_code_button);
        getAuthCodeBtn.setOnClickListener(this);

        submitBtn = (Button) findViewById(R.id.submit_button);
        submitBtn.setOnClickListener(this);

        showPwdView = (ImageView) findViewById(R.id.show_pwd);
        showPwdView.setOnClickListener(this);

        voice_tips_view = (TextView) findViewById(R.id.voice_tips_view);

        auth_switch_layout = (LinearLayout) findViewById(R.id.auth_switch_layout);
        auth_switch_textview = (TextView) findViewById(R.id.auth_switch_textview);
        auth_switch_textview.setOnClickListener(this);
        auth_switch_button = (ImageView) findViewById(R.id.auth_switch_button);
        auth_switch_button.setOnClickListener(this);

        // The voice tip puts the calling number stored in prefs between two string resources.
        String voiceTip = getResources().getString(R.string.voice_code_tip_start) + FendedexAppPrefs.getVoiceVcodePhone() + getResources().getString(R.string.voice_code_tip_end);
        voice_tips_view.setText(voiceTip);

        // Caps input at 11 characters for the mobile, 6 for the code and 16 for the password.
        Utils.limitInputLength(phoneEdit, 11);
        Utils.limitInputLength(authCodeEdit, 6);
        Utils.limitInputLength(newPwdEdit, 16);
    }

    @Override
    protected void initLocalData() {
        // Each received SMS is parsed for a code, which replaces the code field's text.
        smsReceiver = new SmsReceiver(new ISmsReceiveCallback() {
            @Override
            public void call(String phoneNum, String smsContent) {
                String vcode = FendedexUtil.getVcodeFromSms(smsContent);
                if (authCodeEdit != null) {
                    authCodeEdit.setText(vcode);
                }
            }
        });

        // Registered here for incoming SMS broadcasts; onDestroy must unregister the same
        // receiver.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    protected void initRemoteData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button always requests a voice code, whatever authMethod holds; it stays grey
            // and disabled until a failure or the end of the countdown enables it again.
            case R.id.get_auth_code_button:
                SoftKeyboardUtil.hideSoftKeyboard(this);
                String mobile = "";
                if (StringUtil.isNotEmpty(account_mobile)) {
                    mobile = account_mobile;
                } else {
                    mobile = phoneEdit.getText().toString();
                }
                if (StringUtil.isNotEmpty(account_mobile)) {
                    mobile = account_mobile;
                }
                if (TextUtils.isEmpty(mobile)) {
                    FendedexApp.toast(R.string.hint_input_mobile);
                    return;
                }
                if (!ValidateUtil.valiPhoneNumber(mobile)) {
                    FendedexApp.toast(R.string.tip_error_account_format);
                    return;
                }
                this.getAuthCodeBtn.setEnabled(false);
                this.getAuthCodeBtn.setTextColor(Color.LTGRAY);
                accountService.sendVoiceVcode(mobile);

                break;
            // Sends the reset request only when every check in handlePhoneInput passes; the
            // outcome arrives in onProcessData or onException.
            case R.id.submit_button:
                String phone = "";
                if (StringUtil.isNotEmpty(account_mobile)) {
                    phone = account_mobile;
                } else {
                    phone = phoneEdit.getText().toString();
                }
                String authCode = authCodeEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                if (handlePhoneInput(phone, authCode, newPwd)) {
                    accountService.setPassword(phone, authCode, newPwd, this.authMethod);
                }
                break;
            case R.id.show_pwd:
                switchPwdTextVisible();
                break;
            case R.id.activity_back_btn:
                back();
                break;
            // Validates the number, hides the switch row, shows the request button disabled, and
            // then asks for a voice code when authMethod is 1 or an SMS code tagged findpwd when
            // it is 0.
            case R.id.auth_switch_textview:
                SoftKeyboardUtil.hideSoftKeyboard(this);
                String accountStr = "";
                if (StringUtil.isNotEmpty(account_mobile)) {
                    accountStr = account_mobile;
                } else {
                    accountStr = phoneEdit.getText().toString();
                }
                if (TextUtils.isEmpty(accountStr)) {
                    FendedexApp.toast(R.string.hint_input_mobile);
                    return;
                }
                if (!ValidateUtil.valiPhoneNumber(accountStr)) {
                    FendedexApp.toast(R.string.tip_error_account_format);
                    return;
                }
                auth_switch_layout.setVisibility(View.GONE);
                getAuthCodeBtn.setVisibility(View.VISIBLE);

                getAuthCodeBtn.setEnabled(false);
                getAuthCodeBtn.setTextColor(Color.LTGRAY);
                if (this.authMethod == 1) {
                    //语音验证码发送
                    FendedexApp.toast("语音验证");
                    accountService.sendVoiceVcode(accountStr);
                } else {
                    //短信验证码发送
                    FendedexApp.toast("短信验证");
                    accountService.sendSmsVcode(accountStr, "findpwd");
                }
                break;
            // Only changes the chosen method, its label and the voice tip; nothing is sent until
            // the switch text is tapped.
            case R.id.auth_switch_button:
                if (this.authMethod == 1) {
                    //切换到短信验证
                    this.authMethod = 0;
                    auth_switch_textview.setText("短信验证码");
                    voice_tips_view.setVisibility(View.GONE);
                } else {
                    //切换到语音验证
                    this.authMethod = 1;
                    auth_switch_textview.setText("语音验证码");
                    voice_tips_view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Checks run in order and stop at the first failure, which is shown as a toast. Returns true
     * only when the number is present and valid, the code is non-empty, and the password is
     * present and passes the format rule.
     */
    public boolean handlePhoneInput(String account, String authCode, String pwd) {
        boolean flag = false;
        if (TextUtils.isEmpty(account)) {
            FendedexApp.toast(R.string.hint_input_mobile);
        } else if (!ValidateUtil.valiPhoneNumber(account)) {
            FendedexApp.toast(R.string.tip_error_account_format);
        } else if (TextUtils.isEmpty(authCode)) {
            FendedexApp.toast(R.string.tip_input_auth_code);
        } else if (TextUtils.isEmpty(pwd)) {
            FendedexApp.toast(R.string.tip_input_password);
        } else if (!ValidateUtil.valiPassword(pwd)) {
            FendedexApp.toast(R.string.tip_error_password_format);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * When the text is masked, switches to plain text and the visible icon, and back otherwise;
     * then moves the cursor to the end of the field.
     */
    private void switchPwdTextVisible() {
        if (this.isHidden) {
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdView.setImageResource(R.drawable.password_visible);
        } else {
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdView.setImageResource(R.drawable.password_invisible);
        }
        this.isHidden = !this.isHidden;
        newPwdEdit.postInvalidate();
        Utils.moveCursorToLast(newPwdEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the countdown makes its sleep throw, which ends the thread so no more ticks
        // reach the handler after the screen is gone.
        if (codeThread != null) {
            codeThread.interrupt();
        }

        // Pairs with the registerReceiver call in initLocalData.
        unregisterReceiver(smsReceiver);
    }

    /**
     * @see OnTaskResultListener
     */
    @Override
    public void onCancel(int action, Object... params) {
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        switch (action) {
            case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE:
                if (data != null) {
                    SendSmsCodeModel res = (SendSmsCodeModel) data;
                    // SMS and voice code results both deliver a SendSmsCodeModel and share the same
                    // countdown path.
                    waitForCode(res);
                }
                break;
            case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE:
                if (data != null) {
                    SendSmsCodeModel res = (SendSmsCodeModel) data;
                    waitForCode(res);
                }
                break;
            case AccountService.ACCOUNT_ACTION_SET_PASSWORD:
                // The set-password result is a Boolean; on true the screen toasts and closes, and
                // on false nothing happens here.
                boolean flag = (Boolean) data;
                if (flag) {
                    FendedexApp.toast("设置新密码成功");
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /** The countdown, interrupted when the screen is destroyed. */
    private Thread codeThread;

    /**
     * Runs on a new thread so the one-second sleeps do not block the UI; the thread is kept in
     * codeThread so onDestroy can interrupt it.
     */
    private void waitForCode(final SendSmsCodeModel res) {
        codeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A refused request shows the server message and lets the handler enable the
                // button again, with no countdown.
                if (res.isIs_send()) {
                    handler.sendEmptyMessage(SEND_AUTH_CODE_SUCCESS);
                } else {
                    FendedexApp.toast(res.getMsg());
                    handler.sendEmptyMessage(SEND_AUTH_CODE_FAILURE);
                    return;
                }
                // Counting from 60 down to 0 posts 61 ticks one second apart; the tick with 0
                // makes the handler restore the button text.
                int time = 60;
                try {
                    while (time >= 0) {
                        Message msg = Message.obtain();
                        msg.arg1 = time;
                        msg.what = AUTH_CODE_TIME;
                        handler.sendMessage(msg);
                        time--;
                        Thread.sleep(1000);
                    }

                    // After the last tick, views are changed on the UI thread: the request button
                    // is hidden and the switch row shown, so the next request goes through the
                    // switch.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            auth_switch_layout.setVisibility(View.VISIBLE);
                            getAuthCodeBtn.setVisibility(View.GONE);

                            getAuthCodeBtn.setTextColor(getResources().getColor(R.color.blue_text));
                            getAuthCodeBtn.setEnabled(true);
                        }
                    });
                } catch (InterruptedException e) {
                }
            }
        });
        codeThread.start();
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        switch (action) {
            case AccountService.ACCOUNT_ACTION_SET_PASSWORD:
                FendedexApp.toast("设置新密码失败: " + exception.getMessage());
                break;
            case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE:
            case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE:
                handler.sendEmptyMessage(SEND_AUTH_CODE_FAILURE);
                break;
            default:
                break;
        }
    }

    /**
     * Created as a field on the main thread, so its messages are handled there and may change
     * views; the countdown thread and onException post to it.
     */
    Handler handler = new Handler() {
        @SuppressLint("ResourceAsColor")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTH_CODE_TIME:
                    int t = msg.arg1;
                    // While time remains, the button shows its label with the count, e.g. "(42)";
                    // at 0 it is enabled again and the voice tip is hidden.
                    if (t > 0) {
                        getAuthCodeBtn.setEnabled(false);
                        getAuthCodeBtn.setText(getString(R.string.get_auth_code) + "(" + t + ")");
                    } else {

                        getAuthCodeBtn.setEnabled(true);
                        getAuthCodeBtn.setText(R.string.get_auth_code);

                        voice_tips_view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case SEND_AUTH_CODE_SUCCESS:
                    break;
                case SEND_AUTH_CODE_FAILURE:
                    // Enables the button again and restores its blue text after a failed or
                    // refused code request.
                    getAuthCodeBtn.setEnabled(true);
                    getAuthCodeBtn.setTextColor(getResources().getColor(R.color.blue_text));
                    FendedexApp.toast("获取短信验证码失败");
                    break;
                case SET_NEW_PASSWORD_SUCCESS:
                    FendedexApp.toast("设置新密码成功");
                    finish();
                    break;
                case SET_NEW_PASSWORD_FAILURE:
                    FendedexApp.toast("设置新密码失败: " + msg.obj);
                    break;
                default:
                    break;
            }
        }

    };
}
