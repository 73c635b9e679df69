/*
 * Calls the app's static helpers directly, with no screen started, except the keyboard test, which
 * builds a bare Activity. Broadcasts are read from the application's shadow, so validateMessage's
 * side effects show up there. The download test hands FileEntityHandler an in-memory entity and
 * checks both the written file and its own close hook. No test depends on state left by another.
 */
package cn.fendedex.yyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.fendedex.yyg.http.base.BaseService;
import cn.fendedex.yyg.util.FendedexUtil;
import cn.fendedex.yyg.util.SoftKeyboardUtil;
import cn.fendedex.yyg.util.ValidateUtil;
import cn.fendedex.yyg.util.codec.M1;
import cn.fendedex.yyg.util.download.afinal.FileEntityHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.entity.InputStreamEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The rules the screens rest on: reply validation, the wire encoding, the input checks, downloads and the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Every broadcast Robolectric has recorded for the application during this test, in the order
	 * it was sent.
	 */
	private static List<Intent> broadcasts() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void validateMessageAcceptsCodeZeroAndThrowsTheMessageOfOthers() throws Exception {
		// Null, empty, an empty object padded with spaces and a JSON array all give false without
		// throwing, so a reply with no code field never counts as success.
		assertFalse(BaseService.validateMessage(null));
		assertFalse(BaseService.validateMessage(""));
		assertFalse(BaseService.validateMessage(" {} "));
		assertFalse(BaseService.validateMessage("[]"));
		assertTrue(BaseService.validateMessage("{\"code\":0,\"msg\":\"ok\",\"data\":{}}"));
		// Every non-zero code throws, and the exception message is the reply's msg, e.g. code 499
		// gives "m499". The codes sit on both sides of 500 and 600.
		for (int code : new int[] { 1, 499, 500, 599, 600 }) {
			try {
				BaseService.validateMessage("{\"code\":" + code + ",\"msg\":\"m" + code + "\"}");
				fail();
			} catch (Exception e) {
				assertEquals("m" + code, e.getMessage());
			}
		}
		// Exactly two of the five failing codes must have sent a broadcast, and the first one must
		// carry the TOKEN_EXPIRED action.
		assertEquals(2, broadcasts().size());
		assertEquals("cn.fendedex.yyg.action.TOKEN_EXPIRED", broadcasts().get(0).getAction());
	}

	@Test
	public void m1RoundTripsAndTellsForeignBytes() {
		// The JSON holds non-ASCII text, so the round trip also checks that multi-byte UTF-8
		// characters survive.
		byte[] text = "{\"service\":\"app.init\",\"msg\":\"中文\"}".getBytes(StandardCharsets.UTF_8);
		byte[] encoded = M1.encode(text);
		assertTrue(M1.isEncoded(encoded));
		// The service name must not be readable in the encoded bytes, so the encoding is not a
		// plain copy of its input.
		assertFalse(new String(encoded, StandardCharsets.ISO_8859_1).contains("app.init"));
		StringBuffer out = new StringBuffer();
		M1.decode(encoded, out);
		assertEquals(new String(text, StandardCharsets.UTF_8), out.toString());

		// One byte shorter than a valid encoding.
		byte[] truncated = new byte[encoded.length - 1];
		System.arraycopy(encoded, 0, truncated, 0, truncated.length);
		// Null, empty, plain JSON and truncated input must all fail isEncoded. Decoding them must
		// leave the buffer's existing "x" as it was, rather than throwing or appending.
		for (byte[] foreign : new byte[][] { null, new byte[0], text, truncated }) {
			assertFalse(M1.isEncoded(foreign));
			StringBuffer untouched = new StringBuffer("x");
			M1.decode(foreign, untouched);
			assertEquals("x", untouched.toString());
		}
	}

	@Test
	public void inputChecks() {
		// Phone numbers need 11 digits with a leading 1. Ten or twelve digits, a leading 2, a
		// letter, null and empty all fail.
		assertTrue(ValidateUtil.valiPhoneNumber("13800138000"));
		for (String bad : new String[] { null, "", "1380013800", "138001380001", "23800138000", "1380013800a" })
			assertFalse(bad, ValidateUtil.valiPhoneNumber(bad));
		// Passwords take 6 to 16 letters and digits: "abc123" is the 6-character floor and the
		// next one is 16. "abc12" (5) and a 17-character one fail, as do a space and an
		// underscore.
		assertTrue(ValidateUtil.valiPassword("abc123"));
		assertTrue(ValidateUtil.valiPassword("abcdefgh12345678"));
		for (String bad : new String[] { null, "abc12", "abcdefgh123456789", "abc 123", "abc_123" })
			assertFalse(bad, ValidateUtil.valiPassword(bad));
		// Only the first six digits of a longer run are kept, so "1234567" gives "123456". A run
		// of five gives the empty string, not null.
		assertEquals("123456", FendedexUtil.getVcodeFromSms("验证码1234567，勿告诉他人"));
		assertEquals("", FendedexUtil.getVcodeFromSms("验证码12345"));
	}

	@Test
	public void downloadWritesTheFileAndClosesTheBody() throws Exception {
		// A one-element array, so the anonymous stream can record its close() from inside the
		// inner class.
		final boolean[] closed = { false };
		ByteArrayInputStream body = new ByteArrayInputStream(new byte[3000]) {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d.apk");
		new FileEntityHandler().handleEntity(new InputStreamEntity(body, 3000), (count, current, done) -> {
		}, target.getPath(), false);
		// All 3000 bytes must reach the target file, and the handler itself must close the
		// entity's stream.
		assertEquals(3000, target.length());
		assertTrue(closed[0]);
	}

	@Test
	public void showSoftKeyboardShowsItForTheFocusedView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText edit = new EditText(activity);
		activity.setContentView(edit);
		// Focus is set on the shadow so that getCurrentFocus returns the EditText that
		// showSoftKeyboard acts on.
		Shadows.shadowOf(activity).setCurrentFocus(edit);
		SoftKeyboardUtil.showSoftKeyboard(activity);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The InputMethodManager shadow reports whether soft input was last shown, so this
		// confirms the show request reached the system service.
		assertTrue(Shadows.shadowOf(imm).isSoftInputVisible());
	}
}
