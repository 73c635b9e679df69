/*
 * Runs the phone-number registration screen: it collects a phone number, verification code,
 * password and optional invite code, requests the code by voice call or SMS, and submits
 * registration through AccountService. AccountService reports back through the
 * OnTaskResultListener callbacks, each keyed by an action constant. A successful code request
 * starts a background countdown thread that posts messages to the handler, which updates the code
 * button on the UI thread. The SMS receiver registered in initLocalData fills the code field from
 * incoming messages. onDestroy unregisters it and interrupts the countdown, so initLocalData must
 * have run before the screen is destroyed.
 */
package cn.fendedex.yyg.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.MainActivity;
import cn.fendedex.yyg.entity.client.MemberInfo;
import cn.fendedex.yyg.entity.constant.MessageBean;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.AccountService;
import cn.fendedex.yyg.http.vo.model.user.LoginModel;
import cn.fendedex.yyg.http.vo.model.user.RegisterModel;
import cn.fendedex.yyg.http.vo.model.user.SendSmsCodeModel;
import cn.fendedex.yyg.service.ISmsReceiveCallback;
import cn.fendedex.yyg.service.SmsReceiver;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.FendedexUtil;
import cn.fendedex.yyg.util.SoftKeyboardUtil;
import cn.fendedex.yyg.util.UILoader;
import cn.fendedex.yyg.util.Utils;
import cn.fendedex.yyg.util.ValidateUtil;

/**
 * Serves as the click listener for every clickable view and as the result listener handed to
 * AccountService, so all network outcomes arrive in onProcessData, onException or onCancel.
 */
public class RegisterActivity extends BaseLoginActivity implements
		OnClickListener, OnTaskResultListener {
	private static final String CLASS_NAME = RegisterActivity.class
			.getSimpleName();
	/**
	 * Message codes for the handler below; AUTH_CODE_TIME carries the remaining seconds in arg1,
	 * and the register codes expect a MessageBean in obj.
	 */
	private static final int SEND_AUTH_CODE_SUCCESS = 1;
	private static final int SEND_AUTH_CODE_FAILURE = 2;
	private static final int REGISTER_SUCCESS = 3;
	private static final int REGISTER_FAILURE = 4;
	private static final int AUTH_CODE_TIME = 0;
	/**
	 * Values of FendedexAppPrefs.getSmsValiWay() that decide which code channels are offered.
	 */
	public static final int CODE_ALL = 0;
	public static final int CODE_VOICE = 1;
	public static final int CODE_SMS = 2;
	/**
	 * Handler message code that dismisses the loading dialog and shows a generic response-failure
	 * toast.
	 */
	private static final int RESPONSE_ERROR = 2000;

	private EditText phoneEdit;
	private EditText authCodeEdit;
	private EditText pwdEdit;
	private EditText inviteEdit;
	private ImageView helpInviteCode;
	private CheckBox protocolBox;
	private TextView protocolBtn;
	private Button getAuthCodeBtn;
	private Button regButton;
	private TextView titleView;
	private ImageButton leftBtn;
	private LinearLayout qqLoginLayout;
	private RelativeLayout inviteLayout;// 邀请码布局
	private ImageView showPwd;
	private TextView voiceTipsView;
	private RadioGroup rg_code_choice;
	private RadioButton rb_voice_code, rb_sms_code;
	private SmsReceiver smsReceiver;

	/**
	 * Built in a field initializer with this activity as its listener, so it exists before
	 * initView or onClick can use it.
	 */
	private AccountService accountService = new AccountService(this);
	/**
	 * Flipped by switchPwdTextVisible after each toggle; true means the password is currently
	 * masked.
	 */
	private boolean isHidden = true; // 密码显示/隐藏，默认为隐藏

	private String runningPackage;
	/**
	 * Copied from the inputs only after handleRegisterInput passes, just before the register
	 * request; onClick's locals of the same names shadow them, hence the this. prefix there.
	 */
	private String account;// 记录当前账号
	private String password;// 记录当前密码
	private String invite_code;// 记录注册时的邀请码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int createContentView() {
		return R.layout.activity_invisit_register;
	}

	@Override
	protected void initView() {
		runningPackage = getIntent().getStringExtra("running_package");

		titleView = (TextView) findViewById(R.id.activity_title);
		titleView.setText(R.string.register);

		leftBtn = (ImageButton) findViewById(R.id.activity_back_btn);
		leftBtn.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		authCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		inviteEdit = (EditText) findViewById(R.id.invisit_edit);
		helpInviteCode = (ImageView) findViewById(R.id.help_invite_code);
		helpInviteCode.setOnClickListener(this);
		protocolBox = (CheckBox) findViewById(R.id.protocal_checkbox);
		protocolBox.setOnClickListener(this);
		protocolBtn = (TextView) findViewById(R.id.protocal_button);
		protocolBtn.setOnClickListener(this);
		protocolBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
		getAuthCodeBtn = (Button) findViewById(R.id.get_auth_code_button);
		getAuthCodeBtn.setOnClickListener(this);
		regButton = (Button) findViewById(R.id.register_button);
		regButton.setOnClickListener(this);
		qqLoginLayout = (LinearLayout) findViewById(R.id.qq_login_layout);
		qqLoginLayout.setOnClickListener(this);

		LinearLayout thirdpartLogin = (LinearLayout) findViewById(R.id.thirdpart_login);

		/**
		 * 如果Intent中包含fromLogin，并为true，就不显示第三方登陆按钮了
		 */
		if (getIntent().getBooleanExtra("fromLogin", false)) {
			thirdpartLogin.setVisibility(View.INVISIBLE);
		}

		// 邀请码
		inviteLayout = (RelativeLayout) findViewById(R.id.invisit_text_layout);

		showPwd = (ImageView) findViewById(R.id.show_pwd);
		showPwd.setOnClickListener(this);

		voiceTipsView = (TextView) findViewById(R.id.voice_tips_view);
		String voiceTipText = getResources().getString(
				R.string.voice_code_tip_start)
				+ FendedexAppPrefs.getVoiceVcodePhone()
				+ getResources().getString(R.string.voice_code_tip_end);
		voiceTipsView.setText(voiceTipText);

		rg_code_choice = (RadioGroup) findViewById(R.id.rg_code_choice);
		// Registered before the switch below, so the setChecked calls there fire it and set the
		// initial visibility of the voice tip and the invite layout. The invite layout appears
		// only in voice mode, and only when an invite register URL is stored.
		rg_code_choice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_voice_code:
					voiceTipsView.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(FendedexAppPrefs
							.getInviteRegisterUrl())) {
						inviteLayout.setVisibility(View.GONE);
					} else {
						inviteLayout.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.rb_sms_code:
					voiceTipsView.setVisibility(View.GONE);
					inviteLayout.setVisibility(View.GONE);
					break;
				}

			}
		});

		rb_voice_code = (RadioButton) findViewById(R.id.rb_voice_code);
		rb_sms_code = (RadioButton) findViewById(R.id.rb_sms_code);

		// Any other value leaves both buttons as laid out and none checked.
		switch (FendedexAppPrefs.getSmsValiWay()) {
		case CODE_ALL:
			rb_voice_code.setVisibility(View.VISIBLE);
			rb_sms_code.setVisibility(View.VISIBLE);
			rb_voice_code.setChecked(true);
			break;
		case CODE_VOICE:
			rb_voice_code.setVisibility(View.VISIBLE);
			rb_sms_code.setVisibility(View.GONE);
			rb_voice_code.setChecked(true);
			break;
		case CODE_SMS:
			rb_voice_code.setVisibility(View.GONE);
			rb_sms_code.setVisibility(View.VISIBLE);
			rb_sms_code.setChecked(true);
			break;
		}

		// 输入长度限制
		Utils.limitInputLength(phoneEdit, 11);
		Utils.limitInputLength(authCodeEdit, 6);
		Utils.limitInputLength(pwdEdit, 16);
	}

	@Override
	protected void initLocalData() {
		// 监听短信里面的验证码
		smsReceiver = new SmsReceiver(new ISmsReceiveCallback() {
			@Override
			public void call(String phoneNum, String smsContent) {
				String vcode = FendedexUtil.getVcodeFromSms(smsContent);
				if (authCodeEdit != null)
					authCodeEdit.setText(vcode);
			}
		});
		// Listens for the system SMS-received broadcast; this registration is paired with the
		// unregisterReceiver call in onDestroy.
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, intentFilter);
	}

	@Override
	protected void initRemoteData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_auth_code_button:
			// Checks run in order, empty first and then format, and the first failure toasts and
			// stops before any request is sent.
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
			// Disabled and greyed before the request so repeated taps cannot send again; the
			// handler re-enables it on failure or when the countdown reaches zero.
			getAuthCodeBtn.setEnabled(false);
			getAuthCodeBtn.setTextColor(Color.LTGRAY);
			// The channel follows the checked radio button; the SMS request also passes "register"
			// as its purpose argument.
			switch (rg_code_choice.getCheckedRadioButtonId()) {
			case R.id.rb_voice_code:
				accountService.sendVoiceVcode(mobile);
				break;
			case R.id.rb_sms_code:
				accountService.sendSmsVcode(mobile, "register");// 发送短信验证码
				break;
			}
			break;
		case R.id.show_pwd:
			switchPwdTextVisible();
			break;
		case R.id.help_invite_code:
			UILoader.loadWebPage(RegisterActivity.this, FendedexAppPrefs
					.getAppWebUrl()
					+ "user/invite_code_help.html", "邀请码");
			break;
		case R.id.protocal_checkbox:
			// Register stays enabled only while the agreement box is checked, and
			// handleRegisterInput checks the box again before submitting.
			if (protocolBox.isChecked()) {
				regButton.setEnabled(true);
				regButton.setBackgroundResource(R.drawable.btn_blue_selector);// 改变注册按钮背景
			} else {
				regButton.setEnabled(false);
				regButton
						.setBackgroundResource(R.drawable.btn_dark_gray_pressed_shape);
			}
			break;
		case R.id.protocal_button:
			UILoader.loadWebPage(RegisterActivity.this, FendedexAppPrefs
					.getAppWebUrl()
					+ "user/user_register_treaty.html", "注册协议");
			break;
		case R.id.register_button:
			String account = phoneEdit.getText().toString();
			String authCode = authCodeEdit.getText().toString();
			String password = pwdEdit.getText().toString();
			String invite_code = inviteEdit.getText().toString();
			final boolean isChecked = protocolBox.isChecked();

			// The loading dialog shown here is dismissed in onProcessData or onException under
			// ACCOUNT_ACTION_REGISTER.
			if (this.handleRegisterInput(account, authCode, password,
					isChecked)) {
				showLoading();

				this.account = account;
				this.password = password;
				this.invite_code = invite_code;

				// Voice sends CODE_VOICE (1), SMS sends 0, and with nothing checked the request
				// carries -1.
				int codeType = -1;
				switch (rg_code_choice.getCheckedRadioButtonId()) {
				case R.id.rb_voice_code:
					codeType = CODE_VOICE;
					break;
				case R.id.rb_sms_code:
					codeType = 0;
					break;
				}

				accountService.register(account, password, authCode,
						invite_code, codeType);
			}
			break;
		case R.id.activity_back_btn:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting makes the countdown's sleep throw, ending the loop without restoring the
		// button.
		if (codeThread != null) {
			codeThread.interrupt();
		}
		unregisterReceiver(smsReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 处理注册时的输入, 注册时必须输入手机，验证码和密码，并同意用户注册协议
	 * 
	 * @return 是否合法
	 */
	public boolean handleRegisterInput(String account, String authCode,
			String pwd, boolean isChecked) {
		// Only the first failing check shows its toast. For example, a valid phone with an empty
		// code shows tip_input_auth_code and returns false without looking at the password.
		boolean isValid = false;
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
		} else if (!isChecked) {
			FendedexApp.toast(R.string.tip_check_agree_protocal);
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 改变密码文本的可见性
	 */
	private void switchPwdTextVisible() {
		// A masked field switches to plain text and the eye icon to visible; otherwise the
		// reverse.
		if (isHidden) { // 显示
			pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			showPwd.setImageResource(R.drawable.password_visible);
		} else { // 隐藏
			pwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			showPwd.setImageResource(R.drawable.password_invisible);
		}
		isHidden = !isHidden;
		pwdEdit.postInvalidate();

		// 切换后将EditText光标置于末尾
		Utils.moveCursorToLast(pwdEdit);
	}

	@Override
	public void onCancel(int action, Object... params) {
		switch (action) {
		// Only ACCOUNT_ACTION_SET_PAYPASSWORD dismisses the loading dialog on cancel.
		case AccountService.ACCOUNT_ACTION_SET_PAYPASSWORD:
			destroyLoading();
			break;

		default:
			break;
		}

	}

	@Override
	public void onProcessData(int action, Object data, Object... params)
			throws Exception {
		switch (action) {
		case AccountService.ACCOUNT_ACTION_REGISTER:
			// The loading dialog is dismissed before the null check, so a null result still clears
			// it.
			destroyLoading();
			if (data != null) {
				RegisterModel rm = (RegisterModel) data;
				handleRegister(rm);
			}
			break;
		case AccountService.ACCOUNT_ACTION_LOGIN_BY_QQ:
			if (data != null) {
				LoginModel userByQ = (LoginModel) data;
				loginSuccess(userByQ);
			}
			break;
		// SMS and voice code results both carry a SendSmsCodeModel and start the same countdown.
		case AccountService.ACCOUNT_ACTION_SEND_SMS_CODE:
			if (data != null) {
				SendSmsCodeModel res = (SendSmsCodeModel) data;
				waitForCode(res);
			}
			break;

		// Last case of the switch, so the missing break has no effect.
		case AccountService.ACCOUNT_ACTION_SEND_VOICE_CODE:
			if (data != null) {
				SendSmsCodeModel res = (SendSmsCodeModel) data;
				waitForCode(res);
			}
		}
	}

	/** The countdown, interrupted when the screen is destroyed. */
	private Thread codeThread;

	/**
	 * On a background thread, either a failed send (toast plus failure message) or a countdown.
	 * The countdown posts 61 AUTH_CODE_TIME messages, one a second from 60 down to 0; the handler
	 * shows 60..1 in the label and restores the plain label at 0. Each call replaces codeThread,
	 * so onDestroy interrupts only the most recent thread.
	 */
	private void waitForCode(final SendSmsCodeModel res) {
		codeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (res.isIs_send()) {
					handler.sendEmptyMessage(SEND_AUTH_CODE_SUCCESS);
				} else {
					FendedexApp.toast(res.getMsg());// 显示错误信息
					handler.sendEmptyMessage(SEND_AUTH_CODE_FAILURE);
					return;
				}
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

					// The handler's zero tick re-enables the button but leaves the grey text
					// colour, so the colour is restored here on the UI thread once the loop ends.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getAuthCodeBtn.setTextColor(getResources()
									.getColor(R.color.blue_text));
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
		// Register exceptions are shown; a failed code request gives the button back.
		case AccountService.ACCOUNT_ACTION_REGISTER:
			destroyLoading();
			// The exception's own message is shown to the user as a toast.
			FendedexApp.toast(exception.getMessage());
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
	 * 处理注册的结果
	 * 
	 * @param rm
	 */
	private void handleRegister(RegisterModel rm) {
		// Saves the returned model as the user info, toasts success plus the red-envelope message
		// when one is present, then opens MainActivity and finishes so back does not return here.
		FendedexAppPrefs.setUserInfo(rm);
		String red_envelope_msg = rm.getRed_envelope_msg();
		FendedexApp.toast(getString(R.string.register_success));
		if (!TextUtils.isEmpty(red_envelope_msg)) {
			FendedexApp.toast(red_envelope_msg);
		}
		Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
		startActivity(intent);
		RegisterActivity.this.finish();
	}

	/**
	 * Copies the login fields into a new MemberInfo and saves it, then finishes without starting
	 * MainActivity, returning to the previous screen.
	 */
	private void loginSuccess(LoginModel user) {

		MemberInfo memberInfo = new MemberInfo();
		memberInfo.setUid(user.getUid());
		memberInfo.setToken(user.getToken());
		memberInfo.setNickname(user.getNickname());
		memberInfo.setMobile(user.getMobile());
		memberInfo.setSetPayPassword(user.isIs_set_pay_passwd());
		FendedexAppPrefs.setUserInfo(memberInfo);
		FendedexApp.toast(getString(R.string.login_success));

		finish();
	}

	/**
	 * Created during field initialization on the main thread, so its messages are handled on the
	 * UI thread even when the countdown thread sends them.
	 */
	Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_AUTH_CODE_SUCCESS:

				break;
			case SEND_AUTH_CODE_FAILURE:// 发送失败 ，恢复按钮的点击状态

				getAuthCodeBtn.setEnabled(true);
				getAuthCodeBtn.setTextColor(getResources().getColor(
						R.color.blue_text));
				FendedexApp.toast("获取短信验证码失败");

				break;
			case AUTH_CODE_TIME:
				int seconds = msg.arg1;
				// For example, arg1 = 45 keeps the button disabled and labels it with "(45)"
				// appended, while 0 restores the plain label and enables it.
				if (seconds > 0) {
					getAuthCodeBtn.setEnabled(false);
					getAuthCodeBtn.setText(getString(R.string.get_auth_code)
							+ "(" + seconds + ")");
				} else { // 恢复发送验证码的点击效果
					getAuthCodeBtn.setEnabled(true);
					getAuthCodeBtn.setText(R.string.get_auth_code);
				}
				break;
			case REGISTER_SUCCESS:
				// Casts obj to MessageBean<MemberInfo> and copies its fields into a fresh
				// MemberInfo before saving it. When the bean holds no data, only the loading
				// dialog is dismissed.
				MessageBean<MemberInfo> regResultBean = (MessageBean<MemberInfo>) msg.obj;
				MemberInfo regResult = regResultBean.getData();
				if (regResult != null) {
					// 注册成功
					int uid = regResult.getUid();
					String token = regResult.getToken();
					String mobile = regResult.getMobile();
					String nickname = regResult.getNickname();
					String qq = regResult.getQq();
					double balance = regResult.getBalance();
					boolean isSetPayPassword = regResult.isSetPayPassword();

					// 保存注册后的信息
					MemberInfo memberInfo = new MemberInfo();
					memberInfo.setUid(uid);
					memberInfo.setToken(token);
					memberInfo.setNickname(nickname);
					memberInfo.setMobile(mobile);
					memberInfo.setBalance(balance);
					memberInfo.setSetPayPassword(isSetPayPassword);
					memberInfo.setQq(qq);
					FendedexAppPrefs.setUserInfo(memberInfo);
					// 显示注册成功的消息
					FendedexApp.toast(getString(R.string.register_success));
					Intent intent = new Intent(RegisterActivity.this,
							MainActivity.class);
					RegisterActivity.this.startActivity(intent);
					RegisterActivity.this.finish();
				}

				destroyLoading();
				break;
			case REGISTER_FAILURE:
				// The failure message comes from the bean carried in obj and is shown after the
				// loading dialog is dismissed.
				MessageBean<MemberInfo> registerFailBean = (MessageBean<MemberInfo>) msg.obj;
				String message = registerFailBean.getMessage();

				destroyLoading();
				FendedexApp.toast(message);
				break;
			// 请求响应出错
			case RESPONSE_ERROR:
				destroyLoading();
				FendedexApp.toast("请求响应失败");
				break;
			}
		}
	};
}
