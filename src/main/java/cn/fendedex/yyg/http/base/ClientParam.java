/*
 * Describes the client inside every request envelope that Gson serializes: compression flag, os,
 * si, install channel, package name, version, and an ex string of device details. Every field is
 * filled once in the constructor from app preferences, the app context and DeviceInfo, so each new
 * ClientParam reads the device again. RequestParam creates one per request.
 */
package cn.fendedex.yyg.http.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.entity.constant.FloatViewConst;
import cn.fendedex.yyg.util.DeviceInfo;
import cn.fendedex.yyg.util.FendedexAppPrefs;

public class ClientParam {
	/**
	 * 是否压缩
	 */
    private boolean gzip;

    /**
     * 壕客号
     */
    private String si;

    /**
     * 安装渠道
     */
    private String ai;

    /**
     * 操作系统(ios, android, wap, pc)
     */
    private String os;

    /**
     * 特殊参数(imei:xxx|imsi:xxx)
     */
    private String ex;

    /**
     * 应用包名
     */
    private String pkg_name;

    /**
     * 根据getVersionCode获取到的版本号
     */
    private int ve_code;
    /**
	 * 版本名称
	 */
	private String ve_name;

    public ClientParam() {
    	this.init();
	}

    private void init() {
        // gzip is always set to true here.
        this.gzip = true;
        this.os = FloatViewConst.os;
        this.si = FendedexAppPrefs.getSi();
        this.ai = FendedexApp.getInstallChannel();

		Context ctx = FendedexApp.getContext();
		DeviceInfo deviceInfo = new DeviceInfo(ctx);
		String imei = deviceInfo.getImei();
		String imsi = deviceInfo.getImsi();
		String mobi = deviceInfo.getPhoneNumber();
		String model = deviceInfo.getModel();
		String net = deviceInfo.getNetType();

		int resX = deviceInfo.getScreenWidth();
		int resY = deviceInfo.getScreenHeight();
		String mac = deviceInfo.getMac();
		double density = deviceInfo.getScreenDensity();
		boolean isRoot = deviceInfo.isRoot();
		String ip = deviceInfo.getIp();

		// Built as key:value pairs joined by "|" in a fixed order. A null from DeviceInfo appears
		// as the text null, for example "imei:null|imsi:null|model:...".
		ex = "imei:" + imei + "|imsi:" + imsi + "|model:" + model + "|net:" + net +
				"|mobi:" + mobi + "|resX:" + resX + "|resY:" + resY +
				"|mac:" + mac + "|density:" + density + "|root:" + isRoot +
				"|ip:" + ip;


		// If the package lookup fails, pkg_name and ve_name stay null and ve_code stays 0, and the
		// object is still sent.
		try {
			PackageInfo veInfo = FendedexApp.getContext().getPackageManager().getPackageInfo(FendedexApp.getContext().getPackageName(), 0);
			this.pkg_name = veInfo.packageName;
			this.ve_name = veInfo.versionName;
			this.ve_code = veInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
