/*
 * Robolectric tests for recovering the login and pay passwords, by SMS code or by security
 * question, and for setting or changing the questions. Recovery starts at IdentityCheckActivity,
 * which routes by what the server knows about the account and by the state extra. The tests assert
 * each hop with next() and finally check the passwords and answers of the StubServer user.
 */
package cn.fendedex.yyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.fendedex.yyg.activity.login.LoginActivity;
import cn.fendedex.yyg.activity.profile.ModifyPayPwdActivity;
import cn.fendedex.yyg.activity.profile.MoblieBindActivity;
import cn.fendedex.yyg.activity.profile.SetPayPwdActivity;
import cn.fendedex.yyg.activity.profile.SettingsActivity;
import cn.fendedex.yyg.activity.profile.findpwd.FindPasswordActivity;
import cn.fendedex.yyg.activity.profile.findpwd.IdentityCheckActivity;
import cn.fendedex.yyg.activity.profile.findpwd.PwdQuestionCheckActivity;
import cn.fendedex.yyg.activity.profile.findpwd.SelectFindPwdActivity;
import cn.fendedex.yyg.activity.profile.security.HasSetSafeQuestionActivity;
import cn.fendedex.yyg.activity.profile.security.ModifyQuestionCheckActivity;
import cn.fendedex.yyg.activity.profile.security.SetSafeQuestionActivity;
import cn.fendedex.yyg.util.FendedexAppPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** Password recovery by code and by security question; set and change the questions. */
public class RecoveryTest extends AppTestBase {

	/**
	 * Starts recovery from the login screen and submits the account; it does not wait, so callers
	 * wait for the check to finish or for a toast.
	 */
	private IdentityCheckActivity forgotFromLogin(String account) {
		initApp();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.find_pwd_button);
		IdentityCheckActivity check = next(login, IdentityCheckActivity.class);
		type(check, R.id.account_edit, account);
		click(check, R.id.next_button);
		return check;
	}

	/**
	 * Gives the user answers under question ids 2, 4 and 5, which makes recovery offer the
	 * question route.
	 */
	private StubServer.User withQuestions(StubServer.User user) {
		user.answers.put(2, "张三");
		user.answers.put(4, "实验小学");
		user.answers.put(5, "蓝色");
		return user;
	}

	@Test
	public void recoverTheLoginPasswordByCode() throws Exception {
		StubServer.User user = account("13800138020", "abc123");
		final IdentityCheckActivity check = forgotFromLogin("13800138020");
		// An account without answers goes straight to the code screen, while one from
		// withQuestions() is offered a choice first.
		waitFor(check::isFinishing);
		final FindPasswordActivity find = next(check, FindPasswordActivity.class);
		assertEquals("138*****020", text(find, R.id.phone_edit));
		type(find, R.id.auth_code_edit, requestCode(find, R.id.get_auth_code_button, "13800138020"));
		type(find, R.id.new_password_edit, "new456");
		click(find, R.id.submit_button);
		waitFor(find::isFinishing);
		assertEquals("new456", user.passwd);
		// Logging in again with the new password shows that the server accepted it.
		login("13800138020", "new456");
		assertEquals(user.token, FendedexAppPrefs.getToken());
	}

	@Test
	public void unknownAccountIsToasted() throws Exception {
		IdentityCheckActivity check = forgotFromLogin("13800138099");
		waitForToast("不存在该账号");
		// An unknown account keeps the check screen open.
		assertFalse(check.isFinishing());
	}

	@Test
	public void payScreensForgotGoesToSetPayPasswordOrToBinding() throws Exception {
		login("13800138021", "abc123").payPasswd = "pay123";
		// The flag is set in prefs too, so the settings row opens the change screen instead of the
		// set screen.
		FendedexAppPrefs.setIsPayPassword(true);
		SettingsActivity settings = openSettings();
		click(settings, R.id.modify_pay_pwd_layout);
		ModifyPayPwdActivity modify = next(settings, ModifyPayPwdActivity.class);
		click(modify, R.id.forget_pwd_text);
		final IdentityCheckActivity check = next(modify, IdentityCheckActivity.class);
		// The account field is filled from the stored mobile.
		assertEquals("13800138021", text(check, R.id.account_edit));
		click(check, R.id.next_button);
		waitFor(check::isFinishing);
		assertEquals("13800138021", next(check, SetPayPwdActivity.class).getIntent().getStringExtra("account_mobile"));

		// With no stored mobile, a state 2 check leads to binding a mobile instead of setting the
		// pay password.
		FendedexAppPrefs.setUserMobile("");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentityCheckActivity.class).putExtra("state", 2);
		final IdentityCheckActivity noMobile = start(IdentityCheckActivity.class, intent);
		type(noMobile, R.id.account_edit, "13800138021");
		click(noMobile, R.id.next_button);
		waitFor(noMobile::isFinishing);
		next(noMobile, MoblieBindActivity.class);
	}

	@Test
	public void recoverTheLoginPasswordByQuestion() throws Exception {
		StubServer.User user = withQuestions(account("13800138022", "abc123"));
		final IdentityCheckActivity check = forgotFromLogin("13800138022");
		waitFor(check::isFinishing);
		SelectFindPwdActivity select = next(check, SelectFindPwdActivity.class);
		click(select, R.id.bt_safe_question);
		final PwdQuestionCheckActivity question = next(select, PwdQuestionCheckActivity.class);
		// Submit stays disabled until the questions have loaded.
		waitFor(() -> question.findViewById(R.id.bt_submit).isEnabled());
		assertEquals("您父亲的姓名是？", text(question, R.id.tv_question));
		// tv_change moves to another of the user's questions, and the answer is then checked
		// against that one.
		click(question, R.id.tv_change);
		assertEquals("您小学的校名是？", text(question, R.id.tv_question));
		type(question, R.id.et_answer, "中心小学");
		type(question, R.id.new_password_edit, "new789");
		type(question, R.id.rp_password_edit, "new789");
		click(question, R.id.bt_submit);
		// A wrong answer only toasts; once the answer matches, the password is changed and the
		// flow returns to login.
		waitForToast("密保答案错误");
		type(question, R.id.et_answer, "实验小学");
		click(question, R.id.bt_submit);
		waitForToast("设置完成");
		next(question, LoginActivity.class);
		assertEquals("new789", user.passwd);
	}

	@Test
	public void questionCheckValidatesInOrderAndThePayVariantSetsThePayPassword() throws Exception {
		StubServer.User user = withQuestions(account("13800138023", "abc123"));
		initApp();
		// State 3 with account_uid is the pay variant: success returns to settings and changes the
		// pay password, leaving the login password alone.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdQuestionCheckActivity.class)
				.putExtra("state", 3).putExtra("account_uid", user.uid);
		final PwdQuestionCheckActivity question = start(PwdQuestionCheckActivity.class, intent);
		waitFor(() -> question.findViewById(R.id.bt_submit).isEnabled());
		// Columns: answer, new password, repeat, expected toast; the format check applies to each
		// password field before the two are compared.
		String[][] refused = { { "", "", "", "请输入密保答案" }, { "张三", "", "", "请输入新密码" },
				{ "张三", "pay789", "", "请确认新密码" }, { "张三", "p", "pay789", "密码格式不正确" },
				{ "张三", "pay789", "p", "密码格式不正确" }, { "张三", "pay789", "pay780", "两次密码不一致" } };
		for (String[] c : refused) {
			type(question, R.id.et_answer, c[0]);
			type(question, R.id.new_password_edit, c[1]);
			type(question, R.id.rp_password_edit, c[2]);
			click(question, R.id.bt_submit);
			waitForToast(c[3]);
		}
		type(question, R.id.rp_password_edit, "pay789");
		click(question, R.id.bt_submit);
		waitForToast("设置完成");
		next(question, SettingsActivity.class);
		assertEquals("pay789", user.payPasswd);
		assertEquals("abc123", user.passwd);
	}

	/**
	 * Opens the row's picker, read from the private popupWindow field, and clicks tv_content on
	 * the adapter's view for position; that view is made on the spot, so the test relies on
	 * getView attaching the click handling.
	 */
	private static void pick(SetSafeQuestionActivity set, int row, int position) {
		click(set, row);
		PopupWindow popup = ReflectionHelpers.getField(set, "popupWindow");
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_question);
		ListAdapter adapter = list.getAdapter();
		adapter.getView(position, null, list).findViewById(R.id.tv_content).performClick();
	}

	@Test
	public void setSecurityQuestionsAfterThePasswordCheck() throws Exception {
		StubServer.User user = login("13800138024", "abc123");
		SettingsActivity settings = openSettings();
		click(settings, R.id.set_pwd_safe_question_layout);
		final IdentityCheckActivity check = next(settings, IdentityCheckActivity.class);
		assertEquals(View.VISIBLE, check.findViewById(R.id.pwd_text_layout).getVisibility());
		// This check asks for the login password; a wrong one toasts and keeps the screen open.
		type(check, R.id.password_edit, "bad123");
		click(check, R.id.next_button);
		waitForToast("密码错误");
		type(check, R.id.password_edit, "abc123");
		click(check, R.id.next_button);
		waitFor(check::isFinishing);
		final SetSafeQuestionActivity set = next(check, SetSafeQuestionActivity.class);
		final ListView list = (ListView) ((PopupWindow) ReflectionHelpers.getField(set, "popupWindow"))
				.getContentView().findViewById(R.id.lv_question);
		// The picker is filled by a request, so the test waits until it holds every
		// StubServer.QUESTIONS entry.
		waitFor(() -> list.getAdapter().getCount() == StubServer.QUESTIONS.length);
		pick(set, R.id.rl_question1, 0);
		// Position 0 for a second row repeats question one and is refused.
		pick(set, R.id.rl_question2, 0);
		waitForToast("已选择此问题");
		pick(set, R.id.rl_question2, 1);
		pick(set, R.id.rl_question3, 5);
		// Position 5 shows the pet question, and its answer is expected under key 6.
		assertEquals("您的宠物叫什么？", text(set, R.id.tv_question3));
		type(set, R.id.et_answer1, "李梅");
		type(set, R.id.et_answer2, "李雷");
		// Confirm is refused while the third answer is empty.
		click(set, R.id.confirm_button);
		waitForToast("请输入答案");
		type(set, R.id.et_answer3, "旺财");
		click(set, R.id.confirm_button);
		waitFor(set::isFinishing);
		assertEquals("旺财", user.answers.get(6));
		assertEquals(3, user.answers.size());
		// Saving also marks the security question as set in the stored user.
		assertTrue(FendedexAppPrefs.getUserInfo().is_set_password_question());
	}

	@Test
	public void changeSecurityQuestionsAfterAVoiceCode() throws Exception {
		withQuestions(login("13800138025", "abc123"));
		// With the flag set, the row opens the screen for questions already set.
		FendedexAppPrefs.setIsPasswordQuestion(true);
		SettingsActivity settings = openSettings();
		click(settings, R.id.set_pwd_safe_question_layout);
		HasSetSafeQuestionActivity has = next(settings, HasSetSafeQuestionActivity.class);
		click(has, R.id.tv_set);
		final ModifyQuestionCheckActivity check = next(has, ModifyQuestionCheckActivity.class);
		assertEquals("138*****025", text(check, R.id.tv_phone));
		// Offline, both the code request and the check on bt_next fail; the test waits for the
		// latest dialog to close after the failed check.
		goOffline();
		click(check, R.id.get_auth_code_button);
		waitFor(() -> check.findViewById(R.id.get_auth_code_button).isEnabled());
		type(check, R.id.auth_code_edit, "123456");
		click(check, R.id.bt_next);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server.useAsProxy();
		String code = requestCode(check, R.id.get_auth_code_button, "13800138025");
		// Types a code that must differ from the real one, whichever that is.
		type(check, R.id.auth_code_edit, "000000".equals(code) ? "111111" : "000000");
		click(check, R.id.bt_next);
		waitForToast("验证码错误");
		type(check, R.id.auth_code_edit, code);
		click(check, R.id.bt_next);
		waitFor(check::isFinishing);
		next(check, SetSafeQuestionActivity.class);

		// Without a stored mobile, changing the questions first sends the user to bind one, with a
		// security tip shown.
		FendedexAppPrefs.setUserMobile("");
		HasSetSafeQuestionActivity noMobile = start(HasSetSafeQuestionActivity.class);
		click(noMobile, R.id.tv_set);
		MoblieBindActivity bind = next(noMobile, MoblieBindActivity.class);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_security_tip).getVisibility());
	}
}
