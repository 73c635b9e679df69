/*
 * Confirms the user's bound mobile with a voice verification code before the user can set new
 * security questions. When the user asks for a code, accountService sends it. A send result with
 * isIs_send true starts a background thread that posts a countdown to the main-thread handler, and
 * the handler drives the code button's label and enabled state. An SMS broadcast receiver
 * registered in onCreate can fill in the code field automatically. On Next, the typed code is
 * checked through accountService; a true result opens SetSafeQuestionActivity and finishes this
 * screen. onDestroy interrupts the countdown thread and unregisters the receiver.
 */
package cn.fendedex.yyg.activity.profile.security;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.BaseActivity;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.AccountService;
import cn.fendedex.yyg.http.vo.model.user.BooleanModel;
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
 * 修改密保问题前的手机验证码确认
 */
public class ModifyQuestionCheckActivity extends BaseActivity
        implements OnTaskResultListener, View.OnClickListener {

    private static final String CLASS_NAME = ModifyQuestionCheckActivity.class.getSimpleName();

    /**
     * Kept apart from the 0 to 4 message codes so its what value cannot collide with them.
     */
    private static final int RESPONSE_ERROR = 2000;

    private SmsReceiver smsReceiver; // 短信接收广播接收者

    private EditText authCodeEdit;

    private Button getAuthCodeBtn;

    private Button nextButton;

    private TextView voiceTipsView; // 没有接收到短信验证码的提示

    /**
     * Gets this activity, which is the OnTaskResultListener whose onProcessData and onException
     * below take the send and check results.
     */
    private AccountService accountService = new AccountService(this);

    private String account; // 用户账号

    private int authMethod = 1;

    private static final int AUTH_CODE_TIME = 0; // 显示60秒倒计时

    private static final int SEND_AUTH_CODE_SUCCESS = 1; // 验证码发送成功

    private static final int SEND_AUTH_CODE_FAILURE = 2; // 验证码发送失败

    private static final int CHECK_SUCCESS = 3; // 验证成功

    private static final int CHECK_FAILURE = 4; // 验证失败

    private TextView tv_phone;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread. handleMessage can therefore touch views even when messages come from the countdown
     * thread.
     */
    Handler handler = new Handler() {

        @SuppressLint("ResourceAsColor")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTH_CODE_TIME:
                    // arg1 holds the seconds left. Values 60 down to 1 show, for example, "(45)"
                    // after the label with the button disabled. A value of 0 restores the plain
                    // label and enables the button, but the grey text stays until the thread's
                    // final runOnUiThread.
                    int secondsLeft = msg.arg1;
                    if (secondsLeft > 0) {
                        getAuthCodeBtn.setEnabled(false);
                        getAuthCodeBtn.setText(getString(R.string.get_auth_code) + "(" + secondsLeft + ")");
                    } else {
                        getAuthCodeBtn.setEnabled(true);
                        getAuthCodeBtn.setText(R.string.get_auth_code);
                    }
                    break;

                case SEND_AUTH_CODE_FAILURE:
                    // A refused send enables the button again and turns its text from grey back to
                    // blue.
                    getAuthCodeBtn.setEnabled(true);
                    getAuthCodeBtn.setTextColor(getResources().getColor(R.color.blue_text));
                    FendedexApp.toast("获取短信验证码失败");
                    break;

                case CHECK_SUCCESS:// 验证通过

                    destroyLoading();
                    Intent intent = new Intent(ModifyQuestionCheckActivity.this, SetSafeQuestionActivity.class);
                    startActivity(intent);
                    break;

                case CHECK_FAILURE:

                    destroyLoading();
                    FendedexApp.toast("");
                    break;

                case RESPONSE_ERROR:
                    destroyLoading();
                    FendedexApp.toast("请求响应失败");
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_change_check);

        initView();
        initLocalData();
    }

    protected void initView() {
        setTitle("修改密保问题");
        findViewById(R.id.activity_back_btn).setOnClickListener(this);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        String mobile = FendedexAppPrefs.getUserInfo().getMobile();
        if (!StringUtil.isEmpty(mobile)) {
            // Keeps the first three characters and everything from index 8 on, so an 11-digit
            // 12345678901 shows as 123*****901. It assumes at least 8 characters.
            String regularMobile = mobile.substring(0,3) + "*****" +mobile.substring(8,mobile.length());
            tv_phone.setText(regularMobile);
        }
        authCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
        getAuthCodeBtn = (Button) findViewById(R.id.get_auth_code_button);
        getAuthCodeBtn.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.bt_next);
        nextButton.setOnClickListener(this);

        voiceTipsView = (TextView) findViewById(R.id.voice_tips_view);
        // The tip puts the voice-code phone number from prefs between two string resources.
        String voiceTip = getResources().getString(R.string.voice_code_tip_start)
                + FendedexAppPrefs.getVoiceVcodePhone() + getResources().getString(R.string.voice_code_tip_end);
        voiceTipsView.setText(voiceTip);
        Utils.limitInputLength(authCodeEdit, 6);
    }

    /**
     * 初始化数据
     */
    protected void initLocalData() {
        // 1> 注册短信接收广播接收者
        smsReceiver = new SmsReceiver(new ISmsReceiveCallback() {
            @Override
            public void call(String phoneNum, String smsContent) {
                // The receiver callback pulls the code out of the message text and types it into
                // the field, so the user can tap Next without copying it.
                String vcode = FendedexUtil.getVcodeFromSms(smsContent);
                if (authCodeEdit != null) {
                    authCodeEdit.setText(vcode);
                }
            }
        });
        // The filter uses the platform's SMS_RECEIVED action. The receiver stays registered until
        // onDestroy, which must unregister this same instance.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.get_auth_code_button: // 获取语音验证码
                SoftKeyboardUtil.hideSoftKeyboard(this);
                // The code goes to the stored account mobile, not to anything typed on this
                // screen. That mobile must therefore be present and pass ValidateUtil before any
                // request is made.
                String mobile = FendedexAppPrefs.getUserInfo().getMobile();
                if (TextUtils.isEmpty(mobile)) {
                    FendedexApp.toast(R.string.hint_input_mobile);
                    return;
                } else if (!ValidateUtil.valiPhoneNumber(mobile)) {
                    FendedexApp.toast(R.string.tip_error_account_format);
                    return;
                }
                // The button stays disabled and grey until the send reply arrives. The countdown
                // end, SEND_AUTH_CODE_FAILURE or a failed request enables it again.
                getAuthCodeBtn.setEnabled(false);
                getAuthCodeBtn.setTextColor(Color.LTGRAY);
                accountService.sendVoiceVcode(mobile);
                break;

            case R.id.bt_next: // 下一步
                // Only emptiness is checked here; whether the code is correct is left to
                // checkVoiceVcode.
                String authCode = authCodeEdit.getText().toString();
                if (TextUtils.isEmpty(authCode)) {
                    FendedexApp.toast(R.string.tip_input_auth_code);
                    return;
                }
                String account = FendedexAppPrefs.getUserInfo().getMobile();
                if (TextUtils.isEmpty(account)) {
                    FendedexApp.toast(R.string.hint_input_mobile);
                    return;
                }
                // Loading stays until the check result, onException or onCancel calls
                // destroyLoading.
                showLoading();
                asyncCheck(account, authCode);
                break;

            case R.id.activity_back_btn:
                finish();
                break;


        }
    }

    /**
     * 异步检查验证码
     */
    private void asyncCheck(final String account, final String authCode) {
        showLoading();
        accountService.checkVoiceVcode(account, authCode);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (codeThread != null) {
            // Interrupting wakes the countdown from Thread.sleep into its catch, which ends the
            // loop, so no more messages are posted for this destroyed screen.
            codeThread.interrupt();
        }
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void onCancel(int action, Object... params) {
        // A cancelled request only dismisses the loading, so a disabled code button stays
        // disabled.
        destroyLoading();
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        SendSmsCodeModel res;
        switch (action) {
            // SMS and voice code results both carry a SendSmsCodeModel and start the same
            // countdown. Null data does nothing, so the button stays disabled.
            case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE:
                if (data != null) {
                    res = (SendSmsCodeModel) data;
                    waitForCode(res);
                }
                break;

            case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE:
                if (data != null) {
                    res = (SendSmsCodeModel) data;
                    waitForCode(res);
                }
                break;

            case AccountService.ACCOUNT_ACTION_CHECK_VOICE_CODE:
                // Loading is dismissed first for every voice-code check result, even with null
                // data. Only getOk() true moves on to setting new questions.
                destroyLoading();
                if (data != null) {
                    BooleanModel model = (BooleanModel) data;
                    if (model.getOk()) {
                        gotoSetQuestionPage();
                    } else {
                        FendedexApp.toast("验证码错误");
                    }


                }
                break;

        }
    }




    private void gotoSetQuestionPage() {
        Intent intent = new Intent(this, SetSafeQuestionActivity.class);
        startActivity(intent);
        // Finishing means that going back from the question screen does not return to this code
        // check.
        finish();
    }

    /** The countdown, interrupted when the screen is destroyed. */
    private Thread codeThread;

    /**
     * Starts a new thread for each send result and stores it in codeThread for onDestroy to
     * interrupt.
     */
    private void waitForCode(final SendSmsCodeModel res) {
        codeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (res.isIs_send()) {
                    handler.sendEmptyMessage(SEND_AUTH_CODE_SUCCESS);
                    // Counting from 60 down to 0 inclusive posts 61 ticks one second apart, so the
                    // button comes back after about 61 seconds.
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
                        // After the last sleep, the text colour goes back to blue on the main
                        // thread, since the 0 tick only re-enabled the button.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getAuthCodeBtn.setTextColor(getResources().getColor(R.color.blue_text));
                                getAuthCodeBtn.setEnabled(true);
                            }
                        });
                    } catch (InterruptedException e) {
                    }
                } else {
                    // A refused send shows the reply's message and gives the button back through
                    // the handler.
                    FendedexApp.toast(res.getMsg());
                    handler.sendEmptyMessage(SEND_AUTH_CODE_FAILURE);
                }
            }
        });
        codeThread.start();
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        destroyLoading();
        // A failed code request gives the button back, as a failed send does.
        if (action == AccountService.ACCOUNT_ACTION_SEND_SMS_CODE
                || action == AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE) {
            getAuthCodeBtn.setEnabled(true);
            getAuthCodeBtn.setTextColor(getResources().getColor(R.color.blue_text));
        }
        // Every failed request, whether send or check, ends here with the exception message shown.
        FendedexApp.toast(exception.getMessage());
    }

}
