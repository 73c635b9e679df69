/*
 * Robolectric tests for the profile screens reached from settings: binding or changing the mobile,
 * changing the login password, and setting then changing the pay password. Each test logs in
 * through AppTestBase, edits the user the StubServer holds, opens a screen through fromSettings()
 * and checks both the server's user and FendedexAppPrefs once the screen finishes.
 */
package cn.fendedex.yyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import cn.fendedex.yyg.activity.profile.ModifyLoginPwdActivity;
import cn.fendedex.yyg.activity.profile.ModifyPayPwdActivity;
import cn.fendedex.yyg.activity.profile.MoblieBindActivity;
import cn.fendedex.yyg.activity.profile.MoblieBoundActivity;
import cn.fendedex.yyg.activity.profile.SetPayPwdActivity;
import cn.fendedex.yyg.activity.profile.SettingsActivity;
import cn.fendedex.yyg.util.FendedexAppPrefs;

import org.junit.Test;

import stub.StubServer;

/** Bind or change the mobile, change the login password, set and change the pay password. */
public class ProfileTest extends AppTestBase {

	/**
	 * Opens a new main page and settings each time, so the row reads the prefs as they stand at
	 * the call.
	 */
	private <T extends Activity> T fromSettings(int row, Class<T> cls) {
		SettingsActivity settings = openSettings();
		click(settings, row);
		return next(settings, cls);
	}

	@Test
	public void bindAMobileWhenNoneIsStored() throws Exception {
		StubServer.User user = login("13800138010", "abc123");
		// With no mobile on the server or in prefs, the row opens the bind screen without the
		// old-number section.
		user.mobile = null;
		FendedexAppPrefs.setUserMobile("");
		final MoblieBindActivity bind = fromSettings(R.id.bind_mobile_layout, MoblieBindActivity.class);
		assertEquals(View.GONE, bind.findViewById(R.id.old_mobile_text_layout).getVisibility());
		type(bind, R.id.phone_edit, "13900139010");
		// requestCode() returns only once the server has stored a code and the button shows its
		// countdown.
		type(bind, R.id.auth_code_edit, requestCode(bind, R.id.get_auth_code_button, "13900139010"));
		click(bind, R.id.submit_button);
		waitFor(bind::isFinishing);
		assertEquals("13900139010", user.mobile);
		assertEquals("13900139010", FendedexAppPrefs.getUserMobile());
	}

	@Test
	public void changeTheBoundMobileWithCodesForBothNumbers() throws Exception {
		StubServer.User user = login("13812345678", "abc123");
		MoblieBoundActivity bound = fromSettings(R.id.bind_mobile_layout, MoblieBoundActivity.class);
		// The masked number keeps the first three and last three digits: 13812345678 becomes
		// 138*****678.
		assertEquals("138*****678", text(bound, R.id.bound_mobile_text));
		click(bound, R.id.modify_button);
		final MoblieBindActivity bind = next(bound, MoblieBindActivity.class);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.old_auth_code_text_layout).getVisibility());
		assertEquals("138*****678", text(bind, R.id.old_phone_edit));

		type(bind, R.id.phone_edit, "13812345678");
		click(bind, R.id.get_auth_code_button);
		// A new number equal to the bound one is refused before any code is asked for.
		waitForToast("新手机号码不能与当前绑定的号码相同");

		String oldCode = requestCode(bind, R.id.old_get_auth_code_button, "13812345678");
		// The old-number countdown leaves the new-number button enabled.
		assertTrue(((Button) bind.findViewById(R.id.get_auth_code_button)).isEnabled());
		type(bind, R.id.old_auth_code_edit, oldCode);
		type(bind, R.id.phone_edit, "13912345678");
		type(bind, R.id.auth_code_edit, requestCode(bind, R.id.get_auth_code_button, "13912345678"));
		click(bind, R.id.submit_button);
		waitFor(bind::isFinishing);
		assertEquals("13912345678", user.mobile);
		assertEquals("13912345678", FendedexAppPrefs.getUserMobile());
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		StubServer.User user = login("13800138011", "abc123");
		final ModifyLoginPwdActivity modify = fromSettings(R.id.modify_login_pwd_layout, ModifyLoginPwdActivity.class);
		// Columns: old password, new password, expected toast; the short old password fails the
		// format check before the new one is looked at.
		String[][] refused = { { "", "xyz789", "请输入旧密码" }, { "abc", "xyz789", "密码为6-16位字母或数字" },
				{ "abc123", "", "请输入新密码" }, { "abc123", "abc123", "新密码不能与旧密码相同" } };
		for (String[] c : refused) {
			type(modify, R.id.old_password_edit, c[0]);
			type(modify, R.id.new_password_edit, c[1]);
			click(modify, R.id.confirm_button);
			waitForToast(c[2]);
		}
		type(modify, R.id.old_password_edit, "bad123");
		type(modify, R.id.new_password_edit, "xyz789");
		click(modify, R.id.confirm_button);
		// The server's reason is shown after the screen's own prefix.
		waitForToast("修改密码失败: 原密码错误");
		// Only the old password changes here; the new field still holds xyz789.
		type(modify, R.id.old_password_edit, "abc123");
		click(modify, R.id.confirm_button);
		waitFor(modify::isFinishing);
		assertEquals("xyz789", user.passwd);
	}

	@Test
	public void setThenChangeThePayPassword() throws Exception {
		StubServer.User user = login("13800138012", "abc123");
		final SetPayPwdActivity set = fromSettings(R.id.modify_pay_pwd_layout, SetPayPwdActivity.class);
		assertEquals("13800138012", text(set, R.id.phone_edit));
		// A failed request while offline must re-enable the code button before a real code is
		// asked for.
		goOffline();
		click(set, R.id.get_auth_code_button);
		waitFor(() -> set.findViewById(R.id.get_auth_code_button).isEnabled());
		server.useAsProxy();
		type(set, R.id.auth_code_edit, requestCode(set, R.id.get_auth_code_button, "13800138012"));
		type(set, R.id.pay_pwd_edit, "pay123");
		click(set, R.id.submit_button);
		waitFor(set::isFinishing);
		assertEquals("pay123", user.payPasswd);
		assertTrue(FendedexAppPrefs.getUserInfo().isSetPayPassword());

		// Now that prefs mark a pay password as set, the same row opens the change screen.
		final ModifyPayPwdActivity modify = fromSettings(R.id.modify_pay_pwd_layout, ModifyPayPwdActivity.class);
		type(modify, R.id.old_password_edit, "bad123");
		type(modify, R.id.new_password_edit, "pay456");
		click(modify, R.id.confirm_button);
		waitForToast("修改支付密码失败: 原支付密码错误");
		assertFalse(modify.isFinishing());
		type(modify, R.id.old_password_edit, "pay123");
		click(modify, R.id.confirm_button);
		waitFor(modify::isFinishing);
		assertEquals("pay456", user.payPasswd);
	}
}
