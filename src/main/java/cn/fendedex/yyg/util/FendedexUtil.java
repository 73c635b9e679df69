/*
 * Extracts a verification code from SMS text and builds size-variant image URLs by inserting a
 * suffix before the last dot.
 */
package cn.fendedex.yyg.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FendedexUtil {
	
	
	public static String getVcodeFromSms(String smsContent) {
        // find returns the first six digits in a row: "code 12345678" yields 123456. Text with no
        // such run yields an empty string.
        String regex = "\\d{6}"; // 要提取的是6个连续的数字；
        // 生成Pattern对象并且编译正则表达式
        Pattern p = Pattern.compile(regex);
        // 用编译好的正则表达式描述来匹配字符串
        Matcher m = p.matcher(smsContent);
        if (m.find())
            return m.group(0);
        else
            return "";
    }

	/**
	 * 获取大图URL地址
	 * 
	 * @param normalUrl
	 */
	public static String getLargeImageURL(String normalUrl) {
		String largeImageURL = "";
		try {
			// "a/b.jpg" becomes "a/b_large.jpg". With no dot, lastIndexOf is -1, substring throws,
			// and the empty string is returned.
			largeImageURL = normalUrl.substring(0, normalUrl.lastIndexOf(".")) + "_large"
					+ normalUrl.substring(normalUrl.lastIndexOf("."));
		} catch (Exception e) {

		}
		return largeImageURL;
	}

	/**
	 * 获取小图URL地址
	 * 
	 * @param normalUrl
	 */
	public static String getSmallImageURL(String normalUrl) {
		String smallImageURL = "";
		try {
			smallImageURL = normalUrl.substring(0, normalUrl.lastIndexOf(".")) + "_small"
					+ normalUrl.substring(normalUrl.lastIndexOf("."));
		} catch (Exception e) {

		}
		return smallImageURL;
	}
}
