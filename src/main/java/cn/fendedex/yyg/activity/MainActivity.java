/*
 * Home activity: it shows the kefu and settings title buttons and checks for an app update on a
 * background thread. It makes sure the client is set up before loadData opens the home page behind
 * a brief splash image.
 */
package cn.fendedex.yyg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.handler.AppHandler;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.ClientService;
import cn.fendedex.yyg.util.FendedexAppPrefs;

public class MainActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 显示客服和设置按钮
		ImageButton kefuBtn = (ImageButton) findViewById(R.id.btn_title_bar_kefu); 
		kefuBtn.setVisibility(View.VISIBLE);
		
		findViewById(R.id.btn_title_bar_setting).setVisibility(View.VISIBLE);
		
		initApp();
		checkUpdateApp();
	}

	private void checkUpdateApp() {
		// The AppHandler is made on the UI thread before the worker thread starts. updateApp
		// itself runs off the UI thread.
		final AppHandler appHandler = new AppHandler(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ClientService.updateApp(appHandler, false, false, true);
			}
		}).start();
	}

	private void initApp() {

		// When the server URL is unknown or isSiApplied is false, setup reports back through the
		// listener. Success with an empty ClientService.msg loads the page, a non-empty msg is
		// only toasted, and failure toasts a network error.
		if (TextUtils.isEmpty(FendedexAppPrefs.getServerUrl())
				|| !FendedexAppPrefs.isSiApplied()) {
			ClientService clientService = new ClientService(
					new OnTaskResultListener() {
						public void onProcessData(int action, Object data,
								Object... params) throws Exception {
							Boolean initOk = (Boolean) data;
							if (initOk) {
								// 返回的msg非空时弹出提示
								if (ClientService.msg == null
										|| ClientService.msg.equals("")) {
									loadData();
								} else {
									FendedexApp.toast(ClientService.msg);
								}
							} else {
								FendedexApp.toast("网络异常");
							}
						}

						public void onException(int action, Exception exception,
								Object... params) {
						}

						public void onCancel(int action, Object... params) {
						}
					});
			clientService.initClient();
		} else {
			// When setup is already done, initClient runs with no listener and the page loads
			// without waiting for it.
			ClientService clientService = new ClientService(null);
			clientService.initClient();
			loadData();
		}

	}

	private void loadData() {
		// geneUrlWithUid appends its parameters after this query with "&", so isApp and yyg_app_v
		// appear twice.
		loadUrl("http://app.example/?isApp=1&yyg_app_v=" + FendedexApp.getAppVersionName(this));
		final ImageView ivSplash = (ImageView) this
				.findViewById(R.id.iv_splash);
		// The splash image covers the page for 2 × 1000 = 2000 ms, then GONE removes it from the
		// layout.
		ivSplash.setVisibility(View.VISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				ivSplash.setVisibility(View.GONE);
			}
		}, 2 * 1000);
	}
}
