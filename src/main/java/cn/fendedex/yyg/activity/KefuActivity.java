/*
 * Loads the kefu_chat_in URL from the app config in a web page with a fixed title.
 */
package cn.fendedex.yyg.activity;

import android.os.Bundle;
import android.view.View;

import cn.fendedex.yyg.util.FendedexAppPrefs;

public class KefuActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackBtnFlag = true;
		tvTitle.setText("在线客服");
		backBtn.setVisibility(View.VISIBLE);
		// This replaces the base listener, so the on-screen button closes the activity at once.
		// The system back key still steps through page history.
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				KefuActivity.this.finish();
			}
		});
		loadUrl(FendedexAppPrefs.getAppConfigData().kefu_chat_in);
	}
	
}
