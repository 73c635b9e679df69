/*
 * Tells the user that security questions are already set and lets them change the questions.
 * Changing them needs a bound mobile. With a mobile, the user goes to the SMS code check. Without
 * one, the user goes to mobile binding in its security-question state. Both routes finish this
 * screen.
 */
package cn.fendedex.yyg.activity.profile.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.BaseActivity;
import cn.fendedex.yyg.activity.profile.MoblieBindActivity;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.StringUtil;

/**
 * 已设置安全问题
 */
public class HasSetSafeQuestionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_set_safe_question);
        initView();
    }

    private void initView() {
        findViewById(R.id.activity_back_btn).setOnClickListener(this);
        findViewById(R.id.tv_set).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set:
                // The mobile comes from stored user info rather than an Intent extra, so nothing
                // needs to be passed in when this screen is started.
                String mobile = FendedexAppPrefs.getUserInfo().getMobile();
                if (StringUtil.isNotEmpty(mobile)) {
                    gotoCheckPage();
                } else {
                    gotoBindPage();
                }

                break;
            case R.id.activity_back_btn:
                finish();
                break;

        }
    }

    /**
     * The state extra tells the binding screen that it was opened for security questions.
     */
    private void gotoBindPage() {
        Intent intent = new Intent(this, MoblieBindActivity.class);
        intent.putExtra(MoblieBindActivity.STATE, MoblieBindActivity.SECURITY_QUESTION_STATE);//进入绑定手机界面
        startActivity(intent);
        finish();
    }

    private void gotoCheckPage() {
        Intent intent = new Intent(this, ModifyQuestionCheckActivity.class);
        startActivity(intent);
        finish();
    }
}
