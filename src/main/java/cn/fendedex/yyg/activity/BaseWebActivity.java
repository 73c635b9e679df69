/*
 * Hosts one WebView page with a title bar, a back button, a progress bar and a JavaScript bridge
 * that exposes the @JavascriptInterface methods to pages as FendedexAppJsInterface. Subclasses
 * call loadUrl, which records the page host and adds login and app query parameters through
 * geneUrlWithUid. After that, navigations to other hosts are sent to outside apps. adjustShowBack
 * runs after each page load, and back() steps through page history before finishing. File pickers
 * opened by the page go through startActivityForResult, and onActivityResult hands the pick to
 * whichever stored callback is waiting.
 */
package cn.fendedex.yyg.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.profile.SettingsActivity;
import cn.fendedex.yyg.entity.client.MemberInfo;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.StringUtil;
import cn.fendedex.yyg.util.codec.MD5;
import cn.fendedex.yyg.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebActivity extends BaseActivity {
	TextView tvTitle;
	ImageButton backBtn;
	WebView webView;
	ProgressBar progressBar;
	/**
	 * Request code shared by both chooser paths. onActivityResult acts only on this code.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallback;
	/** The host of the page that the app loaded; only its pages open here, beside the JS bridge. */
	private String pageHost;
	/**后退按钮是否始终可见*/
	boolean showBackBtnFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tvTitle = (TextView) findViewById(R.id.activity_title);
		backBtn = (ImageButton) findViewById(R.id.activity_back_btn);
		backBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

		webView = (WebView) findViewById(R.id.activity_browser_webview);
		initWebView(webView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView wv) {
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 添加JS接口
		wv.addJavascriptInterface(this, "FendedexAppJsInterface");

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With no host recorded, every navigation loads in place. Returning false lets the
				// WebView load the URL itself.
				if (pageHost == null || pageHost.equals(Uri.parse(url).getHost())) {
					return false;
				}
				// Pages of other hosts open outside the app, where they can't reach the JS bridge.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Logger.error(CLASS_NAME, "shouldOverrideUrlLoading", e.getMessage());
				}
				// Returning true tells the WebView the navigation was handled, so the current page
				// stays.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				adjustShowBack(view);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The base URL points at the app assets, so the relative 404.jpg resolves to a
				// bundled image.
				String data = "<html><body style='text-align:center;'><br/><img src=\"404.jpg\"></body></html>";
				view.loadDataWithBaseURL("file:///android_asset/", data,
						"text/html", "utf-8", null);
			}

		});

		wv.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK starts the viewer in its own task. If no app handles the URL, the
				// failure is only logged.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger.error(CLASS_NAME, "onDownloadStart", e.getMessage());
				}
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar shows while loading and hides at 100. Values under 5 are drawn as 5, so
				// a page at 2 still shows a sliver.
				if (newProgress <100) {
					BaseWebActivity.this.progressBar
							.setVisibility(View.VISIBLE);
				}
				BaseWebActivity.this.progressBar
						.setProgress(newProgress > 5 ? newProgress : 5);
				BaseWebActivity.this.progressBar.postInvalidate();
				if (newProgress == 100) {
					BaseWebActivity.this.progressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return false;
			}

			// This has no @Override because it is not in the public WebChromeClient API. Older
			// WebView releases find it by this signature.
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(acceptType);
				BaseWebActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				mFilePathCallback = filePathCallback;
				BaseWebActivity.this.startActivityForResult(
						Intent.createChooser(fileChooserParams.createIntent(), "File Chooser"),
						FILECHOOSER_RESULTCODE);
				// Returning true commits to calling filePathCallback, which onActivityResult does.
				return true;
			}
		});
		// Consuming every long press keeps the WebView from starting its own selection or context
		// menu.
		wv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	protected void adjustShowBack(WebView view) {
		// The button shows whenever there is history to go back to. Otherwise it is hidden, unless
		// showBackBtnFlag keeps it up.
		if (view.canGoBack()) {
			backBtn.setVisibility(View.VISIBLE);
		} else {
			if (!showBackBtnFlag)
				backBtn.setVisibility(View.INVISIBLE);
		}
	}

	protected void loadUrl(String url) {
		// The host comes from the URL before parameters are added. A null URL clears it, which
		// lets every navigation through.
		pageHost = url == null ? null : Uri.parse(url).getHost();
		webView.loadUrl(geneUrlWithUid(url));
	}

	/**
	 * Reads the uid and token on each call, so the parameters follow the current login. app_t
	 * changes with every call.
	 */
	public static String geneUrlWithUid(String url) {
		if (url != null) {
			int uid = FendedexAppPrefs.getUserInfo().getUid();
			// app_key is the MD5 of a fixed prefix, the uid and a fixed suffix. It is the same
			// value jsiGetUserInfo gives pages.
			String md5str = MD5.encode("8868" + uid + "cn.fendedex.assistant");
			String data = "isApp=1&app_uid=" + uid + "&app_token=" + FendedexAppPrefs.getToken() + "&app_key=" + md5str + "&yyg_app_v=" + FendedexApp.getAppVersionName() + "&app_t=" + System.currentTimeMillis() + "&fr="+FendedexApp.getInstallChannel();
			// Example: "page" becomes "page?isApp=1&app_uid=…", and "page?a=1" becomes
			// "page?a=1&isApp=1&…". A null url is returned unchanged.
			if (url.indexOf("?") != -1) {
				url = url + "&" + data;
			} else {
				url = url + "?" + data;
			}
		}
		return url;
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Both the on-screen button and the system back key use this, so each steps through page
	 * history before leaving.
	 */
	private void back() {
		if (webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// A cancelled or empty pick gives null, and each waiting callback still receives it so
			// the page's chooser ends. Each callback is then cleared for the next chooser.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			if (null != mFilePathCallback) {
				mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] { result });
				mFilePathCallback = null;
			}
			if (null == mUploadMessage)
				return;
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}
	@Override
	public void titleBarKefuBtnClick(View view) {
		Intent i = new Intent(this,KefuActivity.class);
		startActivity(i);
	}
	
	public void titleBarSettingBtnClick(View view) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}
	
	/********************** JS接口 *************************/
	@JavascriptInterface
	public void jsiShowToast(String msg) {
		FendedexApp.toast(msg);
	}
	@JavascriptInterface
	public void jsiShowLoading(final String msg) {
		// The bridge calls in on its own thread; the dialog is made on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoading(msg);
			}
		});
	}
	@JavascriptInterface
	public void jsiDestroyLoading() {
		destroyLoading();
	}

	/**
	 * Returns "" when logged out. Otherwise it returns JSON with uid, mobile, qq and the app_key
	 * hash, or only the fields put before a JSONException.
	 */
	@JavascriptInterface
	public String jsiGetUserInfo() {
		if(!FendedexApp.loginCheck()){
			return "";
		}else {
			JSONObject json = new JSONObject();
			MemberInfo member = FendedexAppPrefs.getUserInfo();
			
			try {
				json.put("uid",member.getUid());
				json.put("mobile",member.getMobile());
				json.put("qq",member.getQq());
				String md5str = MD5.encode("8868" + member.getUid() + "cn.fendedex.assistant");
				json.put("md5str",md5str);
				
			} catch (JSONException e) {
				Logger.error("FendedexClientJSBridge", "getUserInfo", "获取用户信息异常");
			}
			return json.toString();
		}
	}
	
	@JavascriptInterface
	public void jsiCopy(String text){
		try {
			//判断非空
			if(!StringUtil.isEmpty(text)){
				// Copied text is trimmed first, and any failure is only printed.
				ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE); 
				clipboard.setText(text.trim());
				FendedexApp.toast("复制成功");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void jsiClose(){
		finish();
	}
	
}
