package cn.fendedex.yyg.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	public static boolean isEmpty(String str) {
		// Only null and length 0 count as empty; "  " does not.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 按格式返回当前时间
	 */
	public static String getCurrentDateTimeString(String pattern) {
		// A new SimpleDateFormat on each call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
