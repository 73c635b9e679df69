/*
 * Runs the client's start-up exchange with its servers and, separately, the app update check.
 * initClient queues action INIT_CLIENT on the base class's task handler, and onConnection routes
 * that action to asyncInitClient. asyncInitClient calls urlApply, initAppConfigData, isMaintenance
 * and initSi in that order. initAppConfigData reads the config URL that urlApply stores, so that
 * order matters. Results are shared through the static msg field, GlobalVars and FendedexAppPrefs.
 * updateApp posts an "app.update" request and drives an AppHandler to show a dialog, download in
 * the background or offer installation.
 */
package cn.fendedex.yyg.http.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.common.GlobalVars;
import cn.fendedex.yyg.common.ServiceConst;
import cn.fendedex.yyg.entity.client.AppConfigData;
import cn.fendedex.yyg.handler.AppHandler;
import cn.fendedex.yyg.http.base.BaseParam;
import cn.fendedex.yyg.http.base.BaseService;
import cn.fendedex.yyg.http.base.RequestParam;
import cn.fendedex.yyg.http.base.net.HttpConnection;
import cn.fendedex.yyg.http.base.net.HttpWorker;
import cn.fendedex.yyg.http.base.net.APNUtil;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.exception.AssistantException;
import cn.fendedex.yyg.http.exception.ServiceShutdownException;
import cn.fendedex.yyg.http.vo.model.client.AppInitModel;
import cn.fendedex.yyg.http.vo.param.AppUpdateParam;
import cn.fendedex.yyg.util.FileUtil;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.codec.Base64;
import cn.fendedex.yyg.util.codec.M1;
import cn.fendedex.yyg.util.download.DownLoadFileUtils;
import cn.fendedex.yyg.util.log.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientService extends BaseService {

	private static final String CLASS_NAME = ClientService.class
			.getSimpleName();

	/**
	 * Static, so shared by every instance; it only changes when the maintenance notice returns
	 * SERVICE_STATE_TIP, and then holds that notice's text.
	 */
	public static String msg = "";

	/**
	 * 初始化客户端
	 */
	public static final int INIT_CLIENT = 10;

	/**
	 * Action codes act as keys for the tasks map; onConnection only handles INIT_CLIENT.
	 */
	public static final int USER_GIFT = 11;

	/**
	 * 绑定极光推送
	 */
	public static final int BIND_JPUSH = 12;

	public static final int WHITE_LIST = 13;

	public static final int FUZZY_RULES = 14;

	public static final int USER_APP = 15;

	public static final int GET_HOMEPAGE_LOCALGAME_DIS_INFO = 9999;

	/**
	 * 服务器是否在停止服务的状态
	 */
	public static final int SERVICE_STATE_ERROR = 10;

	/**
	 * 服务器提示信息
	 */
	public static final int SERVICE_STATE_TIP = 20;
	/**
	 * Values compared with the "code" field of the maintenance notice.
	 */
	private static final int SERVICE_STATE_OK = 0;

	/**
	 * 获取配置信息
	 */
	public static final int APP_CONFIG_DATA = 18;

	public ClientService(OnTaskResultListener mOnTaskResultListener) {
		super(mOnTaskResultListener);
	}

	/**
	 * 初始化客户端
	 */
	public void initClient() {
		// The task is stored under its action code; the empty string is the only parameter, and
		// asyncInitClient does not read it.
		tasks.put(INIT_CLIENT, taskHandler.asyncTask(INIT_CLIENT, ""));
	}
	
	
	@Override
	public Object onConnection(int action, Object... params)
			throws Exception {
		Object data = null;
		// Any action other than INIT_CLIENT falls through and returns null.
		switch (action) {
		
		case INIT_CLIENT:
			data = asyncInitClient();
			break;

		}

		return data;
	}

	/**
	 * Returns whether an si is stored, not initSi's own result, so a failed init still returns
	 * true if an si was saved earlier. A ServiceShutdownException from isMaintenance propagates
	 * and skips initSi.
	 */
	private boolean asyncInitClient() throws Exception {
		urlApply();
		initAppConfigData();
		isMaintenance();
		initSi();
		return FendedexAppPrefs.isSiApplied();
	}


	/**
	 * Posts an empty body to the notice page under the app web URL and reads a JSON object with
	 * "code" and "msg".
	 */
	private void isMaintenance() throws ServiceShutdownException {

		HttpConnection httpConn = new HttpConnection();
		String path;
		int state;
		String msg;
		String result;
		byte[] body;
		JSONObject json;
		try {
			path = FendedexAppPrefs.getAppWebUrl() + "server_maintenance_notice.jsp";
			body = httpConn.getBodyStrByPost(path, "".getBytes());
			if (body != null) {
				result = new String(body, "utf-8");
				json = new JSONObject(result);
				// For {"code":20,"msg":"x"}, "x" goes to the static msg; code 10 throws
				// ServiceShutdownException; code 0 and any other code change nothing.
				if (json != null && json.length() > 0) {
					state = json.getInt("code");
					msg = json.getString("msg");
					switch (state) {
					case SERVICE_STATE_ERROR:
						Logger.error(CLASS_NAME, "isMaintenance", msg);
						throw new ServiceShutdownException(msg);
					case SERVICE_STATE_TIP:
						// The local msg hides the static field, so the class name is needed to
						// write the field.
						ClientService.msg = msg;
						break;
					case SERVICE_STATE_OK:
						break;
					}
				}
			}
		} catch (JSONException e) {

		} catch (ClientProtocolException e) {

		} catch (AssistantException e) {

		} catch (IOException e) {

		}

	}

	
	/**
	 * Tries each entry of ServiceConst.SERVER_URL in order, adding the app's version code and the
	 * InstallChannel meta-data as query parameters, and stops at the first HTTP 200. It then
	 * decodes that body with M1 and stores the first entries of "data_service_url" and "cfg_url".
	 * It returns true only when both arrays are non-empty.
	 */
	public static boolean urlApply() {
		boolean isOk = false;
		JSONObject json;
		JSONArray ja;
		HttpConnection httpConn = new HttpConnection();
		byte[] body = new byte[0];

		try {
			StringBuffer dest = new StringBuffer();
			PackageInfo veInfo = FendedexApp
					.getContext()
					.getPackageManager()
					.getPackageInfo(
							FendedexApp.getContext().getPackageName(), 0);
			String installChannel = FendedexApp.getMetaData("InstallChannel");
			String[] serverUrl = ServiceConst.SERVER_URL;
			// With two URLs, if the first returns 500, it logs "index:0,code:500" and tries the
			// second.
			for (int i = 0; serverUrl.length > i; i++) {
				try {
					body = httpConn.getBodyStrByPost(serverUrl[i] + "?ve_code=" + veInfo.versionCode +
									"&ai=" + installChannel, "".getBytes());
				} catch (ClientProtocolException e) {
				} catch (AssistantException e) {
				} catch (IOException e) {
				}
				if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Logger.error(CLASS_NAME, "urlApply", "index:" + i
							+ ",code:" + httpConn.getResponseCode());
				} else {
					break;
				}
			}
			// Decodes whichever body the loop last received.
			M1.decode(body, dest);

			Logger.info(CLASS_NAME, "urlApply", "urls: " + dest.toString());
			json = new JSONObject(dest.toString());
			// getJSONArray throws JSONException when a key is absent; that is caught below and the
			// method returns false.
			ja = json.getJSONArray("data_service_url");
			if (ja != null && ja.length() > 0) {
				FendedexAppPrefs.setServerUrl(ja.getString(0));
				ja = json.getJSONArray("cfg_url");
				if (ja != null && ja.length() > 0) {
					FendedexAppPrefs.setCfgUrl(ja.getString(0));
					isOk = true;
				}
			}
		} catch (JSONException e) {
		} catch (PackageManager.NameNotFoundException e) {
		}
		return isOk;

	}
	

	
	/**
	 * Fetches the config from the stored config URL and decodes it with M1. Gson parses the result
	 * into AppConfigData, which is published to GlobalVars and to the individual preferences. Any
	 * exception is logged, and the previously stored values stay as they were.
	 */
	public void initAppConfigData(){

		try {
			HttpConnection httpConn = new HttpConnection();
			byte[] body = httpConn.getBodyStrByPost(
					FendedexAppPrefs.getCfgUrl(), "".getBytes());
			StringBuffer dest = new StringBuffer();
			M1.decode(body,dest);
			String data = dest.toString();
			Logger.info(CLASS_NAME, "getCfgData", "data: " + data);
			
			Gson gson = new GsonBuilder().serializeNulls().create();
			AppConfigData configData = gson.fromJson(data,
					AppConfigData.class);
			// Gson returns null for empty input, and in that case nothing is stored.
			if (configData != null) {
				GlobalVars.appConfigs = configData;
				FendedexAppPrefs.setAppConfigData(configData);
				FendedexAppPrefs.setImageServerUrl(configData.image_server_api);
				FendedexAppPrefs.setUserTradeDetailUrl(configData.user_trade_detail_url);
				FendedexAppPrefs.setUserWithdrawUrl(configData.user_withdraw_url);
				FendedexAppPrefs.setHelpUrl(configData.help_url);
				FendedexAppPrefs.setLogUploadUrl(configData.log_upload_url);
				FendedexAppPrefs.setPushOneHourMax(configData.push_onehour_max);
				FendedexAppPrefs.setInviteRegisterUrl(configData.invite_register_url);
				FendedexAppPrefs.setInviteRegisterText(configData.invite_register_text);
				FendedexAppPrefs.setHomepageTextLinkUrl(configData.homepage_text_link_url);
				FendedexAppPrefs.setHomepageTextLinkText(configData.homepage_text_link_text);
				FendedexAppPrefs.setUserCenterRegisterNoticeText(configData.usercenter_register_notice);
				FendedexAppPrefs.setKefuVerifyUrl(configData.kefu_verify_url);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(CLASS_NAME, "getCfgData", "获取配置数据出现异常", e);
		}

	}


	
	/**
	 * 初始化si
	 */
	private boolean initSi() {
		boolean isOk = false;
		// Without a network it only shows a toast and returns false, sending no request.
		if (APNUtil.isNetworkAvailable(GlobalVars.context) == false) {
			// 提醒客户网络未连接
			FendedexApp.toast("网络未连接，请检查网络");
		} else {
			Gson gson = new GsonBuilder().serializeNulls().create();
			try {
				BaseParam param = new BaseParam();
				RequestParam requestParam = new RequestParam("app.init",param);
				String param_json = gson.toJson(requestParam);
				String data_json = HttpWorker.doPost(param_json);
				// The response is an envelope whose "data" field is a JSON string holding the
				// AppInitModel.
				String data = new JSONObject(data_json).getString("data");
				/** 具体业务逻辑操作 **/
				AppInitModel result = gson.fromJson(data, AppInitModel.class);
				if (result != null) {
					// An si that is already stored is kept; a new one is only taken when none has
					// been applied.
					if (!FendedexAppPrefs.isSiApplied()) {
						String si = result.getSi();
						FendedexAppPrefs.setSi(si);
						Logger.info(CLASS_NAME, "initClient", "申请si成功，si=" + si);
					} else {
						Logger.info(CLASS_NAME, "initClient", "si已存在");
					}
					Logger.info(CLASS_NAME, "initClient", "初始化成功");
					// Set on every successful response, whether the si is new or already existed.
					GlobalVars.initSucceeded = true;
					isOk = true;
				}

			} catch (Exception e) {
				Logger.error(CLASS_NAME, "initClient", "初始化出现异常", e);
			}
		}
		return isOk;
	}


	/**
	 * App 下载主逻辑 
	 * @param isShowNeedUpdate
	 * @param isFirstEnter
	 * @param isMainPageCheck
	 */
	public static void updateApp(AppHandler mAppHandler, boolean isShowNeedUpdate, boolean isFirstEnter, boolean isMainPageCheck) {
		// Without a network it only shows a toast.
		if (APNUtil.isNetworkAvailable(GlobalVars.context) == false) {
			// 提醒客户网络未连接
			FendedexApp.toast("网络未连接，请检查网络");
		} else {
			Gson gson = new GsonBuilder().serializeNulls().create();
			try {
				AppUpdateParam param = new AppUpdateParam();
				RequestParam requestParam = new RequestParam("app.update",param);
				String param_json = gson.toJson(requestParam);
				
				String data_json = HttpWorker.doPost(param_json);
				// Expects "data" with "need_update" and a "content" array. Each entry has "type",
				// "download_url", "vesion_name" (spelled that way in the response) and
				// "force_update".
				JSONObject jsonObjData = new JSONObject(data_json).getJSONObject("data");
				boolean needUpdate = jsonObjData.getBoolean("need_update");
				if (needUpdate) {
					JSONArray jsonArray = jsonObjData.getJSONArray("content");
					boolean appFound = false;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject contObj = jsonArray.getJSONObject(i);
						String type = contObj.getString("type");
						String url = contObj.getString("download_url");
						String versionName = contObj.getString("vesion_name");
						boolean forceUpdate = contObj.getBoolean("force_update");
						if ("app".equals(type)) {
							appFound = true;
							// 有App可以更新
							GlobalVars.appHaveUpdate = true;
							// Both names come from the Base64 of the trimmed URL, so the same URL
							// always maps to the same files. The finished file ends in ".apk" and
							// the partial one in "_downloading.apk".
							String fileName = DownLoadFileUtils.getStorageDownLoadPath()
									+ "/" + Base64.encode(url.trim().getBytes()) + ".apk";
							String downFileName = DownLoadFileUtils.getStorageDownLoadPath()
									+ "/" + Base64.encode(url.trim().getBytes()) + "_downloading.apk";
							
							// Forced update: the dialog always appears on first entry; otherwise
							// it appears only when "need_alert" is true.
							if (forceUpdate) {
								String updateDesc = contObj.getString("update_desc");
								boolean isShow = contObj.getBoolean("need_alert");
								if (isFirstEnter) {
									mAppHandler.startUpdate(forceUpdate, versionName, updateDesc, url);
								} else {
									if (isShow) {
										mAppHandler.startUpdate(forceUpdate, versionName, updateDesc, url);
									}
								}
							} else {
								// Non-forced update with the finished file already present: the
								// user is offered installation instead of a new download.
								if (FileUtil.fileIsExists(fileName)) {
									// 存在弹出安装框
									mAppHandler.alertInstallDialog(versionName, fileName);
								} else {
									/**
									 * 存在条件：  
									 * 1、首页点击 调用本方法 2、Wifi 环境 
									 */
									if (APNUtil.isWifi(GlobalVars.context) && isMainPageCheck) { // 在主页进行的检查更新	
										// Downloads silently only when on Wi-Fi and the check came
										// from the main page; otherwise the same dialog rules as a
										// forced update apply.
										mAppHandler.startDownInBack(url.trim(), downFileName);
									} else {// 不存在弹出下载界面
										String updateDesc = contObj.getString("update_desc");
										boolean isShow = contObj.getBoolean("need_alert");
										if (isFirstEnter) {
											mAppHandler.startUpdate(forceUpdate, versionName, updateDesc, url);
										} else {
											if (isShow) {
												mAppHandler.startUpdate(forceUpdate, versionName, updateDesc, url);
											}
										}
									}
								}
							}
						} else {
							// Said once, after the last entry, and only when no entry is the app.
							if (isShowNeedUpdate && !appFound && i == jsonArray.length() - 1) {
								FendedexApp.toast("程序已经是最新了");
							}
						}
					}
				} else {
					// The "already up to date" toast appears only when the caller asked for it.
					if (isShowNeedUpdate) {
						FendedexApp.toast("程序已经是最新了");
					}
				}
			} catch (Exception e) {
				// Any network or JSON error is logged, and the handler is not called.
				Logger.error(CLASS_NAME, "updateApp", "查询App更新信息出现异常", e);
			}
		}
	}


}
