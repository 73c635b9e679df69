/*
 * Returns the version name through FendedexApp.getAppVersionName for the given context.
 */
package cn.fendedex.yyg.util;

import android.content.Context;

import cn.fendedex.yyg.FendedexApp;

public class PackageUtil {

	/**
	 * 获取版本名称(versionName)
	 */
	public static String getVersion(Context context) {
		return FendedexApp.getAppVersionName(context);
	}
}
