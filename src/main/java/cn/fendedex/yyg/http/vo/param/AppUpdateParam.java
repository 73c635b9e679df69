/*
 * Extends BaseParam with two integer version numbers, app_data_version and splash_version, stored
 * and returned unchanged by accessors that keep the field names.
 */
package cn.fendedex.yyg.http.vo.param;

import cn.fendedex.yyg.http.base.BaseParam;

public class AppUpdateParam extends BaseParam {
	private int app_data_version;
	private int splash_version;

	public int getApp_data_version() {
		return app_data_version;
	}

	public void setApp_data_version(int appDataVersion) {
		this.app_data_version = appDataVersion;
	}

	public int getSplash_version() {
		return splash_version;
	}

	public void setSplash_version(int splashVersion) {
		this.splash_version = splashVersion;
	}
}
