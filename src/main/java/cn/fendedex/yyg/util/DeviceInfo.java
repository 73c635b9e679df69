/*
 * Gathers device and network facts from four system services, fetched once in the constructor:
 * telephony identifiers, a local IPv4 address, the Wi-Fi MAC, the active network type, screen
 * metrics and build fields. No getter caches its result, so each call queries its source again.
 * The root check looks for an su binary in two system paths and runs ls on it to read the
 * permission bits.
 */
package cn.fendedex.yyg.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.fendedex.yyg.util.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfo {
	private WindowManager windowMgr;
	private WifiManager wifiMgr;
	private TelephonyManager telephonyMgr;
	private ConnectivityManager connectivityMgr;

	/**
	 * If the context cannot supply one of these services, the field is null and the getters that
	 * use it throw NullPointerException.
	 */
	public DeviceInfo(Context context) {
		connectivityMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		windowMgr = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * 获取手机imei
	 * 
	 * @return
	 */
	public String getImei() {
		return telephonyMgr.getDeviceId();
	}

	/**
	 * 获取手机imsi
	 * 
	 * @return
	 */
	public String getImsi() {
		return telephonyMgr.getSubscriberId();
	}

	/**
	 * 获取当前ip
	 * 
	 * @return
	 */
	public String getIp() {
		// Stays empty if no non-loopback IPv4 address is found or if enumeration throws.
		String ipAddress = "";
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface ni = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = ni.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					// Loopback and IPv6 addresses are skipped, and the loop never breaks, so if
					// two interfaces have IPv4 addresses, the one enumerated last is returned.
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						ipAddress = inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("SocketException--->", ex.getLocalizedMessage());
		}
		return ipAddress;
	}

	/**
	 * 获取mac地址
	 * 
	 * @return
	 */
	public String getMac() {
		String mac = "";

		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		// When there is no connection info, the result is the empty string rather than null.
		if (wifiInfo != null) {
			mac = wifiInfo.getMacAddress();
		}

		return mac;
	}

	/**
	 * 获取手机号码
	 * 
	 * @return 手机号码
	 */
	public String getPhoneNumber() {
		return telephonyMgr.getLine1Number();
	}

	/**
	 * 获取操作系统
	 * 
	 * @return 操作系统
	 */
	public String getOS() {
		return "android";
	}

	/**
	 * 获取手机型号
	 * 
	 * @return 手机型号
	 */
	public String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取系统版本
	 * 
	 * @return 系统版本
	 */
	public String getFirmware() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取网络类型
	 * 
	 * @return 网络类型
	 */
	public String getNetType() {
		// Falls back to UNKNOWN when there is no active network, and otherwise uses the type name,
		// such as WIFI or MOBILE.
		String netType = "UNKNOWN";

		NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			netType = networkInfo.getTypeName();
		}

		return netType;
	}

	/**
	 * 获取手机屏幕高度
	 * 
	 * @return 手机屏幕高度
	 */
	public int getScreenHeight() {
		// New metrics are read on every call, so the values follow the current rotation.
		DisplayMetrics dm = new DisplayMetrics();
		windowMgr.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取手机屏幕宽度
	 * 
	 * @return 手机屏幕宽度
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		windowMgr.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取手机屏幕密度
	 * 
	 * @return 手机屏幕密度
	 */
	public float getScreenDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		windowMgr.getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	/**
	 * 是否有root权限
	 * 
	 * @return 是否有root权限
	 */
	public boolean isRoot() {
		String binPath = "/system/bin/su";
		String xBinPath = "/system/xbin/su";
		
		// The two paths are tried in order, and a path counts only if it exists and ls reports it
		// as owner-executable or setuid.
		if (new File(binPath).exists() && isExecutable(binPath))
			return true;
		if (new File(xBinPath).exists() && isExecutable(xBinPath))
			return true;
		
		return false;
	}

	private boolean isExecutable(String filePath) {
		Process p = null;
		
		try {
		    // Only the first output line is read, and the process is destroyed in finally whether
		    // reading succeeds or not.
		    p = Runtime.getRuntime().exec("ls -l " + filePath);
			// get the output line
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = in.readLine();
			Logger.info("DeviceInfo", "isExecutable", line);
			// In ls -l output, the type character comes first and the rwx triples follow, so index
			// 3 is the owner's execute slot: -rwsr-xr-x gives s, which is true, and -rw-r--r--
			// gives -, which is false.
			if (line != null && line.length() >= 4) {
				// 第4个字符为所有者的执行权限位
				char flag = line.charAt(3);
				if (flag == 's' || flag == 'x')
					return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (p != null) {
				p.destroy();
			}
		}
		return false;
	}
}
