/*
 * Shows the number already bound to the account, passed in the intent extra "mobile", with the
 * middle digits masked, and lets the user start changing it. The modify button opens
 * MoblieBindActivity and finishes this screen, so going back from the bind screen skips it.
 */
package cn.fendedex.yyg.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.fendedex.yyg.R;
import cn.fendedex.yyg.util.StringUtil;

public class MoblieBoundActivity extends BaseProfileActivity implements View.OnClickListener{
	
	private ImageButton backBtn;
	private Button modifyBtn;
	
	private TextView boundMobileText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int createContentView() {
		return R.layout.activity_bound_mobile;
	}

	@Override
	protected void initView() {
		String mobile = getIntent().getStringExtra("mobile");
		backBtn=(ImageButton)findViewById(R.id.activity_back_btn);
		backBtn.setOnClickListener(this);
		modifyBtn=(Button)findViewById(R.id.modify_button);
		modifyBtn.setOnClickListener(this);
		boundMobileText=(TextView)findViewById(R.id.bound_mobile_text);
		if(!StringUtil.isEmpty(mobile)){
			// Keeps the first three characters and everything from index 8, so 12345678901 shows
			// as 123*****901. Nothing is set when the extra is absent or empty.
			String regularMobile = mobile.substring(0, 3) + "*****" + mobile.substring(8, mobile.length());
			boundMobileText.setText(regularMobile);
		}
		setTitle("绑定手机号");
	}

	@Override
	protected void initLocalData() {
		
	}

	@Override
	protected void initRemoteData() {
		
	}

	@Override
	public void onClick(View v) {
				switch(v.getId()){
				case R.id.modify_button:
					Intent intent = new Intent(this,MoblieBindActivity.class);
					startActivity(intent);
					finish();
					break;
				case R.id.activity_back_btn:
					back();
					break;
				}
	}
}
