package cn.fendedex.yyg.activity.login;

import cn.fendedex.yyg.activity.profile.BaseProfileActivity;

/**
 * Base of the login and register screens; the screen template is BaseProfileActivity's.
 */
public abstract class BaseLoginActivity extends BaseProfileActivity {

}
