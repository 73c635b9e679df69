package cn.fendedex.yyg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.fendedex.yyg.activity.MainActivity;
import cn.fendedex.yyg.activity.login.LoginActivity;
import cn.fendedex.yyg.activity.profile.SettingsActivity;
import cn.fendedex.yyg.common.GlobalVars;
import cn.fendedex.yyg.http.service.ClientService;
import cn.fendedex.yyg.util.FendedexAppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/**
 * Runs the app against the stand-in server: the host's part is a connected network and the proxy
 * setting that points the app's server names at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		// The app keeps these in statics, which outlive one test's application.
		java.lang.reflect.Field prefs = FendedexAppPrefs.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		ClientService.msg = "";
		GlobalVars.appHaveUpdate = false;
		server = new StubServer();
		server.useAsProxy();
		connectNetwork(ConnectivityManager.TYPE_MOBILE);
	}

	@After
	public void stopServer() {
		// Destroying the screens ends their countdowns, which would tick into the next test.
		for (ActivityController<?> controller : started) {
			try {
				controller.destroy();
			} catch (RuntimeException e) {
				// a screen that its own test has torn down already
			}
		}
		started.clear();
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The stored state of a started app: server URLs, config and si. */
	protected static void initApp() {
		ClientService.urlApply();
		new ClientService(null).initAppConfigData();
		FendedexAppPrefs.setSi("si-test");
	}

	/** A registered account on the server. */
	protected StubServer.User account(String mobile, String passwd) {
		StubServer.User user = new StubServer.User();
		user.uid = 20000 + server.users.size();
		user.mobile = mobile;
		user.passwd = passwd;
		user.nickname = "u" + user.uid;
		user.balance = 12.5;
		server.users.put(user.uid, user);
		return user;
	}

	/** Opens settings from the main page's title bar. */
	protected static SettingsActivity openSettings() {
		initApp();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_title_bar_setting);
		return next(main, SettingsActivity.class);
	}

	/** Logs in through the login screen. */
	protected StubServer.User login(String mobile, String passwd) throws Exception {
		initApp();
		StubServer.User user = server.byMobile(mobile) != null ? server.byMobile(mobile) : account(mobile, passwd);
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.account_edit, mobile);
		type(login, R.id.pwd_edit, passwd);
		click(login, R.id.login_button);
		waitFor(login::isFinishing);
		return user;
	}

	protected static void connectNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Sends the app's requests to a closed port until server.useAsProxy() is called again. */
	protected static void goOffline() {
		System.setProperty("http.proxyPort", "1");
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Starts the activity that the given one asked for last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + cls.getSimpleName() + " started", intent != null
				&& cls.getName().equals(intent.getComponent().getClassName()));
		return start(cls, intent);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Asks for a code with the button and waits until the server has sent one. */
	protected String requestCode(Activity a, int button, String mobile) throws Exception {
		server.codes.remove(mobile);
		click(a, button);
		waitFor(() -> server.codes.containsKey(mobile));
		final Button b = (Button) a.findViewById(button);
		waitFor(() -> b.getText().toString().contains("("));
		return server.codes.get(mobile);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
	}
}
