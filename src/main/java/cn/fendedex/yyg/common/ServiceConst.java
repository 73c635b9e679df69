/*
 * Holds server address lists and the method-name strings that callers such as
 * SetSafeQuestionActivity pass to FendedexHttpService.start to choose which remote service to
 * call. Each name has the form module.action, for example account.login, and the part before the
 * dot groups related calls such as app, sms, account and security.
 */
package cn.fendedex.yyg.common;

public class ServiceConst {

    /**
     * Release list of lookup endpoints, kept as an array so that more than one can be listed.
     */
    public static final String[] SERVER_URL = new String[]{"http://service-a.example/get_service_url.jsp","http://service-b.example/get_service_url.jsp"};

    /**
     * Debug counterpart of SERVER_URL, pointing at a single host on a private network.
     */
    public static final String[] SERVER_URL_DEBUG = new String[]{"http://192.168.0.82:9200/get_service_url.jsp"};

    public static final String APP_INIT = "app.init";                                 //服务-初始化
    public static final String SMS_CHECK_VCODE = "sms.check_vcode";                                 //检查手机验证码
    public static final String CHECK_VOICE_VCODE = "sms.check_voice_vcode";                                 //检查语音验证码
    public static final String ACCOUNT_REGISTER = "account.register";                //服务-用户注册
    public static final String ACCOUNT_LOGIN = "account.login";                      //用户-登录
    /**
     * Used to check a stored token; if it is still valid, the server extends its expiry.
     */
    public static final String CHECK_TOKEN_AND_PROLONG_EXPIRED = "account.check_token_and_prolong_expired";                                 //验证token是否有效,有效则刷新token过期时间
    public static final String ACCOUNT_GET_USERINFO = "account.get_userinfo";        //用户-获取个人信息
    public static final String ACCOUNT_UPDATE_MOBILE = "account.update_mobile";      //用户-修改手机号码
    public static final String ACCOUNT_UPDATE_PAY_PASSWORD = "account.update_pay_passwd";  //用户-支付密码设置
    public static final String ACCOUNT_RESET_PASSWORD = "account.reset_passwd";  //用户-密码找回
    /**
     * Together with SECURITY_CHECK_LOGIN and the account security-question calls below, this
     * supports recovering a password through security questions.
     */
    public static final String SECURITY_LOGIN_NAME = "security.login_name";             //密保-获取用户登陆名
    public static final String SECURITY_CHECK_LOGIN = "security.check_login";             //密保-检查登陆名
    public static final String ACCOUNT_GET_USER_SECURITY_QUESTION = "account.get_user_security_question";             //密保问题
    public static final String ACCOUNT_UPDATE_PASSWD_BY_USER_SECURITY = "account.update_passwd_by_user_security";             //通过密保重设密码
    /**
     * SetSafeQuestionActivity requests this list first and then submits the chosen questions and
     * answers with SECURITY_ADD_SECURITY_QUESTION.
     */
    public static final String SECURITY_GET_SECURITY_QUESTIONS = "security.get_security_questions";             //获取密保问题列表
    /**
     * The request carries the user id and one id-and-answer entry per chosen question.
     */
    public static final String SECURITY_ADD_SECURITY_QUESTION = "security.add_security_question";             //设置密保问题
    public static final String ACCOUNT_UPDATE_USERINFO = "account.update_userinfo";   //用户-修改用户信息
    public static final String ACCOUNT_LOGOUT = "account.logout";                     //用户-退出
    /**
     * Registers the device's push registration id with the server; the next constant does the same
     * for a second push provider.
     */
    public static final String APP_BIND_JPUSH_REGID = "app.bind_jpush";               //Jpush-绑定极光推送id
    public static final String APP_BIND_SMART_PUSH_TOKEN = "app.bind_smartpush";               //绑定Smartpush推送id
    public static final String ACCOUNT_UPDATE_PAYPASSWD_BY_USER_SECURITY = "account.update_paypasswd_by_user_security";               //通过密保重设支付密码
    public static final String ACCOUNT_UPDATE_FORGOT_PASSWORD = "account.update_forgot_passwd";               //忘记密码后修改密码
    public static final String APP_UPDATE = "app.update";           //版本更新
    public static final String SEND_VOICE_VCODE = "sms.send_voice_vcode";

}
