/*
 * Starts MainActivity against the inherited server and follows the start-up path. The fetched data
 * URL, config URL and session id land in FendedexAppPrefs, and the home page URL is then built
 * from them. Maintenance codes 20 and 10 each keep the page from loading. Prefs that already hold
 * a URL and si let a later start load without any network call.
 */
package cn.fendedex.yyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import cn.fendedex.yyg.activity.MainActivity;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.codec.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * The start. Also the README's start command: it prints what the main screen shows.
 */
public class StartTest extends AppTestBase {

	/**
	 * The last URL given to the main WebView, or null while nothing has been loaded; the tests use
	 * it to tell when start-up has reached the page.
	 */
	private String loadedUrl(MainActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.activity_browser_webview)).getLastLoadedUrl();
	}

	@Test
	public void startLoadsTheHomePageWithTheServedUrlsAndSi() throws Exception {
		final MainActivity activity = start(MainActivity.class);
		// Start-up runs asynchronously, so the test polls until the web view has been given a URL.
		waitFor(() -> loadedUrl(activity) != null);
		String url = loadedUrl(activity);
		System.out.println("Main screen loaded: " + url);
		System.out.println("Title bar: service button " + visibility(activity, R.id.btn_title_bar_kefu)
				+ ", settings button " + visibility(activity, R.id.btn_title_bar_setting));
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

		assertEquals(StubServer.DATA_URL, FendedexAppPrefs.getServerUrl());
		assertEquals(StubServer.CFG_URL, FendedexAppPrefs.getCfgUrl());
		assertEquals(StubServer.APP_WEB_URL + "kefu.html", FendedexAppPrefs.getAppConfigData().kefu_chat_in);
		assertTrue(FendedexAppPrefs.getSi().startsWith("si-"));
		// app_uid is -1 with an empty token when no one is logged in. app_key is the MD5 of "8868"
		// + uid + "cn.fendedex.assistant", which for uid -1 is "8868-1cn.fendedex.assistant". The
		// assertion expects isApp and yyg_app_v to appear twice.
		assertTrue(url, url.startsWith("http://app.example/?isApp=1&yyg_app_v=1.0.0&isApp=1&app_uid=-1&app_token=&app_key="
				+ MD5.encode("8868-1cn.fendedex.assistant") + "&yyg_app_v=1.0.0&app_t="));
		assertTrue(url, url.endsWith("&fr=yyg_app"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_splash).getVisibility());
		// The splash image is still visible after the page load and must be gone once two seconds
		// of main-looper time have passed.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(View.GONE, activity.findViewById(R.id.iv_splash).getVisibility());
	}

	private static String visibility(MainActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}

	@Test
	public void maintenanceTipIsToastedAndThePageNotLoaded() throws Exception {
		// Code 20 puts the message in a toast, and the page is never loaded.
		server.maintenanceCode = 20;
		server.maintenanceMsg = "今晚维护";
		MainActivity activity = start(MainActivity.class);
		waitForToast("今晚维护");
		assertNull(loadedUrl(activity));
	}

	@Test
	public void shutdownStopsTheStart() throws Exception {
		server.maintenanceCode = 10;
		server.maintenanceMsg = "停服维护";
		MainActivity activity = start(MainActivity.class);
		// The shutdown case gives no toast or URL to wait for. The test sleeps while the
		// background work runs, then drains the main looper before checking that neither a page
		// nor a session id appeared.
		Thread.sleep(1500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(loadedUrl(activity));
		assertEquals("", FendedexAppPrefs.getSi());
	}

	@Test
	public void secondStartWithUrlAndSiStoredLoadsAtOnce() throws Exception {
		// With a data URL and si already stored, the page must load during start itself, even with
		// the server stopped, so no waitFor is needed.
		FendedexAppPrefs.setServerUrl(StubServer.DATA_URL);
		FendedexAppPrefs.setSi("si-stored");
		server.stop();
		MainActivity activity = start(MainActivity.class);
		assertTrue(loadedUrl(activity).startsWith("http://app.example/?isApp=1"));
	}
}
