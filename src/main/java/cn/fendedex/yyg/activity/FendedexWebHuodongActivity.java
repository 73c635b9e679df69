/*
 * Opens the page from the "url" intent extra under the "title" extra, with the back button always
 * shown.
 */
package cn.fendedex.yyg.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.fendedex.yyg.R;

public class FendedexWebHuodongActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");

		backBtn = (ImageButton) findViewById(R.id.activity_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		
		TextView tvTitle = (TextView) findViewById(R.id.activity_title);
		tvTitle.setText(title);

		loadUrl(url);
	}

	@Override
	protected void adjustShowBack(WebView view) {
		backBtn.setVisibility(View.VISIBLE);
	}
}
