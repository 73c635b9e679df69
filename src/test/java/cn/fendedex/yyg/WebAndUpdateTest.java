/*
 * Drives activities against the inherited server for the features beyond start-up. These cover the
 * update check, with its APK download and install intent, and the JavaScript bridge MainActivity
 * exposes to pages. They also cover back navigation, the error page, link and file-chooser
 * handling in the web view, in-app links that start activities, and service calls made with no
 * activity, including their cache. Every test shares the APK path, which is cleared before each
 * one. Results arrive asynchronously, so the tests poll with waitFor instead of asserting at once.
 */
package cn.fendedex.yyg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.fendedex.yyg.activity.BaseWebActivity;
import cn.fendedex.yyg.activity.FendedexWebHuodongActivity;
import cn.fendedex.yyg.activity.KefuActivity;
import cn.fendedex.yyg.activity.MainActivity;
import cn.fendedex.yyg.activity.login.RegisterActivity;
import cn.fendedex.yyg.activity.profile.SettingsActivity;
import cn.fendedex.yyg.common.GlobalVars;
import cn.fendedex.yyg.http.FendedexHttpService;
import cn.fendedex.yyg.http.base.BaseParam;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.AccountService;
import cn.fendedex.yyg.http.vo.model.user.CheckTokenModel;
import cn.fendedex.yyg.http.vo.model.user.SafeQuestionListModel;
import cn.fendedex.yyg.util.ACache;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.UILoader;
import cn.fendedex.yyg.util.codec.Base64;
import cn.fendedex.yyg.util.codec.MD5;
import cn.fendedex.yyg.util.download.DownLoadFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stub.StubServer;

/** The web page bridge, service chat, web pages, app update and calls with no screen. */
public class WebAndUpdateTest extends AppTestBase {
	/**
	 * Path prefix of the downloaded update. It is the download URL Base64-encoded under the
	 * storage download folder, with ".apk" appended for a finished file and "_downloading.apk" for
	 * one still being written.
	 */
	private static final String APK = DownLoadFileUtils.getStorageDownLoadPath() + "/"
			+ Base64.encode(StubServer.DOWNLOAD_URL.getBytes());

	@Before
	public void removeDownloads() {
		// A finished file left by an earlier test would make the app offer to install at once, as
		// aDownloadedFileIsOfferedAtOnce relies on, so both names are removed first.
		new File(APK + ".apk").delete();
		new File(APK + "_downloading.apk").delete();
	}

	private static ShadowWebView web(BaseWebActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.activity_browser_webview));
	}

	private static Dialog shownDialog() throws Exception {
		// Waits until the most recent dialog Robolectric has seen is showing; an older, dismissed
		// dialog does not satisfy the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Polls the next started activity without consuming it until it is an ACTION_VIEW intent. It
	 * then takes that intent and checks that it points at the given file with the Android package
	 * MIME type.
	 */
	private static void waitForInstaller(MainActivity main, final String file) throws Exception {
		waitFor(() -> {
			Intent next = shadowOf(main).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(file, install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void startOffersANewerVersionAndInstallsTheDownload() throws Exception {
		// A version code of 2 is above the app's own code, so the server offers the update; the
		// name "2.0.0" appears in the dialog title after "V".
		server.latestVersionCode = 2;
		server.latestVersionName = "2.0.0";
		initApp();
		MainActivity main = start(MainActivity.class);
		Dialog dialog = shownDialog();
		assertEquals("发现新版本 V2.0.0", text(dialog, R.id.title));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancelButton).getVisibility());
		// performClick returns true only when a click listener ran. The OK button starts the
		// download, which ends in the install intent for the finished file.
		assertTrue(dialog.findViewById(R.id.okButton).performClick());
		waitForInstaller(main, APK + ".apk");
		assertArrayEquals(server.apk, Files.readAllBytes(new File(APK + ".apk").toPath()));
		assertTrue(GlobalVars.appHaveUpdate);
	}

	@Test
	public void forcedUpdateCannotBeDeclined() throws Exception {
		server.latestVersionCode = 2;
		server.forceUpdate = true;
		initApp();
		start(MainActivity.class);
		Dialog dialog = shownDialog();
		// With force_update, the cancel button is hidden and the dialog is not cancelable, so back
		// or an outside touch cannot dismiss it.
		assertEquals(View.GONE, dialog.findViewById(R.id.cancelButton).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void aDownloadedFileIsOfferedAtOnce() throws Exception {
		server.latestVersionCode = 2;
		// An empty file under the finished name is enough. The app offers to install it rather
		// than downloading, so the dialog's message asks about installing.
		new FileOutputStream(APK + ".apk").close();
		initApp();
		MainActivity main = start(MainActivity.class);
		Dialog dialog = shownDialog();
		assertEquals("是否立即安装？", text(dialog, R.id.message));
		dialog.findViewById(R.id.okButton).performClick();
		waitForInstaller(main, APK + ".apk");
	}

	@Test
	public void onWifiTheMainPageDownloadsInTheBackground() throws Exception {
		server.latestVersionCode = 2;
		// On Wi-Fi the download happens with no dialog. The finished file must match the server's
		// bytes, and no "_downloading" file may be left behind.
		connectNetwork(ConnectivityManager.TYPE_WIFI);
		initApp();
		start(MainActivity.class);
		waitFor(() -> new File(APK + ".apk").isFile());
		assertArrayEquals(server.apk, Files.readAllBytes(new File(APK + ".apk").toPath()));
		assertFalse(new File(APK + "_downloading.apk").exists());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void settingsCheckUpdateOffersTheUpdateOrSaysNewest() throws Exception {
		SettingsActivity settings = openSettings();
		// Without GlobalVars.appHaveUpdate the "new" marker is hidden, and checking gives the
		// newest-version toast.
		assertEquals(View.GONE, settings.findViewById(R.id.version_text_new).getVisibility());
		click(settings, R.id.check_update_layout);
		waitForToast("程序已经是最新版本");

		// The marker is read when the screen is created, so a new SettingsActivity is started
		// after the flag is set.
		GlobalVars.appHaveUpdate = true;
		server.latestVersionCode = 2;
		server.latestVersionName = "2.0.0";
		settings = start(SettingsActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.version_text_new).getVisibility());
		click(settings, R.id.check_update_layout);
		assertEquals("发现新版本 V2.0.0", text(shownDialog(), R.id.title));
		// Lowering the server's version while the dialog is open makes the next check report no
		// update, with toast wording that differs from the first check's.
		server.latestVersionCode = 1;
		shownDialog().dismiss();
		click(settings, R.id.check_update_layout);
		waitForToast("程序已经是最新了");
	}

	@Test
	public void pageBridgeAnswersThePage() throws Exception {
		initApp();
		MainActivity main = start(MainActivity.class);
		// MainActivity registers itself as the page's bridge object under the name
		// FendedexAppJsInterface.
		assertEquals(main, web(main).getJavascriptInterface("FendedexAppJsInterface"));
		// With no login, the bridge returns the empty string for user info rather than a JSON
		// object.
		assertEquals("", main.jsiGetUserInfo());
		StubServer.User user = login("13800138030", "abc123");
		user.qq = "10001";
		JSONObject info = new JSONObject(main.jsiGetUserInfo());
		assertEquals(user.uid, info.getInt("uid"));
		assertEquals("13800138030", info.getString("mobile"));
		// md5str is the MD5 of "8868" + uid + "cn.fendedex.assistant"; for uid 10001 that is the
		// MD5 of "886810001cn.fendedex.assistant".
		assertEquals(MD5.encode("8868" + user.uid + "cn.fendedex.assistant"), info.getString("md5str"));

		main.jsiShowToast("来自页面");
		waitForToast("来自页面");
		// Pages call the bridge off the UI thread, so showLoading is called from a plain thread.
		// The dialog appears only after the main looper is idled, which shows the call is posted
		// to the UI thread.
		Thread bridge = new Thread(() -> main.jsiShowLoading("加载中"));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("加载中", text(loading, R.id.tip_view));
		assertTrue(loading.isShowing());
		main.jsiDestroyLoading();
		assertFalse(loading.isShowing());
		// Copied text is trimmed of its surrounding spaces before it reaches the clipboard.
		main.jsiCopy(" 邀请码 ABC ");
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("邀请码 ABC", clipboard.getText().toString());
		main.jsiClose();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backWalksThePageHistoryAndErrorsAndDownloadsAreHandled() throws Exception {
		initApp();
		MainActivity main = start(MainActivity.class);
		WebView webView = (WebView) main.findViewById(R.id.activity_browser_webview);
		// While the page has history, back calls goBack once and the activity stays open. The
		// final back below, with no history, finishes the activity.
		web(main).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, web(main).getGoBackInvocations());
		assertFalse(main.isFinishing());

		// A load error (code -2 here) replaces the page with HTML loaded against the asset folder
		// that shows 404.jpg, so that asset must ship with the app.
		web(main).getWebViewClient().onReceivedError(webView, -2, "down", "http://app.example/");
		ShadowWebView.LoadDataWithBaseURL error = web(main).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", error.baseUrl);
		assertTrue(error.data.contains("404.jpg"));
		assertNotNull(main.getAssets().open("404.jpg"));

		// A download started by the page is handed to another activity through an intent carrying
		// its URL.
		web(main).getDownloadListener().onDownloadStart("http://app.example/a.apk", "", "", "", 1);
		assertEquals("http://app.example/a.apk", shadowOf(main).getNextStartedActivity().getDataString());
		WebViewClient client = web(main).getWebViewClient();
		// Links under the app web URL stay in the web view and return false. Other hosts return
		// true and are opened through an external intent.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://app.example/list.html"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/page.html"));
		assertEquals("http://other.example/page.html", shadowOf(main).getNextStartedActivity().getDataString());

		final List<Uri[]> chosen = new ArrayList<Uri[]>();
		// The callback is a method reference that collects the chosen Uris. The anonymous
		// FileChooserParams supplies an image picker intent and open mode.
		assertTrue(web(main).getWebChromeClient().onShowFileChooser(webView, chosen::add, new FileChooserParams() {
			public Intent createIntent() {
				return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			}

			public int getMode() {
				return MODE_OPEN;
			}

			public String[] getAcceptTypes() {
				return new String[] { "image/*" };
			}

			public boolean isCaptureEnabled() {
				return false;
			}

			public CharSequence getTitle() {
				return null;
			}

			public String getFilenameHint() {
				return null;
			}
		}));
		// The app starts the picker for a result. Feeding back RESULT_OK with one content Uri must
		// reach the callback as a one-element array.
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
		assertEquals("content://docs/1", chosen.get(0)[0].toString());
		web(main).setCanGoBack(false);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void serviceButtonOpensTheChatWithUidAndToken() throws Exception {
		StubServer.User user = login("13800138031", "abc123");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_title_bar_kefu);
		// The chat URL is kefu_chat_in from the config, with isApp=1 and then the logged-in user's
		// uid and token appended.
		KefuActivity kefu = next(main, KefuActivity.class);
		assertTrue(web(kefu).getLastLoadedUrl().startsWith(StubServer.APP_WEB_URL + "kefu.html?isApp=1&app_uid="
				+ user.uid + "&app_token=" + user.token + "&"));
	}

	@Test
	public void webPagesOpenWithTitleAndUrl() throws Exception {
		initApp();
		RegisterActivity register = start(RegisterActivity.class);
		// Both the protocol button and the invite-code help button open
		// FendedexWebHuodongActivity, which shows the "title" extra in its title bar.
		click(register, R.id.protocal_button);
		FendedexWebHuodongActivity page = next(register, FendedexWebHuodongActivity.class);
		assertEquals("注册协议", ((TextView) page.findViewById(R.id.activity_title)).getText().toString());
		assertTrue(web(page).getLastLoadedUrl().startsWith(StubServer.APP_WEB_URL + "user/user_register_treaty.html?isApp=1"));
		click(register, R.id.help_invite_code);
		assertEquals("邀请码", next(register, FendedexWebHuodongActivity.class).getIntent().getStringExtra("title"));

		// A URL that already has a query gets the app parameters joined with & instead of ?.
		UILoader.loadHuodongUrl(register, "tag", "http://app.example/h.html?x=1", "活动");
		page = next(register, FendedexWebHuodongActivity.class);
		assertTrue(web(page).getLastLoadedUrl().startsWith("http://app.example/h.html?x=1&isApp=1&app_uid=-1&"));

		UILoader.loadWebPage(register, "fendedex://KefuActivity?from=web&count=_5", "");
		Intent intent = shadowOf(register).getNextStartedActivity();
		assertEquals(KefuActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("web", intent.getStringExtra("from"));
		assertEquals(5, intent.getIntExtra("count", 0));

		// A page URL carrying login=8868 must start no activity from this call.
		UILoader.loadWebPage(register, "http://app.example/my.html?login=8868", "我的");
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	/**
	 * Records each result or exception in arrival order, so a test can wait on the list's size to
	 * know how many calls have answered; cancels are ignored.
	 */
	static class Result implements OnTaskResultListener {
		final List<Object> data = new ArrayList<Object>();

		public void onProcessData(int action, Object d, Object... params) {
			data.add(d);
		}

		public void onException(int action, Exception e, Object... params) {
			data.add(e);
		}

		public void onCancel(int action, Object... params) {
		}
	}

	@Test
	public void callsWithNoScreenAnswerAndCache() throws Exception {
		StubServer.User user = login("13800138032", "abc123");
		final Result result = new Result();
		AccountService account = new AccountService(result);
		// Each call adds exactly one entry, so the expected size rises by one per call. The token
		// check, run under the login's session, answers with a CheckTokenModel.
		account.checkTokenAndProlongExpired();
		waitFor(() -> result.data.size() == 1);
		assertTrue(result.data.get(0) instanceof CheckTokenModel);
		account.updateUserInfo(user.uid, "小明", "12345", "1990-01-01", "m@example.com");
		waitFor(() -> result.data.size() == 2);
		// The update goes straight into the server's user record, so the new values are read from
		// there.
		assertEquals("小明", user.nickname);
		assertEquals("12345", user.qq);

		// Even with an empty stored server URL the call still reaches the server. Its reply, kept
		// under the last argument of 60, then answers the same call after the server stops, with
		// every question listed.
		FendedexAppPrefs.setServerUrl("");
		FendedexHttpService service = new FendedexHttpService(result);
		service.start(1, "security.get_security_questions", new BaseParam(), SafeQuestionListModel.class, 60);
		waitFor(() -> result.data.size() == 3);
		server.stop();
		service.start(1, "security.get_security_questions", new BaseParam(), SafeQuestionListModel.class, 60);
		waitFor(() -> result.data.size() == 4);
		assertEquals(StubServer.QUESTIONS.length, ((SafeQuestionListModel) result.data.get(3)).getQuestions().size());
	}

	@Test
	public void cacheEntriesExpireAndUrlsGetTheUser() throws Exception {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		// An entry stored with a lifetime of 0 reads back as null, just like a key that was never
		// stored.
		cache.put("k", "v", 60);
		assertEquals("v", cache.getAsString("k"));
		cache.put("k", "v", 0);
		assertNull(cache.getAsString("k"));
		assertNull(cache.getAsString("absent"));

		FendedexAppPrefs.setToken("t1");
		// geneUrlWithUid starts a query with ? or continues one with &, then adds isApp=1, the uid
		// (-1 when logged out) and the stored token; null gives null.
		assertTrue(BaseWebActivity.geneUrlWithUid("http://a.example/p").startsWith("http://a.example/p?isApp=1&app_uid=-1&app_token=t1&"));
		assertTrue(BaseWebActivity.geneUrlWithUid("http://a.example/p?q=1").startsWith("http://a.example/p?q=1&isApp=1&"));
		assertNull(BaseWebActivity.geneUrlWithUid(null));
	}
}
