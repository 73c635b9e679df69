/*
 * Lets the user pick how to recover a password, by SMS or by security question, and passes the
 * caller's Intent extras on to the chosen screen. onCreate reads state, account_uid and
 * account_mobile once. onClick then routes with those values and finishes this screen, so going
 * back skips it.
 */
package cn.fendedex.yyg.activity.profile.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.BaseActivity;
import cn.fendedex.yyg.activity.profile.SetPayPwdActivity;

/**
 * 选择找回密码方式界面
 *
 */
public class SelectFindPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 进入界面的模式(Intent 传过来的数值)
     */
    private int state = -1;
    /**
     * Stays -1 when the caller omits account_uid, and is passed on unchanged to the
     * security-question check.
     */
    private int uid = -1;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_find_pwd);
        initView();
        // Extras are read after initView, which works because no click can be delivered before
        // onCreate returns.
        state = getIntent().getIntExtra("state", -1);
        uid = getIntent().getIntExtra("account_uid", -1);
        mobile = getIntent().getStringExtra("account_mobile");
    }


    private void initView() {

        // 设置标题
        ((TextView) findViewById(R.id.activity_title)).setText("找回密码");

        // 点击事件监听
        findViewById(R.id.bt_safe_question).setOnClickListener(this);
        findViewById(R.id.bt_sms).setOnClickListener(this);

        findViewById(R.id.activity_back_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sms://短信找回密码
                // The pay-password state sends the SMS choice to SetPayPwdActivity. Any other
                // state, including -1, goes to FindPasswordActivity. Both get only the mobile.
                if (state == FindPasswordState.FIND_PAY_PASSWORD_STATE) {
                    Intent intent = new Intent(this, SetPayPwdActivity.class);
                    intent.putExtra("account_mobile", mobile);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, FindPasswordActivity.class);
                    intent.putExtra("account_mobile", mobile);
                    startActivity(intent);
                }

                // Finishing after either SMS route keeps this chooser from reappearing when the
                // user goes back.
                finish();
                break;

            case R.id.bt_safe_question://密保问题找回密码
                // The question route forwards state and uid but not the mobile, the reverse of the
                // SMS route.
                Intent intent = new Intent(this, PwdQuestionCheckActivity.class);
                intent.putExtra("state", state);
                intent.putExtra("account_uid", uid);
                startActivity(intent);
                finish();
                break;

            case R.id.activity_back_btn:
                finish();
                break;

        }
    }

}
