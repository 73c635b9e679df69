/*
 * Lets a user set a payment password after proving the phone number with a voice or SMS code.
 * initView fills and, when a number is passed in, locks the phone field, while initLocalData
 * registers an SMS listener that copies an incoming code into the code field. onClick validates
 * input before asking AccountService to send a code or save the password, and AccountService
 * reports back through onProcessData, onException and onCancel. A successful code send starts a
 * worker thread that posts a one-per-second countdown to the handler, which updates the code
 * button. onDestroy stops that thread and unregisters the SMS listener.
 */
package cn.fendedex.yyg.activity.profile;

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
 * 设置支付密码
 */
public class SetPayPwdActivity extends BaseProfileActivity implements
        View.OnClickListener, OnTaskResultListener {

    /**
     * Message.what codes read by the handler; AUTH_CODE_TIME carries the seconds left in arg1.
     */
    private static final int AUTH_CODE_TIME = 0;
    private static final int SEND_AUTH_CODE_SUCCESS = 1;
    private static final int SEND_AUTH_CODE_FAILURE = 2;
    private static final int SET_PAY_PWD_SUCCESS = 3;
    private static final int SET_PAY_PWD_FAILURE = 4;
    /**
     * True while the pay password field masks its text; switchPwdTextVisible flips it on each tap.
     */
    private boolean isHidden = true;

    /**
     * Delivery method used by the send-code link and passed to setPayPassword: 1 means voice, 0
     * means SMS, toggled by auth_switch_button.
     */
    private int authMethod = 1;  //默认语音验证方式  为1

    private ImageButton backBtn;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private Button getAuthCodeBtn;
    private EditText payPwdEdit;
    private Button submitBtn;
    private ImageView showPwdView;
    /**
     * Number passed in by the caller; when non-empty it replaces the phone field's text in every
     * request, since the field then holds only a masked copy.
     */
    private String account_mobile;
    private SmsReceiver smsReceiver;
    private TextView voice_tips_view;
    private LinearLayout auth_switch_layout;
    private TextView auth_switch_textview;
    private ImageView auth_switch_button;

    /**
     * Built with this activity as its listener, so each request's outcome arrives in
     * onProcessData, onException or onCancel with the matching action code.
     */
    private AccountService accountService = new AccountService(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int createContentView() {
        return R.layout.activity_set_pay_pwd;
    }

    @Override
    protected void initView() {
        account_mobile = getIntent().getStringExtra("account_mobile");

        backBtn = (ImageButton) findViewById(R.id.activity_back_btn);
        backBtn.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);

        // The stored user's mobile prefills the field first; a non-empty account_mobile below
        // overwrites it.
        MemberInfo info = FendedexAppPrefs.getUserInfo();
        if (info != null && StringUtil.isNotEmpty(info.getMobile())) {
            phoneEdit.setText(info.getMobile());
            Utils.moveCursorToLast(phoneEdit);
        }
        // Keeps the first three characters and everything from index 8 on, so 13812345678 becomes
        // 138*****678; the field is then disabled so the masked text cannot be edited.
        if (StringUtil.isNotEmpty(account_mobile)) {
            //中间五位用*代替
            String regular = account_mobile.substring(0, 3) + "*****" + account_mobile.substring(8, account_mobile.length());
            phoneEdit.setText(regular);
            phoneEdit.setEnabled(false);
        }

        authCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
        payPwdEdit = (EditText) findViewById(R.id.pay_pwd_edit);

        getAuthCodeBtn = (Button) findViewById(R.id.get_auth_code_button);
        getAuthCodeBtn.setOnClickListener(this);

        submitBtn = (Button) findViewById(R.id.submit_button);
        submitBtn.setOnClickListener(this);

        showPwdView = (ImageView) findViewById(R.id.show_pwd);
        showPwdView.setOnClickListener(this);

        this.voice_tips_view = (TextView) findViewById(R.id.voice_tips_view);
        this.auth_switch_layout = (LinearLayout) findViewById(R.id.auth_switch_layout);
        this.auth_switch_textview = (TextView) findViewById(R.id.auth_switch_textview);
        this.auth_switch_textview.setOnClickListener(this);
        this.auth_switch_button = (ImageView) findViewById(R.id.auth_switch_button);
        this.auth_switch_button.setOnClickListener(this);

        // Tip text is the voice-code phone number from prefs placed between the start and end
        // resource strings.
        String voiceTip = this.getResources().getString(R.string.voice_code_tip_start)
                + FendedexAppPrefs.getVoiceVcodePhone()
                + this.getResources().getString(R.string.voice_code_tip_end);
        this.voice_tips_view.setText(voiceTip);

        setTitle("设置支付密码");
        // Caps the code at 6 characters, the phone at 11 and the pay password at 16.
        Utils.limitInputLength(authCodeEdit, 6);
        Utils.limitInputLength(phoneEdit, 11);
        Utils.limitInputLength(payPwdEdit, 16);
    }

    @Override
    protected void initLocalData() {
        // The callback extracts the code from each received SMS and writes it into the code field
        // so the user need not type it.
        smsReceiver = new SmsReceiver(new ISmsReceiveCallback() {
            @Override
            public void call(String phoneNum, String sms) {
                String vcode = FendedexUtil.getVcodeFromSms(sms);
                if (authCodeEdit != null) {
                    authCodeEdit.setText(vcode);
                }
            }
        });
        // 注册系统短信广播
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    protected void initRemoteData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button requests a voice code whatever authMethod holds; it is greyed and
            // disabled until a countdown tick or a failure message enables it again.
            case R.id.get_auth_code_button:  //获取验证码
                SoftKeyboardUtil.hideSoftKeyboard(this);
                String mobile = "";
                // account_mobile wins because the field shows only the masked number when it is
                // set.
                if (StringUtil.isNotEmpty(account_mobile)) {
                    mobile = account_mobile;
                } else {
                    mobile = phoneEdit.getText().toString();
                }
                if (StringUtil.isNotEmpty(account_mobile)) {
                    mobile = account_mobile;
                }
                if (TextUtils.isEmpty(mobile)) {
                    FendedexApp.toast(getString(R.string.hint_input_mobile));
                } else if (!ValidateUtil.valiPhoneNumber(mobile)) {
                    FendedexApp.toast(getString(R.string.tip_error_account_format));
                } else {
                    getAuthCodeBtn.setEnabled(false);
                    getAuthCodeBtn.setTextColor(Color.LTGRAY);
                    accountService.sendVoiceVcode(mobile);
                }
                break;
            // The link sends by authMethod, voice when 1 and SMS with the "paypwd" purpose when 0,
            // and swaps the switch row for the disabled code button that will show the countdown.
            case R.id.auth_switch_textview: //按当前验证方式发送验证码
                SoftKeyboardUtil.hideSoftKeyboard(SetPayPwdActivity.this);
                String accountStr;
                if (StringUtil.isNotEmpty(account_mobile)) {
                    accountStr = account_mobile;
                } else {
                    accountStr = phoneEdit.getText().toString();
                }
                if (TextUtils.isEmpty(accountStr)) {
                    FendedexApp.toast(R.string.hint_input_mobile);
                } else if (!ValidateUtil.valiPhoneNumber(accountStr)) {
                    FendedexApp.toast(R.string.tip_error_account_format);
                } else {
                    SetPayPwdActivity.this.auth_switch_layout.setVisibility(View.GONE);
                    SetPayPwdActivity.this.getAuthCodeBtn.setVisibility(View.VISIBLE);
                    SetPayPwdActivity.this.getAuthCodeBtn.setEnabled(false);
                    SetPayPwdActivity.this.getAuthCodeBtn.setTextColor(Color.LTGRAY);
                    if (authMethod == 1) {
                        FendedexApp.toast("语音验证");
                        accountService.sendVoiceVcode(accountStr);
                    } else {
                        FendedexApp.toast("短信验证");
                        accountService.sendSmsVcode(accountStr, "paypwd");
                    }
                }
                break;
            case R.id.auth_switch_button: //切换验证方式
                // Only the method, label and voice tip change here; nothing is sent until the link
                // is tapped.
                if (authMethod == 1) {
                    authMethod = 0;
                    auth_switch_textview.setText("短信验证码");
                    voice_tips_view.setVisibility(View.GONE);
                } else {
                    authMethod = 1;
                    auth_switch_textview.setText("语音验证码");
                    voice_tips_view.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.submit_button:
                // With account_mobile set the field text is masked, so the real number is
                // substituted before validation.
                String phone = phoneEdit.getText().toString();
                if (StringUtil.isNotEmpty(account_mobile)) {
                    phone = account_mobile;
                }
                String authCode = authCodeEdit.getText().toString();
                String payPassword = payPwdEdit.getText().toString();

                // The loading dialog opens only after every check passes; onProcessData,
                // onException or onCancel closes it.
                if (handlePhoneInput(phone, authCode, payPassword)) {
                    showLoading();
                    // The uid comes from the stored user info, and authMethod tells the server
                    // which kind of code was sent.
                    accountService.setPayPassword(FendedexAppPrefs.getUserInfo().getUid(), 0,
                            "", payPassword, phone, authCode, authMethod);
                }
                break;
            case R.id.show_pwd:
                switchPwdTextVisible();
                break;
            case R.id.activity_back_btn:
                back();
                break;
        }
    }

    /**
     * 判断用户输入的三个内容是否有效
     */
    public boolean handlePhoneInput(String account, String authCode, String paypwd) {
        // Checks run in order and stop at the first failure, so exactly one toast names the first
        // problem; the result is true only when the phone is present and well formed, the code is
        // present and the password is present and well formed.
        boolean valid = false;
        if (TextUtils.isEmpty(account)) {
            FendedexApp.toast(getString(R.string.hint_input_mobile));
        } else if (!ValidateUtil.valiPhoneNumber(account)) {
            FendedexApp.toast(getString(R.string.tip_error_account_format));
        } else if (TextUtils.isEmpty(authCode)) {
            FendedexApp.toast(getString(R.string.tip_input_auth_code));
        } else if (TextUtils.isEmpty(paypwd)) {
            FendedexApp.toast(getString(R.string.tip_input_pay_password));
        } else if (!ValidateUtil.valiPassword(paypwd)) {
            FendedexApp.toast(getString(R.string.tip_error_pay_password_format));
        } else {
            valid = true;
        }

        return valid;
    }

    private void switchPwdTextVisible() {
        if (isHidden) {
            // Hidden means the password transformation is active, so this branch shows plain text
            // and the open-eye icon.
            payPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            showPwdView.setImageResource(R.drawable.password_visible);
        } else {
            payPwdEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            showPwdView.setImageResource(R.drawable.password_invisible);
        }
        isHidden = !isHidden;
        // The field is redrawn with the new transformation and the cursor is put back at the end
        // of the text.
        payPwdEdit.postInvalidate();
        Utils.moveCursorToLast(payPwdEdit);
    }


    // 执行handle message中定义的任务
    Handler handler = new Handler() {
        @Override
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the loading dialog first, including SEND_AUTH_CODE_SUCCESS,
            // which has no case of its own, and each countdown tick.
            destroyLoading();
            switch (msg.what) {
                // arg1 holds the seconds left. At 0 the button is enabled again with its plain
                // label.
                case AUTH_CODE_TIME:
                    // 发送验证码，倒计时
                    int time = msg.arg1;
                    // With arg1 = 60 the label reads the code text followed by (60); counting
                    // down, the tick with arg1 = 0 takes the else branch.
                    if (time > 0) {
                        getAuthCodeBtn.setEnabled(false);
                        getAuthCodeBtn.setText(getString(R.string.get_auth_code) + "(" + time + ")");
                    } else {
                        getAuthCodeBtn.setEnabled(true);
                        getAuthCodeBtn.setText(R.string.get_auth_code);

                    }
                    break;
                case SEND_AUTH_CODE_FAILURE:
                    // 发送验证码失败
                    getAuthCodeBtn.setEnabled(true);
                    getAuthCodeBtn.setTextColor(getResources().getColor(R.color.blue_text));
                    FendedexApp.toast("获取短信验证码失败");
                    break;
                case SET_PAY_PWD_SUCCESS:
                    // Same outcome as a true set-pay-password result: record that a pay password
                    // exists, then close the page.
                    FendedexAppPrefs.setIsPayPassword(true);
                    FendedexApp.toast("设置支付密码成功");
                    finish();
                    break;
                case SET_PAY_PWD_FAILURE:
                    // 设置支付密码失败
                    FendedexApp.toast("设置支付密码失败: " + msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // interrupt wakes the countdown from sleep; the InterruptedException is caught and the
        // thread ends, so no further ticks are posted and the closing UI switch is skipped.
        if (codeThread != null) {
            codeThread.interrupt();
        }
        // 反注册短信广播
        unregisterReceiver(smsReceiver);
    }

    /**
     * ACCOUNT_ACTION_SET_PAYPASSWORD is the set-password request. Cancelling it only closes the
     * loading dialog.
     */
    @Override
    public void onCancel(int action, Object... params) {
        switch (action) {
            case AccountService.ACCOUNT_ACTION_SET_PAYPASSWORD:
                // 取消时关闭加载框
                destroyLoading();
                break;

            default:
                break;
        }
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        switch (action) {
            case AccountService.ACCOUNT_ACTION_SET_PAYPASSWORD:
                destroyLoading();
                // data is a Boolean; false leaves the page open with no message, while true
                // records the pay password and closes the page.
                if ((Boolean) data) {
                    FendedexAppPrefs.setIsPayPassword(true);
                    FendedexApp.toast("设置支付密码成功");
                    finish();
                }
                break;
            //验证码发送
            case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE:
                // Both code actions deliver a SendSmsCodeModel, and waitForCode uses its is_send
                // flag to choose between a countdown and a failure report.
                if (data != null) {
                    final SendSmsCodeModel res = (SendSmsCodeModel) data;
                    waitForCode(res);
                }
                break;
            //验证码发送
            case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE:
                if (data != null) {
                    final SendSmsCodeModel res = (SendSmsCodeModel) data;
                    waitForCode(res);
                }
                break;
        }
    }

    /** The countdown, interrupted when the screen is destroyed. */
    private Thread codeThread;

    private void waitForCode(final SendSmsCodeModel res) {
        // Each call makes a new thread and stores it in codeThread, the one onDestroy interrupts.
        codeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // On success the loop posts 61 ticks, 60 down to 0, sleeping one second after
                // each, so the countdown runs about 61 seconds.
                if (res.isIs_send()) {
                    handler.sendEmptyMessage(SEND_AUTH_CODE_SUCCESS);
                    int second = 60;
                    try {
                        while (second >= 0) {
                            Message msg = Message.obtain();
                            msg.arg1 = second;
                            msg.what = AUTH_CODE_TIME;
                            handler.sendMessage(msg);
                            second--;
                            Thread.sleep(1000);
                        }

                        // View changes must run on the UI thread; after the countdown the code
                        // button is hidden and the switch row shown, so the next request goes
                        // through the link with the chosen method.
                        SetPayPwdActivity.this.runOnUiThread(new Runnable() {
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
                } else {
                    // When is_send is false, the server's message is shown and the failure message
                    // restores the button.
                    FendedexApp.toast(res.getMsg());
                    handler.sendEmptyMessage(SEND_AUTH_CODE_FAILURE);
                }
            }
        });
        codeThread.start();
    }

    /**
     * A failed set-password request shows the error; a failed code request gives the button back.
     */
    @Override
    public void onException(int action, Exception exception, Object... params) {
        switch (action) {
            case AccountService.ACCOUNT_ACTION_SET_PAYPASSWORD:
                // 设置支付密码失败
                destroyLoading();
                // The exception's message is appended to the failure text.
                FendedexApp.toast("设置支付密码失败: " + exception.getMessage());
                break;
            case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE:
            case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE:
                // Posted through the handler, so the button change and destroyLoading run in
                // handleMessage like every other code-button update.
                handler.sendEmptyMessage(SEND_AUTH_CODE_FAILURE);
                break;

            default:
                break;
        }
    }
}
