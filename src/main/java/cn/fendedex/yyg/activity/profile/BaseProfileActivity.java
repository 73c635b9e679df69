package cn.fendedex.yyg.activity.profile;

import android.os.Bundle;

import cn.fendedex.yyg.activity.BaseActivity;

/**
 * Template of the form screens: the content view, then the views, the local data and the remote
 * data, each set up by the subclass.
 */
public abstract class BaseProfileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContentView());
		initView();
		initLocalData();
		initRemoteData();
	}

	protected abstract int createContentView();

	protected abstract void initView();

	protected abstract void initLocalData();

	protected abstract void initRemoteData();

	/**
	 * 返回: closes the screen.
	 */
	protected void back() {
		finish();
	}
}
