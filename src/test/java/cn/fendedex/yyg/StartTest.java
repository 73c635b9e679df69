package cn.fendedex.yyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.webkit.WebView;

import cn.fendedex.yyg.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void mainActivityShowsWebViewAndTitleBar() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull((WebView) activity.findViewById(R.id.activity_browser_webview));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_title_bar_kefu).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_title_bar_setting).getVisibility());
	}
}
