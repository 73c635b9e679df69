package cn.fendedex.yyg.util;

import java.util.regex.Pattern;

public class ValidateUtil {
	/**
	 * Exactly 11 digits beginning with 1; ten digits, or a leading 2, fail.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/**
	 * Only ASCII letters and digits, 6 to 16 long; symbols or spaces fail.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	/**
	 * 11位手机号码,以1开头
	 */
	public static boolean valiPhoneNumber(String mobile) {
		return mobile != null && PHONE.matcher(mobile).matches();
	}

	/**
	 * 密码为6-16位字母或数字
	 */
	public static boolean valiPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
