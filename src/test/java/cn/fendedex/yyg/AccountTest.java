/*
 * Robolectric tests that drive the account screens against the StubServer set up in AppTestBase:
 * settings routing with and without a user, login checks and history, the slide-to-unlock login,
 * registration with a code read from an incoming SMS, input validation order, logout and a
 * rejected session. Each test first builds stored app state with initApp() or login(), starts
 * screens with start() and follows their launches with next(), then polls with waitFor() until
 * background requests have landed.
 */
package cn.fendedex.yyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.fendedex.yyg.activity.MainActivity;
import cn.fendedex.yyg.activity.login.LoginActivity;
import cn.fendedex.yyg.activity.login.RegisterActivity;
import cn.fendedex.yyg.activity.profile.ModifyLoginPwdActivity;
import cn.fendedex.yyg.activity.profile.ModifyPayPwdActivity;
import cn.fendedex.yyg.activity.profile.MoblieBoundActivity;
import cn.fendedex.yyg.activity.profile.SettingsActivity;
import cn.fendedex.yyg.activity.profile.findpwd.IdentityCheckActivity;
import cn.fendedex.yyg.entity.client.SdkLoginHistory;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.widget.SlideToUnlockBar;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Settings, login, register, logout and token expiry. */
public class AccountTest extends AppTestBase {

	/**
	 * With no user stored, the test expects every guarded row, and the login button itself, to
	 * launch LoginActivity.
	 */
	@Test
	public void settingsLoggedOutSendsEveryGuardedRowToLogin() {
		SettingsActivity settings = openSettings();
		assertEquals("V1.0.0", text(settings, R.id.version_text));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.login_btn).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.logout_btn).getVisibility());
		for (int row : new int[] { R.id.bind_mobile_layout, R.id.set_pwd_safe_question_layout,
				R.id.modify_login_pwd_layout, R.id.modify_pay_pwd_layout, R.id.login_btn }) {
			click(settings, row);
			next(settings, LoginActivity.class);
		}
	}

	@Test
	public void settingsLoggedInShowsTheAccountAndRoutesTheRows() throws Exception {
		// The pay password is set on the server only, so the stored user reads as unset until the
		// settings screen reloads the account; the 12.5 balance comes from account().
		login("13800138000", "abc123").payPasswd = "pay123";
		assertFalse(FendedexAppPrefs.getUserInfo().isSetPayPassword());
		final SettingsActivity settings = openSettings();
		waitFor(() -> text(settings, R.id.tv_balance).equals("余额：12.5元"));
		assertEquals("账号：13800138000", text(settings, R.id.tv_account));
		assertTrue(FendedexAppPrefs.getUserInfo().isSetPayPassword());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_btn).getVisibility());
		click(settings, R.id.bind_mobile_layout);
		assertEquals("13800138000", next(settings, MoblieBoundActivity.class).getIntent().getStringExtra("mobile"));
		click(settings, R.id.modify_pay_pwd_layout);
		next(settings, ModifyPayPwdActivity.class);
		click(settings, R.id.modify_login_pwd_layout);
		next(settings, ModifyLoginPwdActivity.class);
		click(settings, R.id.set_pwd_safe_question_layout);
		// The security-question row passes state 1 to the identity check.
		assertEquals(1, next(settings, IdentityCheckActivity.class).getIntent().getIntExtra("state", -1));
	}

	@Test
	public void loginSavesTheMemberAndTheHistory() throws Exception {
		initApp();
		StubServer.User user = login("13800138001", "abc123");
		assertEquals(user.uid, FendedexAppPrefs.getUid());
		assertEquals(user.token, FendedexAppPrefs.getToken());
		// Index 0 of the history holds the account just used.
		assertEquals("13800138001", FendedexAppPrefs.getSdkLoginHistory().get(0).getAccount());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChecksItsFieldsAndTheServerAnswer() throws Exception {
		initApp();
		account("13800138002", "abc123");
		LoginActivity login = start(LoginActivity.class);
		// The checks run in order: empty account, then empty password, then the server's
		// rejection, which keeps the screen open and stores no token.
		click(login, R.id.login_button);
		waitForToast("请输入账号");
		type(login, R.id.account_edit, "13800138002");
		click(login, R.id.login_button);
		waitForToast("请输入密码");
		type(login, R.id.pwd_edit, "wrong1");
		click(login, R.id.login_button);
		waitForToast("账号或密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", FendedexAppPrefs.getToken());
		// Toggling show_pwd switches the field to HideReturnsTransformationMethod, which displays
		// the password as plain text.
		click(login, R.id.show_pwd);
		assertTrue(((EditText) login.findViewById(R.id.pwd_edit)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
	}

	/**
	 * Sends one DOWN, MOVE and UP gesture; DOWN at x=1 lands on the thumb at rest, so the thumb
	 * moves by toX - 1, clamped, before UP decides.
	 */
	private static void drag(SlideToUnlockBar bar, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void slideBarLogsInAndResetsOnBadInput() throws Exception {
		initApp();
		account("13800138003", "abc123");
		final LoginActivity login = start(LoginActivity.class);
		SlideToUnlockBar bar = (SlideToUnlockBar) login.findViewById(R.id.slide_to_unlock_bar);
		View thumb = login.findViewById(R.id.unlock_thumb_view);
		// A full-width drag passes maxOffset() and unlocks, but with empty fields the login fails
		// and the thumb is expected back at 0.
		drag(bar, bar.getWidth());
		waitForToast("请输入账号");
		assertEquals(0f, thumb.getTranslationX(), 0f);
		type(login, R.id.account_edit, "13800138003");
		type(login, R.id.pwd_edit, "abc123");
		// A quarter-width drag stays short of maxOffset(), so the bar snaps back by itself and no
		// login starts.
		drag(bar, bar.getWidth() / 4f);
		assertEquals(0f, thumb.getTranslationX(), 0f);
		drag(bar, bar.getWidth());
		waitFor(login::isFinishing);
		assertEquals(server.byMobile("13800138003").token, FendedexAppPrefs.getToken());
	}

	@Test
	public void historyListFillsTheAccountField() throws Exception {
		initApp();
		// Seven accounts get timestamps 1000 to 1006, then account 2 is saved again at 5000; the
		// size stays 7, so saving a known account updates it instead of adding one.
		for (int i = 0; i < 7; i++) {
			SdkLoginHistory h = new SdkLoginHistory();
			h.setAccount("1390000000" + i);
			h.setTimestamp(1000 + i);
			FendedexAppPrefs.saveAndUpdateLoginHistory(h);
		}
		SdkLoginHistory again = new SdkLoginHistory();
		again.setAccount("13900000002");
		again.setTimestamp(5000);
		FendedexAppPrefs.saveAndUpdateLoginHistory(again);
		assertEquals(7, FendedexAppPrefs.getSdkLoginHistory().size());
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.dropdown_button);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_history_layout).getVisibility());
		ListView list = (ListView) login.findViewById(R.id.history_listview);
		// The list first shows 5 of the 7, and the more row reveals the rest.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, login.findViewById(R.id.more_data_view).getVisibility());
		click(login, R.id.more_data_view);
		assertEquals(7, list.getAdapter().getCount());
		// Newest first: position 0 is account 2 at 5000 and position 1 is account 6 at 1006.
		list.performItemClick(null, 1, 1);
		assertEquals("13900000006", text(login, R.id.account_edit));
		list.performItemClick(null, 0, 0);
		assertEquals("13900000002", text(login, R.id.account_edit));
	}

	/** A 3GPP SMS-DELIVER PDU with a UCS-2 body. */
	private static byte[] smsPdu(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(0x04);
		byte[] address = PhoneNumberUtils.networkPortionToCalledPartyBCD(from);
		// The address length field counts digits, not bytes, since the BCD address packs two
		// digits per byte; 10690000 gives 8.
		pdu.write(from.length());
		pdu.write(address, 0, address.length);
		pdu.write(0);
		pdu.write(0x08);
		pdu.write(new byte[] { 0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00 }, 0, 7);
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// The length byte counts UCS-2 octets, two per character, so a 20-character body writes
		// 40; write(int) keeps only the low 8 bits.
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}

	@Test
	public void registerByCodeFromTheSmsOpensTheMainPage() throws Exception {
		// With this smsValiWay the register screen is expected to hide the voice-code option.
		server.smsValiWay = 2;
		initApp();
		final LoginActivity login = start(LoginActivity.class);
		click(login, R.id.quick_register_view);
		final RegisterActivity register = next(login, RegisterActivity.class);
		assertEquals(View.GONE, register.findViewById(R.id.rb_voice_code).getVisibility());
		type(register, R.id.phone_edit, "13700137000");
		// Offline, the code request fails, and the test waits for the button to be enabled again
		// before pointing requests back at the server.
		goOffline();
		click(register, R.id.get_auth_code_button);
		waitFor(() -> register.findViewById(R.id.get_auth_code_button).isEnabled());
		server.useAsProxy();
		requestCode(register, R.id.get_auth_code_button, "13700137000");
		// After a code is sent, the button stays disabled during its countdown.
		assertFalse(register.findViewById(R.id.get_auth_code_button).isEnabled());

		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The SMS carries the code the server stored for this number; the app is expected to fill
		// it into the code field by itself.
		sms.putExtra("pdus", new Object[] { smsPdu("10690000", "您的验证码是" + server.codes.get("13700137000") + "，5分钟内有效") });
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		waitFor(() -> text(register, R.id.auth_code_edit).equals(server.codes.get("13700137000")));

		type(register, R.id.pwd_edit, "abc123");
		click(register, R.id.register_button);
		waitFor(register::isFinishing);
		// A finished registration closes the screen and launches MainActivity, with the new user's
		// uid and token stored.
		next(register, MainActivity.class);
		StubServer.User user = server.byMobile("13700137000");
		assertEquals(user.uid, FendedexAppPrefs.getUid());
		assertEquals(user.token, FendedexAppPrefs.getToken());
	}

	@Test
	public void registerChecksItsInputInOrder() throws Exception {
		initApp();
		RegisterActivity register = start(RegisterActivity.class);
		// Columns: mobile, code, password, agreement flag, expected toast; each row fills one more
		// field, so each failure shows the check before it passed.
		String[][] cases = { { "", "", "", "true", "请输入手机号码" }, { "1380013", "", "", "true", "请输入正确的11位手机号码" },
				{ "13800138000", "", "", "true", "请输入验证码" }, { "13800138000", "123456", "", "true", "请输入密码" },
				{ "13800138000", "123456", "abc", "true", "密码为6-16位字母或数字" },
				{ "13800138000", "123456", "abc123", "false", "请先阅读并同意用户服务协议" } };
		for (String[] c : cases) {
			assertFalse(register.handleRegisterInput(c[0], c[1], c[2], Boolean.parseBoolean(c[3])));
			waitForToast(c[4]);
		}
		assertTrue(register.handleRegisterInput("13800138000", "123456", "abc123", true));
	}

	@Test
	public void logoutAfterConfirmClearsTheUser() throws Exception {
		StubServer.User user = login("13800138004", "abc123");
		final SettingsActivity settings = openSettings();
		click(settings, R.id.logout_btn);
		// Logout asks for confirmation first, and only the positive button clears the user.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要注销吗？", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
		assertTrue(dialog.findViewById(R.id.positiveButton).performClick());
		waitFor(() -> settings.findViewById(R.id.login_btn).getVisibility() == View.VISIBLE);
		assertEquals("", FendedexAppPrefs.getToken());
		assertEquals(-1, FendedexAppPrefs.getUid());
		// The server's session for this uid is removed as well.
		assertFalse(server.sessions.containsValue(user.uid));
	}

	@Test
	public void expiredSessionClearsTheUserAndOpensLogin() throws Exception {
		login("13800138005", "abc123");
		// Clearing the server sessions invalidates the stored token, so the request made when
		// settings open is rejected.
		server.sessions.clear();
		openSettings();
		waitFor(() -> FendedexAppPrefs.getToken().isEmpty());
		waitFor(() -> {
			// getNextStartedActivity() removes each intent it returns, so the polling passes over
			// earlier launches until LoginActivity appears.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		});
		assertEquals(-1, FendedexAppPrefs.getUid());
	}
}
