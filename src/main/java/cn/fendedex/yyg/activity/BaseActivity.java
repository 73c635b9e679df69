/*
 * Base for the app's activities: it drops saved fragment state and the title bar on create,
 * reports pause and resume to MobclickAgent, and plays fixed slide animations on every
 * startActivity and finish. It also keeps one LoadingDialog, made on first use, that the
 * showLoading variants reuse and destroyLoading cancels.
 */
package cn.fendedex.yyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.fendedex.yyg.R;
import cn.fendedex.yyg.util.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	protected final String CLASS_NAME = this.getClass().getSimpleName();
	static final String FRAGMENTS_TAG = "android:support:fragments";
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments entry is removed before super.onCreate reads the bundle, so no fragments
		// are restored after the activity is recreated.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(FRAGMENTS_TAG)) {
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		super.onCreate(savedInstanceState);
		// This must run before any content is set. Subclasses call setContentView only after
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * Does nothing here. BaseWebActivity overrides it to open KefuActivity.
	 */
	public  void titleBarKefuBtnClick(View view) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void setTitle(CharSequence title) {
		// Layouts without an activity_title view are left unchanged.
		TextView tvTitle = (TextView) findViewById(R.id.activity_title);
		if (tvTitle != null)
			tvTitle.setText(title);
	}

	public void showLoading() {
		showLoading("努力加载中...");
	}

	public void showLoading(String msg) {
		try {
			// The dialog is reused, so repeated calls show the same dialog with the new message.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.show(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showLoadingNotCancel(String msg) {
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setDialogCancelable();
			loadingDialog.show(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showNotCancelLoading(String msg) {
	}
	
	public void destroyLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		this.overridePendingTransition(R.anim.a_to_b_of_in_1,
				R.anim.a_to_b_of_out_1);
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.a_back_b_of_in_1,
				R.anim.a_back_b_of_out_1);
	}

}
