/*
 * Lets the user bind a phone number to the account, or replace the one already stored in
 * preferences, by requesting a voice or SMS verification code and submitting it. Click handlers in
 * onClick check the input, grey out the matching code button and ask AccountService for a code.
 * Replies arrive in onProcessData, which passes them to waitForCode. waitForCode starts a
 * background thread that posts a countdown from 60 to 0 through handler, then brings back the
 * method switch. Tab values 10 and 11 keep the old-number and new-number controls apart, and the
 * submit button sends the codes through updateMobile.
 */
package cn.fendedex.yyg.activity.profile;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.profile.security.SetSafeQuestionActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The action constants in onProcessData, onCancel and onException tell which accountService
 * request finished, so each callback switches on that code.
 */
public class MoblieBindActivity extends BaseProfileActivity implements
        View.OnClickListener , OnTaskResultListener {

	private EditText phoneEdit;
	private EditText authCodeEdit;

    private EditText oldPhoneEdit;
    private EditText oldAuthCodeEdit;

	private ImageButton backBtn;
	private Button submitBtn;
	private Button getAuthCodeBtn;
    private Button oldGetAuthCodeBtn;

    /**
     * Tags sent with the tab-aware requests and read back from the reply's "tab" field, so
     * waitForCode can pick which button's countdown and which switch to update.
     */
    private final int OLD_MOBILE_AUTH_CODE_TAB = 10;
    private final int MOBILE_AUTH_CODE_TAB = 11;
	
	/**
	 * Created and registered only in first-bind mode, and onDestroy unregisters it under the same
	 * condition.
	 */
	private SmsReceiver smsReceiver = null;

    private  LinearLayout auth_switch_layout;
    private  TextView auth_switch_textview;
    private  ImageView auth_switch_button;
    /**
     * 1 selects a voice code and 0 an SMS code when auth_switch_textview is tapped, and
     * auth_switch_button flips it. It is also passed to updateMobile as the new number's method.
     */
    private  int authMethod = 1;


    private  LinearLayout old_auth_switch_layout;
    private  TextView old_auth_switch_textview;
    private  ImageView old_auth_switch_button;
    /**
     * Same meaning as authMethod, for the number already bound, and only read when
     * isChangeMobileBind is true.
     */
    private  int old_authMethod = 1;

    private TextView voice_tips_view;


	/**
	 * Built with this activity as its result listener, so every request made through it reports
	 * back by action code.
	 */
	private AccountService accountService = new AccountService(this);

    /**
     * Intent extra key: a value of SECURITY_QUESTION_STATE shows the security tip and, after a
     * successful bind, opens SetSafeQuestionActivity.
     */
    public final static String STATE = "state";
    public final static int SECURITY_QUESTION_STATE = 100;

	/**
	 * Stays -1 when the extra is absent, which turns off both security-question behaviours.
	 */
	private int state = -1;

    /**
     * True when preferences already hold a mobile number; it decides whether the old-number
     * fields, the second code and the SMS receiver are used.
     */
    private Boolean isChangeMobileBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int createContentView() {
		return R.layout.activity_bind_mobile;
	}

	@Override
	protected void initView() {
		state = getIntent().getIntExtra(STATE, -1);

		if (state == SECURITY_QUESTION_STATE){
			findViewById(R.id.tv_security_tip).setVisibility(View.VISIBLE);
		}

		// A stored number puts the screen in change mode. The old-number views are only looked up
		// in that mode, so those fields stay null otherwise.
		if(StringUtil.isNotEmpty(FendedexAppPrefs.getUserMobile())){
			isChangeMobileBind = true;
		}

        if(isChangeMobileBind){
            findViewById(R.id.old_mobile_text_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.old_auth_code_text_layout).setVisibility(View.VISIBLE);
            oldPhoneEdit = (EditText)findViewById(R.id.old_phone_edit);
            String mobile = FendedexAppPrefs.getUserMobile();
            if(!StringUtil.isEmpty(mobile)){
                // Masks the middle digits of an 11-digit number by keeping the first three
                // characters and everything from index 8, so 12345678901 shows as 123*****901.
                String regularMobile = mobile.substring(0, 3) + "*****" + mobile.substring(8, mobile.length());
                oldPhoneEdit.setText(regularMobile);
                // Disabled so the masked text can't be edited; the click handlers read the real
                // number from preferences instead.
                oldPhoneEdit.setEnabled(false);
            }

            oldAuthCodeEdit = (EditText)findViewById(R.id.old_auth_code_edit);
            oldGetAuthCodeBtn = (Button)findViewById(R.id.old_get_auth_code_button);
            oldGetAuthCodeBtn.setOnClickListener(this);
            old_auth_switch_layout = (LinearLayout)findViewById(R.id.old_auth_switch_layout);
            old_auth_switch_textview = (TextView)findViewById(R.id.old_auth_switch_textview);
            old_auth_switch_textview.setOnClickListener(this);
            old_auth_switch_button = (ImageView)findViewById(R.id.old_auth_switch_button);
            old_auth_switch_button.setOnClickListener(this);
        }

		backBtn = (ImageButton) findViewById(R.id.activity_back_btn);
		backBtn.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		authCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
		getAuthCodeBtn = (Button) findViewById(R.id.get_auth_code_button);
		getAuthCodeBtn.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submit_button);
		submitBtn.setOnClickListener(this);


        voice_tips_view = (TextView) findViewById(R.id.voice_tips_view);
        auth_switch_layout = (LinearLayout)findViewById(R.id.auth_switch_layout);
        auth_switch_textview = (TextView)findViewById(R.id.auth_switch_textview);
        auth_switch_textview.setOnClickListener(this);
        auth_switch_button= (ImageView)findViewById(R.id.auth_switch_button);
        auth_switch_button.setOnClickListener(this);


        // Numbers are capped at 11 characters and codes at 6, matching the masking and the
        // 6-character codes.
        Utils.limitInputLength(oldPhoneEdit, 11);
        Utils.limitInputLength(oldAuthCodeEdit, 6);

		Utils.limitInputLength(phoneEdit, 11);
		Utils.limitInputLength(authCodeEdit, 6);

		// Builds the voice-call hint from two string resources around the calling number kept in
		// preferences.
		String voiceTip = getResources().getString(R.string.voice_code_tip_start) + FendedexAppPrefs.getVoiceVcodePhone() + getResources().getString(R.string.voice_code_tip_end);
		voice_tips_view.setText(voiceTip);
		setTitle("绑定手机号");
	}

	@Override
	protected void initLocalData() {
		// Auto-fill from incoming SMS serves only first-bind mode; isChangeMobileBind is set only
		// in initView.
		if (!isChangeMobileBind) {
			smsReceiver = new SmsReceiver(new ISmsReceiveCallback() {
				@Override
				public void call(String phoneNum, String smsContent) {
					// Pulls the code out of the message body and puts it in the new number's code
					// field; the sender number is not looked at.
					String vcode = FendedexUtil.getVcodeFromSms(smsContent);
					if (authCodeEdit != null) {
						authCodeEdit.setText(vcode);
					}
				}
			});
			IntentFilter intentFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			registerReceiver(smsReceiver, intentFilter);
		}
	}

	@Override
	protected void initRemoteData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // Requests a voice code for the stored number, not the masked text. The button stays grey
        // and disabled until a countdown or a failure enables it again.
        case R.id.old_get_auth_code_button: {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            String old_mobile = FendedexAppPrefs.getUserMobile();
            if (TextUtils.isEmpty(old_mobile)) {
                FendedexApp.toast("旧手机号码不能为空");
                return;
            }
            if (!ValidateUtil.valiPhoneNumber(old_mobile)) {
                FendedexApp.toast("旧手机号码格式错误");
                return;
            }
            oldGetAuthCodeBtn.setEnabled(false);
            oldGetAuthCodeBtn.setTextColor(Color.LTGRAY);
            // The OLD tab is echoed in the reply, so onProcessData sends the countdown to the
            // old-number button.
            accountService.sendVoiceVcodeWithTab(old_mobile , OLD_MOBILE_AUTH_CODE_TAB);
        }break;
        // Shown in place of the old code button after a countdown ends. It sends the code by the
        // method old_authMethod selects and hides the switch again until the next countdown
        // finishes.
        case R.id.old_auth_switch_textview: {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            String old_phone = FendedexAppPrefs.getUserMobile();
            if (TextUtils.isEmpty(old_phone)) {
                return;
            }
            if (!ValidateUtil.valiPhoneNumber(old_phone)) {
                FendedexApp.toast(R.string.tip_error_account_format);
                return;
            }
            old_auth_switch_layout.setVisibility(View.GONE);
            oldGetAuthCodeBtn.setVisibility(View.VISIBLE);
            oldGetAuthCodeBtn.setEnabled(false);
            oldGetAuthCodeBtn.setTextColor(Color.LTGRAY);
            if (old_authMethod == 1){
                FendedexApp.toast("语音验证");
                accountService.sendVoiceVcodeWithTab(old_phone,OLD_MOBILE_AUTH_CODE_TAB);
            }else{
                FendedexApp.toast("短信验证");
                accountService.sendSmsVcodeWithTab(old_phone, "bindmobile", OLD_MOBILE_AUTH_CODE_TAB);
            }

        }break;
        // Only flips the method and the label; nothing is sent until the text view is tapped.
        // voice_tips_view is shared with the new-number switch, so it reflects whichever switch
        // was toggled last.
        case R.id.old_auth_switch_button:
            if (old_authMethod == 1){
                old_authMethod = 0;
                old_auth_switch_textview.setText("短信验证码");
                voice_tips_view.setVisibility(View.GONE);
            }else{
                old_authMethod = 1;
                old_auth_switch_textview.setText("语音验证码");
                voice_tips_view.setVisibility(View.VISIBLE);
            }
            break;
		// Always asks for a voice code, because the SMS option is reached only through the switch.
		// The check against the user info's mobile means the new number must differ from the
		// current one.
		case R.id.get_auth_code_button: {
			SoftKeyboardUtil.hideSoftKeyboard(this);
			String mobile = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				FendedexApp.toast(R.string.hint_input_mobile);
				return;
			}
			if (!ValidateUtil.valiPhoneNumber(mobile)) {
				FendedexApp.toast(R.string.tip_error_account_format);
				return;
			}
			if (mobile.equals(FendedexAppPrefs.getUserInfo().getMobile())) {
				FendedexApp.toast(R.string.tip_input_different_mobile);
				return;
			}
			getAuthCodeBtn.setEnabled(false);
			getAuthCodeBtn.setTextColor(Color.LTGRAY);
			// This untagged reply is sent to the new-number countdown in onProcessData.
			accountService.sendVoiceVcode(mobile);
		}  break;
        // Same flow as the old-number switch, but it reads the number typed into phoneEdit and
        // uses authMethod.
        case R.id.auth_switch_textview: {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            String accountStr = phoneEdit.getText().toString();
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
            if (authMethod == 1){
                FendedexApp.toast("语音验证");
                accountService.sendVoiceVcode(accountStr);
            }else{
                FendedexApp.toast("短信验证");
                accountService.sendSmsVcode(accountStr, "bindmobile");
            }

        }  break;
        case R.id.auth_switch_button:
            if (authMethod == 1){
                authMethod = 0;
                auth_switch_textview.setText("短信验证码");
                voice_tips_view.setVisibility(View.GONE);
            }else{
                authMethod = 1;
                auth_switch_textview.setText("语音验证码");
                voice_tips_view.setVisibility(View.VISIBLE);
            }
            break;
		// Both branches check the new number first. In change mode handlePhoneInput runs twice,
		// once with each code, so an empty code on either side stops the submit.
		case R.id.submit_button: {
			if(isChangeMobileBind){
                String phone = phoneEdit.getText().toString();
                String authCode = authCodeEdit.getText().toString();

                String old_authCode = oldAuthCodeEdit.getText().toString();
                if (!handlePhoneInput(phone, authCode) || !handlePhoneInput(phone, old_authCode)) {
                    return;
                }
                showLoading();
                // Sends both codes and both methods so the old and new numbers can each be
                // verified.
                accountService.updateMobile(FendedexAppPrefs.getUserInfo()
                                .getUid(), phone, authCode, old_authCode ,old_authMethod, authMethod);
			}

			else{
                String phone = phoneEdit.getText().toString();
                String authCode = authCodeEdit.getText().toString();
                if (!handlePhoneInput(phone, authCode)) {
                    return;
                }
                showLoading();
                accountService.updateMobile(FendedexAppPrefs.getUserInfo()
                        .getUid(), phone, authCode, authMethod);
			}
		} break;
		case R.id.activity_back_btn:
			back();
			return;
		}
	}

	/**
	 * Checks in order: the number is non-empty, has a valid format and differs from the user
	 * info's mobile, then the code is non-empty. It shows a toast for the first rule that fails
	 * and returns true only when all of them pass.
	 */
	public boolean handlePhoneInput(String account, String authCode) {
		boolean result = false;
		if (TextUtils.isEmpty(account)) {
			FendedexApp.toast(R.string.hint_input_mobile);
		} else if (!ValidateUtil.valiPhoneNumber(account)) {
			FendedexApp.toast(R.string.tip_error_account_format);
		} else if (account.equals(FendedexAppPrefs.getUserInfo().getMobile())) {
			FendedexApp.toast(R.string.tip_input_different_mobile);
		}
		else if (TextUtils.isEmpty(authCode)) {
			FendedexApp.toast(R.string.tip_input_auth_code);
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Thread codeThread : codeThreads) {
			codeThread.interrupt();
		}
		if (!isChangeMobileBind) {
			this.unregisterReceiver(smsReceiver);
		}
	}
    /**
     * Message codes for handler: 0 to 2 drive the new-number button and 3 to 4 the old-number
     * button. arg1 carries the seconds left for the countdown codes.
     */
    private static final int AUTH_CODE_TIME = 0;
    private static final int SEND_AUTH_CODE_SUCCESS = 1;
    private static final int SEND_AUTH_CODE_FAILURE = 2;

    private static final int OLD_AUTH_CODE_TIME = 3;
    private static final int SEND_OLD_AUTH_CODE_FAILURE = 4;

	@SuppressLint("ResourceAsColor")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            // Runs for every message, so each countdown tick also closes any loading indicator.
            destroyLoading();
			switch (msg.what) {
			case AUTH_CODE_TIME:
				int time = msg.arg1;
				// Example: arg1 60 shows the label with "(60)" and keeps the button disabled; arg1
				// 0 brings back the plain label and enables the button.
				if (time > 0) {
					getAuthCodeBtn.setEnabled(false);
					getAuthCodeBtn.setText(getString(R.string.get_auth_code)
                            + "(" + String.valueOf(time) + ")");
				} else {
					getAuthCodeBtn.setEnabled(true);
					getAuthCodeBtn.setText(R.string.get_auth_code);
				}
				break;
			case SEND_AUTH_CODE_SUCCESS:
				// Locks the new number once its code has been sent; nothing in this class enables
				// it again.
				phoneEdit.setEnabled(false);
				break;
			case SEND_AUTH_CODE_FAILURE:
				// Restores the blue colour that the click handlers replaced with grey.
				getAuthCodeBtn.setEnabled(true);
				getAuthCodeBtn.setTextColor(getResources().getColor(
						R.color.blue_text));
				FendedexApp.toast("获取短信验证码失败");
				break;
            case OLD_AUTH_CODE_TIME:
                int old_time = msg.arg1;
                if (old_time > 0) {
                    oldGetAuthCodeBtn.setEnabled(false);
                    oldGetAuthCodeBtn.setText(getString(R.string.get_auth_code)
                            + "(" + String.valueOf(old_time) + ")");
                } else {
                    oldGetAuthCodeBtn.setEnabled(true);
                    oldGetAuthCodeBtn.setText(R.string.get_auth_code);
                }
                break;
            case SEND_OLD_AUTH_CODE_FAILURE:
                oldGetAuthCodeBtn.setEnabled(true);
                oldGetAuthCodeBtn.setTextColor(getResources().getColor(
                        R.color.blue_text));
                FendedexApp.toast("获取短信验证码失败");
                break;
			}
		};
	};

	@Override
	public void onCancel(int action, Object... params) {
        destroyLoading();
		switch (action) {
		case AccountService.ACCOUNT_ACTION_UPDATE_MOBILE:
			FendedexApp.toast("手机绑定失败");
			break;
		}
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) throws Exception {
        destroyLoading();
		switch (action) {
        // Untagged replies always belong to the new number, so they are routed with
        // MOBILE_AUTH_CODE_TAB.
        case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE:{
            if(data != null) {
                SendSmsCodeModel res = (SendSmsCodeModel) data;
                waitForCode(res, MOBILE_AUTH_CODE_TAB);
            }
        }break;
		case AccountService.ACCOUNT_ACTION_UPDATE_MOBILE: {
				// The update result is a Boolean. On success the new number becomes the stored
				// mobile, so reopening this screen would start in change mode.
				boolean ret = (Boolean)data;
				if (ret) {
					FendedexAppPrefs.setUserMobile(phoneEdit.getText().toString());
					FendedexApp.toast("手机绑定成功");
					// Started with STATE 100, the flow goes on to the security-question screen,
					// and in both cases this screen finishes.
					if(state == SECURITY_QUESTION_STATE){
						//跳转到设置安全问题界面
						Intent intent = new Intent(MoblieBindActivity.this, SetSafeQuestionActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					FendedexApp.toast("手机绑定失败");
				}
			}
            break;
        case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE: {
            if(data != null) {
                SendSmsCodeModel res = (SendSmsCodeModel) data;
                waitForCode(res, MOBILE_AUTH_CODE_TAB);
            }
            }break;
        // Tagged replies arrive as JSON. The fields are copied into a SendSmsCodeModel, and the
        // echoed tab picks the controls. A missing key makes getBoolean, getString or getInt throw
        // JSONException, which leaves onProcessData.
        case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE_WITH_TAB:
            if(data != null) {
                JSONObject object = (JSONObject)data;
                SendSmsCodeModel res = new SendSmsCodeModel();
                res.setIs_send(object.getBoolean("is_send"));
                res.setMsg(object.getString("msg"));
                waitForCode(res, object.getInt("tab"));
            }
            break;
        case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE_WITH_TAB:{
            if(data != null) {
                JSONObject object = (JSONObject)data;
                SendSmsCodeModel res = new SendSmsCodeModel();
                res.setIs_send(object.getBoolean("is_send"));
                res.setMsg(object.getString("msg"));
                waitForCode(res, object.getInt("tab"));
            }
        }break;
		default:
			break;
		}
	}

    /** The countdowns of both numbers, interrupted when the screen is destroyed. */
    private final List<Thread> codeThreads = new ArrayList<Thread>();

    /**
     * On a new thread, a sent code blocks further requests for about 61 seconds (ticks 60 down to
     * 0, one per second), then swaps the code button for the method switch on the UI thread. A
     * refused send shows the returned message and posts the failure code for the tab's button. A
     * sent code with a tab other than 10 or 11 does nothing.
     */
    private void waitForCode(final SendSmsCodeModel res, final int tab){
        Thread codeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (res.isIs_send()) {

                    if (tab == MOBILE_AUTH_CODE_TAB){
                        // Posted before the first tick so the number field locks at once; the
                        // old-number branch has no such step.
                        handler.sendEmptyMessage(SEND_AUTH_CODE_SUCCESS);
                        try {
                            for (int i = 60; i >= 0; i--) {
                                Message msg = Message.obtain();
                                msg.arg1 = i;
                                msg.what = AUTH_CODE_TIME;
                                handler.sendMessage(msg);
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException exception) {
                            // Interrupted by onDestroy, the thread returns and skips the UI reset
                            // below.
                            return;
                        }
                        // Views are changed through runOnUiThread because this code runs on the
                        // countdown thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                auth_switch_layout.setVisibility(View.VISIBLE);
                                getAuthCodeBtn.setVisibility(View.GONE);
                                getAuthCodeBtn.setTextColor(getResources().getColor(
                                        R.color.blue_text));
                                getAuthCodeBtn.setEnabled(true);
                            }
                        });
                    }else if(tab == OLD_MOBILE_AUTH_CODE_TAB)
                    {
                        try {
                            for (int i = 60; i >= 0; i--) {
                                Message msg = Message.obtain();
                                msg.arg1 = i;
                                msg.what = OLD_AUTH_CODE_TIME;
                                handler.sendMessage(msg);
                                Thread.sleep(1000);
                            }

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    old_auth_switch_layout.setVisibility(View.VISIBLE);
                                    oldGetAuthCodeBtn.setVisibility(View.GONE);
                                    oldGetAuthCodeBtn.setTextColor(getResources().getColor(
                                            R.color.blue_text));
                                    oldGetAuthCodeBtn.setEnabled(true);
                                }
                            });

                        } catch (InterruptedException exception) {
                        }
                    }

                } else {
                    FendedexApp.toast(res.getMsg());
                    // Any tab other than 11 is treated as the old number.
                    if (tab != MOBILE_AUTH_CODE_TAB){
                        handler.sendEmptyMessage(SEND_OLD_AUTH_CODE_FAILURE);
                    }else{
                        handler.sendEmptyMessage(SEND_AUTH_CODE_FAILURE);
                    }

                }
            }
        });
        codeThreads.add(codeThread);
        codeThread.start();
    }

	@Override
	public void onException(int action, Exception exception, Object... params) {
        destroyLoading();
		// A failed code request gives its button back, as a failed send does.
		if (action == AccountService.ACCOUNT_ACTION_SEND_SMS_CODE
				|| action == AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE) {
			getAuthCodeBtn.setEnabled(true);
			getAuthCodeBtn.setTextColor(getResources().getColor(R.color.blue_text));
		} else if (action == AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE_WITH_TAB
				|| action == AccountService.ACCOUNT_ACTION_SEND_SMS_CODE_WITH_TAB) {
			// Tagged requests are made only for the old number in this class, so their failures
			// restore the old-number button.
			oldGetAuthCodeBtn.setEnabled(true);
			oldGetAuthCodeBtn.setTextColor(getResources().getColor(R.color.blue_text));
		}
		// The five request actions show the exception message; other actions only close the
		// loading indicator.
		switch (action) {
        case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE:
        case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE:
        case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE_WITH_TAB:
        case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE_WITH_TAB:
		case AccountService.ACCOUNT_ACTION_UPDATE_MOBILE:
			FendedexApp.toast(exception.getMessage());
			break;
		}
	}	
}
