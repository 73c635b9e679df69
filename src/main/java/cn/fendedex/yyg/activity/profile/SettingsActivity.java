/*
 * Runs the account settings screen: it shows the app version with an update marker and routes taps
 * on the bind-mobile, security-question, login-password, pay-password, update, login, logout and
 * back controls. Each time the screen resumes it reads the stored token. With a token it asks
 * AccountService for fresh member info and shows the logout button; without one it shows the login
 * button. AccountService results come back through the OnTaskResultListener methods, which refresh
 * the labels and the cached prefs or clear them after logout. The settings actions pick their
 * target screen from the token and that cached user info.
 */
package cn.fendedex.yyg.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.activity.login.LoginActivity;
import cn.fendedex.yyg.activity.profile.findpwd.IdentityCheckActivity;
import cn.fendedex.yyg.activity.profile.security.HasSetSafeQuestionActivity;
import cn.fendedex.yyg.common.GlobalVars;
import cn.fendedex.yyg.entity.client.MemberInfo;
import cn.fendedex.yyg.handler.AppHandler;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.http.service.AccountService;
import cn.fendedex.yyg.http.service.ClientService;
import cn.fendedex.yyg.http.vo.model.user.UserInfoModel;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.PackageUtil;
import cn.fendedex.yyg.util.StringUtil;

/**
 * 设置页
 * 
 */
public class SettingsActivity extends BaseProfileActivity implements
        OnClickListener, OnTaskResultListener
{

    // 返回按钮
    private ImageButton backBtn;
    // 登录按钮
    private Button loginBtn;
    // 注销按钮
    private Button logoutBtn;
    // 当前版本无提示
    private TextView versionText;
    // 当前版本有提示
    private TextView versionText2;
    // 新文字标志
    private TextView versionNew;
    // 绑定手机布局
    private RelativeLayout bindMobileLayout;
    // 设置密码保护问题布局
    private RelativeLayout setPwdQuestionLayout;
    // 修改登录密码布局修改修改支付密码布局
    private RelativeLayout modifyLoginPwdLayout, modifyPayPwdLayout;
    // 检测更新布局
    private RelativeLayout checkUpdateLayout;

    private final int LOGOUT_SUCCESS = 1;
    private final int LOGOUT_FAILURE = 2;

    private TextView tv_account;// 个人信息上的账户
    private TextView tv_balance;// 个人信息上的余额

    /**
     * Receives this activity, whose onProcessData, onException and onCancel handle the outcome of
     * the logout and member-info calls made on this service.
     */
    private AccountService accountService = new AccountService(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int createContentView()
    {
        // The layout must hold every view id looked up in initView, since each lookup is cast and
        // used without a null check.
        return R.layout.activity_settings;
    }

    @Override
    protected void initView()
    {
        backBtn = (ImageButton) findViewById(R.id.activity_back_btn);
        backBtn.setOnClickListener(this);

        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        logoutBtn = (Button) findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.version_text);
        versionText2 = (TextView) findViewById(R.id.version_text_2);
        versionNew = (TextView) findViewById(R.id.version_text_new);

        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_balance = (TextView) findViewById(R.id.tv_balance);

        // Two forms of the same version string are shown: a version of 2.3.1 gives "V2.3.1" in one
        // label and "当前版本 V2.3.1" in the other.
        String version = PackageUtil.getVersion(this);
        versionText.setText("V" + version);
        versionText2.setText("当前版本 V" + version);
        // The update flag is read only here, so the "new" marker reflects the flag at the time the
        // views were built, while the check-update tap reads it again when tapped.
        if (GlobalVars.appHaveUpdate)
        {
            versionNew.setVisibility(View.VISIBLE);
        }
        else
        {
            versionNew.setVisibility(View.GONE);
        }

        bindMobileLayout = (RelativeLayout) findViewById(R.id.bind_mobile_layout);
        bindMobileLayout.setOnClickListener(this);

        setPwdQuestionLayout = (RelativeLayout) findViewById(R.id.set_pwd_safe_question_layout);
        setPwdQuestionLayout.setOnClickListener(this);

        modifyLoginPwdLayout = (RelativeLayout) findViewById(R.id.modify_login_pwd_layout);
        modifyLoginPwdLayout.setOnClickListener(this);

        modifyPayPwdLayout = (RelativeLayout) findViewById(R.id.modify_pay_pwd_layout);
        modifyPayPwdLayout.setOnClickListener(this);

        checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_layout);
        checkUpdateLayout.setOnClickListener(this);

        setTitle("设置");
    }

    /**
     * No local data to load; the member info is requested in onResume instead, so it refreshes
     * every time the screen comes back, for example after returning from LoginActivity.
     */
    @Override
    protected void initLocalData()
    {
    }

    @Override
    protected void initRemoteData()
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // An empty or null token counts as logged out, which decides which of the two buttons is
        // visible and whether a member-info request is sent.
        String token = FendedexAppPrefs.getToken();
        if (TextUtils.isEmpty(token))
        {
            logoutBtn.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            // The uid for the request comes from the cached user info, not from the server, so the
            // cache must already hold the logged-in member when a token exists.
            MemberInfo memberInfo = FendedexAppPrefs.getUserInfo();

            // 下载数据
            accountService.getMemberInfo(memberInfo.getUid());

            loginBtn.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the tapped view's id; each settings row goes to its helper method, which
        // handles the logged-out case itself.
        switch (v.getId())
        {
            case R.id.bind_mobile_layout:
            {
                bindMobile();
                break;
            }
            case R.id.set_pwd_safe_question_layout:
            {
                setPwdQuestion();
                break;
            }
            case R.id.modify_login_pwd_layout:
            {
                setLoginPassword();
                break;
            }
            case R.id.modify_pay_pwd_layout:
            {
                setPayPassword();
                break;
            }
            case R.id.check_update_layout:
            {
                // Only when the global update flag is set does the tap start an update run;
                // otherwise the user just gets the already-latest toast.
                if (GlobalVars.appHaveUpdate)
                {
                    // updateApp runs on a new thread so the request does not block the UI thread,
                    // and the handler created here on the UI thread is passed to it.
                    final AppHandler appHandler = new AppHandler(this);
                    new Thread()
                    {
                        public void run()
                        {
                            ClientService.updateApp(appHandler, true, true,
                                    false);
                        };
                    }.start();
                }
                else
                {
                    FendedexApp.toast("程序已经是最新版本");
                }
                break;
            }
            case R.id.login_btn:
            {
                login();
                break;
            }
            case R.id.logout_btn:
            {
                logout();
                break;
            }
            case R.id.activity_back_btn:
            {
                back();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void login()
    {
        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 登出
     */
    private void logout()
    {
        // Logout is confirmed first; the dialog cannot be dismissed with the back key, so the user
        // must pick one of its two buttons.
        final Dialog dialog = new Dialog(this, R.style.MyAlertDialog);
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_default_style, null);
        dialog.setCancelable(false);// 不可以用“返回键”取消
        dialog.setContentView(dialogView);
        dialog.show();

        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        titleText.setText("注销");

        TextView contentText = (TextView) dialogView
                .findViewById(R.id.content_text);

        contentText.setText("您确定要注销吗？");

        Button positiveButton = (Button) dialogView
                .findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                // The loading shown here is dismissed by whichever callback ends the request, as
                // onProcessData, onException and onCancel each call destroyLoading.
                showLoading();

                // 注销
                accountService.logOut();
            }
        });

        Button cancelButton = (Button) dialogView
                .findViewById(R.id.negativeButton);
        cancelButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

    }

    /**
     * 绑定手机
     */
    private void bindMobile()
    {
        // Like the other settings actions, binding a phone first sends a logged-out user to
        // LoginActivity instead of the requested screen.
        String token = FendedexAppPrefs.getToken();
        if (TextUtils.isEmpty(token))
        {
            Intent intent = new Intent(SettingsActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        }
        else
        {
            MemberInfo memberInfo = FendedexAppPrefs.getUserInfo();

            // An empty cached mobile opens the bind screen; otherwise the bound screen opens with
            // the current number passed under the "mobile" extra.
            if (StringUtil.isEmpty(memberInfo.getMobile()))
            {
                Intent intent = new Intent(SettingsActivity.this,
                        MoblieBindActivity.class);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(SettingsActivity.this,
                        MoblieBoundActivity.class);
                intent.putExtra("mobile", memberInfo.getMobile());
                startActivity(intent);
            }
        }
    }

    /**
     * 设置密保问题
     */
    private void setPwdQuestion()
    {
        String token = FendedexAppPrefs.getToken();
        if (TextUtils.isEmpty(token))
        {
            Intent intent = new Intent(SettingsActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        }
        else
        {
            // 是否设置过密保
            boolean isSetQuestion = FendedexAppPrefs.getUserInfo()
                    .is_set_password_question();
            // With a question already set, the user goes to HasSetSafeQuestionActivity; otherwise
            // IdentityCheckActivity opens with SET_PASSWORD_SAFE_QUESTION_STATE under the
            // IDENTITY_CHECK_ACTIVITY_STATE key, so that screen knows which flow it serves.
            if (isSetQuestion) // 是否设置过密保
            {
                Intent intent = new Intent(SettingsActivity.this,
                        HasSetSafeQuestionActivity.class);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(SettingsActivity.this,
                        IdentityCheckActivity.class);
                intent.putExtra(IdentityCheckActivity.IDENTITY_CHECK_ACTIVITY_STATE,
                        IdentityCheckActivity.SET_PASSWORD_SAFE_QUESTION_STATE);
                startActivity(intent);
            }
        }
    }

    /**
     * 重置登录密码
     */
    private void setLoginPassword()
    {
        String token = FendedexAppPrefs.getToken();
        if (TextUtils.isEmpty(token))
        {
            Intent intent = new Intent(SettingsActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        }
        else
        {
            // Changing the login password needs only a token; no cached flag is checked, unlike
            // the pay-password and security-question actions.
            Intent intent = new Intent(SettingsActivity.this,
                    ModifyLoginPwdActivity.class);
            startActivity(intent);

        }
    }

    /**
     * 设置支付密码
     */
    private void setPayPassword()
    {
        String token = FendedexAppPrefs.getToken();
        if (TextUtils.isEmpty(token))
        {
            Intent intent = new Intent(SettingsActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        }
        else
        {
            MemberInfo memberInfo = FendedexAppPrefs.getUserInfo();
            // Whether to modify the pay password or set it first follows the cached flag, which
            // the user-info result refreshes.
            if (memberInfo.isSetPayPassword())
            {
                Intent intent = new Intent(SettingsActivity.this,
                        ModifyPayPwdActivity.class);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(SettingsActivity.this,
                        SetPayPwdActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCancel(int action, Object... params)
    {
        // A cancelled request only removes the loading; labels, buttons and cache stay as they
        // were.
        destroyLoading();

    }

    @Override
    public void onProcessData(int action, Object data, Object... params)
            throws Exception
    {
        // The loading is removed before dispatching, so it goes away for both logout and
        // member-info results, and for any other action, which falls through the switch untouched.
        destroyLoading();
        switch (action)
        {
            // Logout carries a Boolean. Only true clears the cached user, blanks the account line,
            // resets the balance to "余额：0.0元" and swaps back to the login button. False leaves the
            // screen unchanged apart from the dismissed loading.
            case AccountService.ACCOUNT_ACTION_LOGOUT:
            {
                boolean result = (Boolean) data;
                if (result)
                {
                    // 清空用户信息缓存
                    FendedexAppPrefs.emptyUserInfo();
                    // The account line keeps its label with a blank value, and the balance shows
                    // zero until a later member-info result fills them again.
                    tv_account.setText("账号： ");
                    tv_balance.setText("余额：0.0元");

                    logoutBtn.setVisibility(View.GONE);
                    loginBtn.setVisibility(View.VISIBLE);

                    FendedexApp.toast(getString(R.string.logout_success));
                }
                break;
            }
            // The user-info result carries the member info requested in onResume. A null result
            // leaves both the labels and the cache as they were.
            case AccountService.ACCOUNT_ACTION_GET_USER_INFO:
            {
                if (data != null)
                {

                    UserInfoModel result = (UserInfoModel) data;
                    // The labels are built from the server values, for example a balance of 12.5
                    // gives "余额：12.5元".
                    tv_account.setText("账号：" + result.getMobile());
                    tv_balance.setText("余额：" + result.getBalance() + "元");

                    // Writes the refreshed values back to prefs. bindMobile, setPwdQuestion and
                    // setPayPassword choose their target screen from the cached user info, not
                    // from this result.
                    FendedexAppPrefs.setUserMobile(result.getMobile());
                    FendedexAppPrefs.setUserQQ(result.getQq());
                    FendedexAppPrefs.setIsPayPassword(result
                            .isIs_set_pay_passwd());
                    FendedexAppPrefs.setIsPasswordQuestion(result
                            .is_set_pwd_question());
                }
                break;
            }
        }
    }

    @Override
    public void onException(int action, Exception exception, Object... params)
    {
        // Any failed request, logout or member info, shows the exception's message as a toast and
        // leaves the buttons and labels unchanged.
        destroyLoading();
        FendedexApp.toast(exception.getMessage());
    }

    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            destroyLoading();
            switch (msg.what)
            {
            case LOGOUT_SUCCESS:
            {
                // 清空用户信息缓存
                FendedexAppPrefs.emptyUserInfo();

                logoutBtn.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);

                FendedexApp.toast(getString(R.string.logout_success));
                break;
            }
                case LOGOUT_FAILURE:
                {
                    FendedexApp.toast(getString(R.string.logout_failure));
                    break;
                }
                default:
                    break;
            }
        }
    };
}
