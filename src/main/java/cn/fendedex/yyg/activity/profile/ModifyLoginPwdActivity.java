/*
 * Lets a signed-in user change the login password. Confirm runs handlePasswordInput on the typed
 * old and new values. Only if they pass does it show the loading dialog and ask AccountService to
 * reset the password for the uid stored in FendedexAppPrefs. The OnTaskResultListener callbacks
 * close the dialog, toast the outcome and finish the screen on success. The eye icons flip each
 * field between masked and plain text, and the forgot-password link hands off to
 * IdentityCheckActivity.
 */
package cn.fendedex.yyg.activity.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.profile.findpwd.FindPasswordState;
import cn.fendedex.yyg.activity.profile.findpwd.IdentityCheckActivity;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.AccountService;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.Utils;
import cn.fendedex.yyg.util.ValidateUtil;

/**
 * 修改登陆密码
 *
 */
public class ModifyLoginPwdActivity extends BaseProfileActivity implements
		View.OnClickListener, OnTaskResultListener {
	private ImageButton backBtn;
	private EditText oldPwdEdit, newPwdEdit; // 新旧密码编辑框
	private Button confirmBtn; // 确认修改密码

	private ImageView showOldPwd, showNewPwd; // 是否显示密码
	private TextView forgetPwd;

	/**
	 * Each toggle method reads its flag before changing the field and flips it afterwards, so the
	 * flag always matches the field's current mode.
	 */
	private boolean isOldPwdHidden = true; // 初始状态旧密码不可见
	private boolean isNewPwdHidden = true; // 初始状态新密码也不可见

	private static final int MODIFY_LOGIN_PWD_SUCCESS = 1;
	private static final int MODIFY_LOGIN_PWD_FAILURE = 2;
	/**
	 * Built with this activity, which implements OnTaskResultListener; the callbacks at the end of
	 * the class handle the reset-password action.
	 */
	private AccountService accountService = new AccountService(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int createContentView() {
		return R.layout.activity_modify_login_password;
	}

	@Override
	protected void initView() {
		backBtn = (ImageButton) findViewById(R.id.activity_back_btn);
		backBtn.setOnClickListener(this);

		oldPwdEdit = (EditText) findViewById(R.id.old_password_edit);
		newPwdEdit = (EditText) findViewById(R.id.new_password_edit);
		confirmBtn = (Button) findViewById(R.id.confirm_button);
		confirmBtn.setOnClickListener(this);
		forgetPwd = (TextView) findViewById(R.id.forget_pwd_text);
		forgetPwd.setOnClickListener(this);
		Utils.limitInputLength(oldPwdEdit, 16);
		Utils.limitInputLength(newPwdEdit, 16);

		showOldPwd = (ImageView) findViewById(R.id.show_old_pwd);
		showOldPwd.setOnClickListener(this);
		showNewPwd = (ImageView) findViewById(R.id.show_new_pwd);
		showNewPwd.setOnClickListener(this);

		setTitle("修改密码");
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
			case R.id.show_old_pwd:
				switchOldPwdTextVisible();
				break;
			case R.id.show_new_pwd:
				switchNewPwdTextVisible();
				break;
			case R.id.forget_pwd_text:
				Intent intent = new Intent(this, IdentityCheckActivity.class);
				// This state selects the login-password flow in IdentityCheckActivity. Finishing here
				// means that returning from that flow does not land back on this screen.
				intent.putExtra(IdentityCheckActivity.IDENTITY_CHECK_ACTIVITY_STATE,
						FindPasswordState.FIND_LOGIN_PASSWORD_FROM_SETTING_PAGE_STATE);  //修改登录密码
				startActivity(intent);
				finish();
				break;
			case R.id.confirm_button:
				// Both fields are read at click time. handlePasswordInput shows its own toast when
				// it rejects them, so a false result needs nothing more here.
				String oldPwd = oldPwdEdit.getText().toString();
				String newPwd = newPwdEdit.getText().toString();
				if (handlePasswordInput(oldPwd, newPwd)) { // 判断密码合法性，是否为空，新旧密码是否相同
					// The dialog opened here is closed by onProcessData or onException when the
					// reset request reports back.
					showLoading();
					accountService.resetPassword(FendedexAppPrefs.getUserInfo().getUid(), oldPwd, newPwd);
				}
				break;
			case R.id.activity_back_btn:
				back();
				break;
			default:
				break;
		}
	}

	/**
	 * Closes the loading dialog for any message. A message whose what is 1 toasts success and
	 * finishes. A what of 2 appends msg.obj to the failure text, and a null obj shows as "null".
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			destroyLoading();
			switch (msg.what) {
				case MODIFY_LOGIN_PWD_SUCCESS:
					FendedexApp.toast("修改密码成功");
					finish();
					break;
				case MODIFY_LOGIN_PWD_FAILURE:
					FendedexApp.toast("修改密码失败: " + msg.obj);
					break;
			}

		}
	};

	/**
	 * 判断密码合法性
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @return success -> true failed -> false
	 */
	public boolean handlePasswordInput(String oldPassword, String newPassword) {
		// 判断旧密码是否为空
		if (TextUtils.isEmpty(oldPassword)) {
			// The checks run in a fixed order, and the first failure shows its one toast and falls
			// through to return false. Emptiness is tested before format, so a blank field gets
			// its own prompt.
			FendedexApp.toast(R.string.tip_input_old_password);
			// 判断旧密码是否可用
		} else if (!ValidateUtil.valiPassword(oldPassword)) {
			FendedexApp.toast(R.string.tip_error_password_format);
			// 判断新密码是否为空
		} else if (TextUtils.isEmpty(newPassword)) {
			FendedexApp.toast(R.string.tip_input_new_password);
			// 判断新密码是否可用
		} else if (!ValidateUtil.valiPassword(newPassword)) {
			FendedexApp.toast(R.string.tip_error_password_format);
			// 判断旧密码是否和新密码相同
		} else if (newPassword.equals(oldPassword)) {
			// Reached only when both values are non-empty and well-formed. equals is
			// case-sensitive, so "Abc12345" against "abc12345" is not a match and the method
			// returns true.
			FendedexApp.toast(R.string.tip_input_different_password);
		} else {
			return true;
		}
		return false;
	}

	// 切换旧密码的可见性
	private void switchOldPwdTextVisible() {
		// When the field is hidden, HideReturnsTransformationMethod shows the plain text and the
		// icon becomes password_visible; otherwise the field is masked again. The flag flips only
		// after the change, so this test sees the state from before the click.
		if (isOldPwdHidden) {
			oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			showOldPwd.setImageResource(R.drawable.password_visible);
		} else {
			oldPwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			showOldPwd.setImageResource(R.drawable.password_invisible);
		}
		isOldPwdHidden = !isOldPwdHidden;
		oldPwdEdit.postInvalidate();
		Utils.moveCursorToLast(oldPwdEdit);
	}

	// 切换新密码的可见性
	private void switchNewPwdTextVisible() {
		// Same toggle as the old-password one, driven by isNewPwdHidden and the new-password field
		// and icon.
		if (isNewPwdHidden) {
			newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			showNewPwd.setImageResource(R.drawable.password_visible);
		} else {
			newPwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			showNewPwd.setImageResource(R.drawable.password_invisible);
		}
		isNewPwdHidden = !isNewPwdHidden;
		newPwdEdit.postInvalidate();
		Utils.moveCursorToLast(newPwdEdit);
	}

	@Override
	public void onCancel(int action, Object... params) {

	}

	/**
	 * The loading dialog is closed for every action before the switch. For the reset action, data
	 * is unboxed as a Boolean. True toasts success and finishes; false leaves the screen open with
	 * no message.
	 */
	@Override
	public void onProcessData(int action, Object data, Object... params) throws Exception {
		destroyLoading();
		switch (action){
			case AccountService.ACCOUNT_ACTION_RESET_PASSWORD:
				if((Boolean)data){
					FendedexApp.toast("修改密码成功");
					finish();
				}
				break;
		}
	}

	/**
	 * Closes the dialog for any action but toasts only for the reset action, appending the
	 * exception's message; a null message appears as "null".
	 */
	@Override
	public void onException(int action, Exception exception, Object... params) {
		destroyLoading();
		switch (action) {
			case AccountService.ACCOUNT_ACTION_RESET_PASSWORD:
				FendedexApp.toast("修改密码失败: " + exception.getMessage());

		}
	}
}
