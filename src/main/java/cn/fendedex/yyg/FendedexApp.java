/*
 * Static helpers built on the shared context in GlobalVars: a login check that broadcasts a
 * token-expired action when no token is stored, manifest meta-data and version-name lookups with
 * fallback values, and toasts posted through the global handler. The no-argument overloads and
 * both toast methods read GlobalVars.context, so it must be set before they are called.
 */
package cn.fendedex.yyg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.widget.Toast;

import cn.fendedex.yyg.common.GlobalVars;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.StringUtil;

/**
 * Application配置和工具方法
 */
public class FendedexApp {

	/** 是否显示调试日志 */
	public static final boolean SHOW_LOG = false;
	/** 是否调试模式 */
	public static final boolean DEBUG = false;

	public static boolean loginCheck() {
		boolean result = true;
		// An empty token gives false and sends the broadcast, but only when a context exists; a
		// stored token gives true with nothing sent.
		if (StringUtil.isEmpty(FendedexAppPrefs.getToken())) {
			// token过期，重新登录
			Intent intent = new Intent("cn.fendedex.yyg.action.TOKEN_EXPIRED");
			if (GlobalVars.context != null)
				GlobalVars.context.sendBroadcast(intent);
			result = false;
		}
		return result;
	}

	/**
	 * 返回渠道名称
	 */
	public static String getInstallChannel(Context context) {
		// The two overloads read different manifest keys: this one reads "UMENG_CHANNEL", the
		// no-argument one reads "InstallChannel".
		return FendedexApp.getMetaData(context, "UMENG_CHANNEL");
	}

	/**
	 * 返回渠道名称
	 */
	public static String getInstallChannel() {
		return FendedexApp.getMetaData("InstallChannel");
	}

	/**
	 * 获取AndroidManifest设置的meta数据
	 */
	public static String getMetaData(String key) {
		String result = "yyg_app";
		try {
			ApplicationInfo ai = getContext().getPackageManager()
					.getApplicationInfo(getContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key makes getString return null, which falls back to "yyg_app". Only
			// NameNotFoundException is caught here, while the Context overload catches any
			// Exception.
			result = ai.metaData.getString(key);
			if (result == null)
				result = "yyg_app";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取AndroidManifest设置的meta数据
	 */
	public static String getMetaData(Context context, String key) {
		String result = "yyg_app";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			result = ai.metaData.getString(key);
			if (result == null) {
				result = "yyg_app";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取APK版本号
	 */
	public static String getAppVersionName(Context context) {
		String result;
		try {
			PackageInfo veInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			result = veInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the package lookup gives the literal "unknown" instead of a version
			// name.
			result = "unknown";
		}
		return result;
	}

	/**
	 * 获取APK版本号
	 */
	public static String getAppVersionName() {
		String result;
		try {
			PackageInfo veInfo = FendedexApp
					.getContext()
					.getPackageManager()
					.getPackageInfo(FendedexApp.getContext().getPackageName(), 0);
			result = veInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			result = "unknown";
		}
		return result;
	}

	public static Context getContext() {
		return GlobalVars.context;
	}

	public static void toast(final int resId) {
		// The message is shown from a runnable posted to the global handler, so the toast runs on
		// that handler's thread, not the caller's. The resource string is resolved only when the
		// runnable runs.
		GlobalVars.globalHandler.post(new Runnable() {

			@Override
			public void run() {
				String msg = GlobalVars.context.getString(resId);
				
				Toast toast=
					 Toast.makeText(GlobalVars.context, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
	
	public static void toast(final String msg) {
		GlobalVars.globalHandler.post(new Runnable() {

			@Override
			public void run() {
				
				Toast toast=
					Toast.makeText(GlobalVars.context, msg, Toast.LENGTH_SHORT);
			    toast.show();
			}
		});
	}
}
