/*
 * Stores the signed-in member's profile, server and page URLs, a JSON-encoded app configuration
 * and a JSON list of past login accounts in one SharedPreferences file. The file is loaded lazily
 * from FendedexApp's context by init on first use. Each method that touches the file first checks
 * the shared static prefs field and calls init when it is null, then reads or writes through it.
 * Every method that opens an Editor is synchronized on the class and commits synchronously, while
 * reads are not synchronized. Typed private helpers back most single-key getters and setters,
 * while the profile and config methods write several keys through one Editor in a single commit.
 */
package cn.fendedex.yyg.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.entity.client.AppConfigData;
import cn.fendedex.yyg.entity.client.MemberInfo;
import cn.fendedex.yyg.entity.client.SdkLoginHistory;
import cn.fendedex.yyg.http.vo.model.user.RegisterModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用本地配置及用户信息的存储
 */
public class FendedexAppPrefs {

    /**
     * Preference Name
     */
    public static final String PREF_ASSISTANT_NAME = "cn.fendedex.yyg.prefs";
    public static final String CLASS_NAME = FendedexAppPrefs.class.getSimpleName();
    /**
     * Shared by every method here; it stays null until init finds a context, and nothing in this
     * class sets it back to null, so the first loaded instance is reused afterwards.
     */
    private static SharedPreferences prefs = null;
    /**
     * Profile keys that getUserInfo, both setUserInfo overloads and emptyUserInfo handle as a
     * group; a uid of -1 is both what emptyUserInfo writes and what getUid returns when the key is
     * absent.
     */
    private static final String PREF_USER_INFO_PARAM_UID = "cn.fendedex.yyg.prefs.user.uid";
    private static final String PREF_USER_INFO_PARAM_TOKEN = "cn.fendedex.yyg.prefs.user.token";
    private static final String PREF_USER_INFO_PARAM_NICKNAME = "cn.fendedex.yyg.prefs.user.nickname";
    private static final String PREF_USER_INFO_PARAM_MOBILE = "cn.fendedex.yyg.prefs.user.mobile";
    /**
     * The balance is cast to float before saving and read back with getFloat, so it only keeps
     * single precision.
     */
    private static final String PREF_USER_INFO_PARAM_BALANCE = "cn.fendedex.yyg.prefs.user.balance";
    private static final String PREF_USER_INFO_PARAM_QQ = "cn.fendedex.yyg.prefs.user.qq";
    private static final String PREF_USER_INFO_PARAM_BIRTHDAY = "cn.fendedex.yyg.prefs.user.birthday";
    private static final String PREF_USER_INFO_PARAM_IS_SET_PAY_PWD = "cn.fendedex.yyg.prefs.user.is.set.pay.pwd";
    private static final String PREF_USER_INFO_PARAM_IS_SET_PWD_QUESTION = "cn.fendedex.yyg.prefs.user.is.set.pwd.question";

    private static final String PREF_SI_PARAM = "cn.fendedex.yyg.prefs.si";
    private static final String PREF_SERVER_URL_PARAM = "cn.fendedex.yyg.prefs.server.url";
    private static final String PREF_CFG_URL = "cn.fendedex.yyg.prefs.cfg.url";
    private static final String PREF_IMAGE_SERVER_URL = "cn.fendedex.yyg.prefs.image.server.url";

    private static final String PREF_USER_TRADE_DETAIL_URL = "cn.fendedex.yyg.prefs.user.trade.detail.url";
    private static final String PREF_USER_WITHDRAW_URL = "cn.fendedex.yyg.prefs.user.withdraw.url";
    private static final String PREF_HELP_URL = "cn.fendedex.yyg.prefs.user.help.url";

    /**
     * Holds the Gson JSON of the AppConfigData passed to setAppConfigData; getAppConfigData parses
     * it again on every call instead of caching it.
     */
    private static final String PREF_APP_CONFIG_DATA = "cn.fendedex.yyg.prefs.app.config.data";// 配置信息

    private static final String PREF_PUSH_ONE_HOUR_MAX = "cn.fendedex.yyg.prefs.user.push.onehour.max";// 每小时推送次数上限

    // 邀请好友，邀请好友查看链接和邀请好友引导语
    private static final String PREF_INVITE_REGISTER_URL = "cn.fendedex.yyg.prefs.user.invite.register.url";
    private static final String PREF_INVITE_REGISTER_TEXT = "cn.fendedex.yyg.prefs.user.invite.register.text";
    private static final String PREF_USERCENTER_REGISTER_NOTICE_TEXT = "cn.fendedex.yyg.prefs.usercenter.register.notice.text";
    private static final String PREF_KEFU_VERIFY_URL = "cn.fendedex.yyg.prefs.kefu.verify.url";

    private static final String PREF_HOMEPAGE_TEXT_LINK_URL = "cn.fendedex.yyg.prefs.user.homepage.textlink.url";
    private static final String PREF_HOMEPAGE_TEXT_LINK_TEXT = "cn.fendedex.yyg.prefs.user.homepage.textlink.text";

    private static final String PREF_LOG_UPLOAD_URL = "cn.fendedex.yyg.prefs.user.log.upload.url";

    /**
     * Holds a Gson JSON array of SdkLoginHistory ordered most recent first, written by
     * saveLoginHistory with null fields kept.
     */
    private static final String PREF_LOGIN_HISTORY = "cn.fendedex.yyg.prefs.login.history";// 记录登录过的账号

    /**
     * Does nothing if prefs is already loaded or if FendedexApp has no context yet; in that case
     * prefs stays null.
     */
    private static void init() {
        if (prefs == null && FendedexApp.getContext() != null) {
            prefs = FendedexApp.getContext().getSharedPreferences(PREF_ASSISTANT_NAME, Context.MODE_APPEND);
        }
    }

    private synchronized static boolean setValueString(String prefName,
                                                       String value) {
        if (prefs == null)
            init();

        // A null value writes nothing and returns false, so passing null cannot clear a key;
        // removeKey is the way to delete one.
        boolean flag = false;
        if (null != value) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(prefName, value);

            // commit writes to disk before returning and reports whether it succeeded, and that
            // result is what every public setter built on this helper returns.
            flag = ed.commit();
        }
        return flag;
    }

    private static String getValueString(String prefName, String defaultValue) {
        if (prefs == null)
            init();

        return prefs.getString(prefName, defaultValue);
    }

    private synchronized static boolean setValueLong(String prefName, long value) {
        if (prefs == null)
            init();

        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong(prefName, value);

        return ed.commit();
    }

    private static long getValueLong(String prefName, long defaultValue) {
        if (prefs == null)
            init();

        return prefs.getLong(prefName, defaultValue);
    }

    private synchronized static boolean setValueInt(String prefName, int value) {
        if (prefs == null)
            init();

        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(prefName, value);

        return ed.commit();
    }

    private static int getValueInt(String prefName, int defaultValue) {
        if (prefs == null)
            init();

        return prefs.getInt(prefName, defaultValue);
    }

    private synchronized static boolean setValueBoolean(String prefName, boolean value) {
        if (prefs == null)
            init();

        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(prefName, value);

        return ed.commit();
    }

    private static boolean getValueBoolean(String prefName, boolean defaultValue) {
        if (prefs == null)
            init();

        return prefs.getBoolean(prefName, defaultValue);
    }

    private synchronized static boolean removeKey(String prefName) {
        if (prefs == null)
            init();

        SharedPreferences.Editor ed = prefs.edit();
        ed.remove(prefName);

        return ed.commit();
    }

    public synchronized static boolean setToken(String token) {
        return FendedexAppPrefs.setValueString(PREF_USER_INFO_PARAM_TOKEN, token);
    }

    public static String getToken() {
        return FendedexAppPrefs.getValueString(PREF_USER_INFO_PARAM_TOKEN, "");
    }

    public static String getUserMobile() {
        return FendedexAppPrefs.getValueString(PREF_USER_INFO_PARAM_MOBILE, "");
    }

    public static String getUserQQ() {
        return FendedexAppPrefs.getValueString(PREF_USER_INFO_PARAM_QQ, "");
    }

    public static int getUid() {
        // Returns -1 when no uid has been stored or after emptyUserInfo.
        return FendedexAppPrefs.getValueInt(PREF_USER_INFO_PARAM_UID, -1);
    }

    public static MemberInfo getUserInfo() {
        if (prefs == null)
            init();

        // Reads every profile key straight from prefs. Balance defaults to 0 when the key is
        // absent, although emptyUserInfo stores -1. Birthday defaults to 1970-01-01, the same
        // value emptyUserInfo writes.
        int uid = prefs.getInt(PREF_USER_INFO_PARAM_UID, -1);
        String token = prefs.getString(PREF_USER_INFO_PARAM_TOKEN, "");
        String nickname = prefs.getString(PREF_USER_INFO_PARAM_NICKNAME, "");
        String mobile = prefs.getString(PREF_USER_INFO_PARAM_MOBILE, "");
        float balance = prefs.getFloat(PREF_USER_INFO_PARAM_BALANCE, 0f);
        boolean is_set_pay_passwd = prefs.getBoolean(PREF_USER_INFO_PARAM_IS_SET_PAY_PWD, false);
        String qq = prefs.getString(PREF_USER_INFO_PARAM_QQ, "");
        String birthday = prefs.getString(PREF_USER_INFO_PARAM_BIRTHDAY, "1970-01-01");
        boolean is_set_pwd_question = prefs.getBoolean(PREF_USER_INFO_PARAM_IS_SET_PWD_QUESTION, false);

        MemberInfo userinfo = new MemberInfo();
        userinfo.setUid(uid);
        userinfo.setToken(token);
        userinfo.setNickname(nickname);
        userinfo.setMobile(mobile);
        userinfo.setBalance(balance);
        userinfo.setSetPayPassword(is_set_pay_passwd);
        userinfo.setQq(qq);
        userinfo.setBirthday(birthday);
        userinfo.setPasswordQuestion(is_set_pwd_question);
        return userinfo;
    }

    public synchronized static boolean setAppConfigData(AppConfigData appConfigData) {
        if (prefs == null)
            init();

        // If Gson throws, the Editor is still committed with nothing added, so the stored config
        // stays unchanged and the method can still return true.
        SharedPreferences.Editor editor = prefs.edit();
        try {
            Gson gson = new Gson();
            String appConfigDataStr = gson.toJson(appConfigData);
            editor.putString(PREF_APP_CONFIG_DATA, appConfigDataStr);
        } catch (Exception e) {
        }
        return editor.commit();
    }

    public synchronized static boolean setUserInfo(MemberInfo userinfo) {
        if (prefs == null)
            init();

        // With a null userinfo nothing is put, and the empty commit leaves every stored key as it
        // was.
        SharedPreferences.Editor editor = prefs.edit();

        if (userinfo != null) {
            // All nine profile keys go into one Editor, so they are saved together by the single
            // commit below.
            editor.putInt(PREF_USER_INFO_PARAM_UID, userinfo.getUid());
            editor.putString(PREF_USER_INFO_PARAM_TOKEN, userinfo.getToken());
            editor.putString(PREF_USER_INFO_PARAM_NICKNAME, userinfo.getNickname());
            editor.putString(PREF_USER_INFO_PARAM_MOBILE, userinfo.getMobile());
            editor.putFloat(PREF_USER_INFO_PARAM_BALANCE, (float) userinfo.getBalance());
            editor.putBoolean(PREF_USER_INFO_PARAM_IS_SET_PAY_PWD, userinfo.isSetPayPassword());
            editor.putString(PREF_USER_INFO_PARAM_QQ, userinfo.getQq());
            editor.putString(PREF_USER_INFO_PARAM_BIRTHDAY, userinfo.getBirthday());
            editor.putBoolean(PREF_USER_INFO_PARAM_IS_SET_PWD_QUESTION, userinfo.is_set_password_question());
        }
        return editor.commit();
    }

    public synchronized static boolean setUserInfo(RegisterModel registerModel) {
        if (prefs == null)
            init();
        SharedPreferences.Editor ed = prefs.edit();
        if (null != registerModel) {
            // Writes seven keys only. QQ and birthday are not touched, so values left by an
            // earlier account remain until setUserInfo(MemberInfo) or emptyUserInfo overwrites
            // them.
            ed.putInt(PREF_USER_INFO_PARAM_UID, registerModel.getUid());
            ed.putString(PREF_USER_INFO_PARAM_TOKEN, registerModel.getToken());
            ed.putString(PREF_USER_INFO_PARAM_NICKNAME, registerModel.getNickname());
            ed.putString(PREF_USER_INFO_PARAM_MOBILE, registerModel.getMobile());
            ed.putFloat(PREF_USER_INFO_PARAM_BALANCE, (float) registerModel.getBalance());
            ed.putBoolean(PREF_USER_INFO_PARAM_IS_SET_PAY_PWD, registerModel.isIs_set_pay_passwd());
            // 新注册用户 没设置密保问题
            ed.putBoolean(PREF_USER_INFO_PARAM_IS_SET_PWD_QUESTION, false);
        }
        return ed.commit();
    }

    public synchronized static boolean emptyUserInfo() {
        if (prefs == null)
            init();

        SharedPreferences.Editor editor = prefs.edit();

        // Resets every profile key except mobile, so getUserMobile still returns the last saved
        // number after this call. Balance becomes -1 here, while getUserInfo's default for a
        // missing balance is 0.
        editor.putInt(PREF_USER_INFO_PARAM_UID, -1);
        editor.putString(PREF_USER_INFO_PARAM_TOKEN, "");
        editor.putString(PREF_USER_INFO_PARAM_NICKNAME, "");
        editor.putFloat(PREF_USER_INFO_PARAM_BALANCE, -1);
        editor.putBoolean(PREF_USER_INFO_PARAM_IS_SET_PAY_PWD, false);
        editor.putString(PREF_USER_INFO_PARAM_QQ, "");
        editor.putString(PREF_USER_INFO_PARAM_BIRTHDAY, "1970-01-01");
        editor.putBoolean(PREF_USER_INFO_PARAM_IS_SET_PWD_QUESTION, false);

        return editor.commit();
    }

    public synchronized static boolean setUserMobile(String userMobile) {
        if (prefs == null)
            init();

        SharedPreferences.Editor editor = prefs.edit();

        // Unlike setValueString, a null argument does not return false: it commits an empty edit
        // and returns that commit's result.
        if (userMobile != null) {
            editor.putString(PREF_USER_INFO_PARAM_MOBILE, userMobile);
        }
        return editor.commit();
    }

    public synchronized static boolean setUserQQ(String qq) {
        return FendedexAppPrefs.setValueString(PREF_USER_INFO_PARAM_QQ, qq);
    }

    public synchronized static boolean setIsPayPassword(boolean isSetPayPassword) {
        return FendedexAppPrefs.setValueBoolean(PREF_USER_INFO_PARAM_IS_SET_PAY_PWD, isSetPayPassword);
    }

    public synchronized static boolean setIsPasswordQuestion(boolean isSetPasswordQuestion) {
        return FendedexAppPrefs.setValueBoolean(PREF_USER_INFO_PARAM_IS_SET_PWD_QUESTION, isSetPasswordQuestion);
    }

    public static String getSi() {
        return FendedexAppPrefs.getValueString(PREF_SI_PARAM, "");
    }

    public synchronized static boolean setSi(String si) {
        return FendedexAppPrefs.setValueString(PREF_SI_PARAM, si);
    }

    public static String getAppWebUrl() {
        AppConfigData data = getAppConfigData();
        // Falls back to an empty string when the stored config has no app_web_url.
        return data != null && data.app_web_url != null ? data.app_web_url : "";
    }

    public static boolean isSiApplied() {
        String si = getSi();
        // False until setSi has stored a non-empty string, because getSi defaults to the empty
        // string.
        return !StringUtil.isEmpty(si);
    }

    public static String getServerUrl() {
        return FendedexAppPrefs.getValueString(PREF_SERVER_URL_PARAM, "");
    }

    public synchronized static boolean setServerUrl(String serverUrl) {
        return FendedexAppPrefs.setValueString(PREF_SERVER_URL_PARAM, serverUrl);
    }

    public static String getCfgUrl() {
        return FendedexAppPrefs.getValueString(PREF_CFG_URL, "");
    }

    public synchronized static boolean setCfgUrl(String cfgUrl) {
        return FendedexAppPrefs.setValueString(PREF_CFG_URL, cfgUrl);
    }

    public synchronized static boolean setImageServerUrl(String imageServerUrl) {
        return FendedexAppPrefs.setValueString(PREF_IMAGE_SERVER_URL, imageServerUrl);
    }

    public synchronized static boolean setUserTradeDetailUrl(String userTradeDetailUrl) {
        return FendedexAppPrefs.setValueString(PREF_USER_TRADE_DETAIL_URL, userTradeDetailUrl);
    }

    public synchronized static boolean setUserWithdrawUrl(String userWithdrawUrl) {
        return FendedexAppPrefs.setValueString(PREF_USER_WITHDRAW_URL, userWithdrawUrl);
    }

    public synchronized static boolean setHelpUrl(String helpUrl) {
        return FendedexAppPrefs.setValueString(PREF_HELP_URL, helpUrl);
    }

    public static int getSmsValiWay() {
        AppConfigData data = getAppConfigData();
        return data != null ? data.sms_vali_way : 0;
    }

    public static String getInviteRegisterUrl() {
        return FendedexAppPrefs.getValueString(PREF_INVITE_REGISTER_URL, "");
    }

    public synchronized static boolean setInviteRegisterUrl(String inviteRegisterUrl) {
        return FendedexAppPrefs.setValueString(PREF_INVITE_REGISTER_URL, inviteRegisterUrl);
    }

    public synchronized static boolean setInviteRegisterText(String inviteRegisterText) {
        return FendedexAppPrefs.setValueString(PREF_INVITE_REGISTER_TEXT, inviteRegisterText);
    }

    public synchronized static boolean setUserCenterRegisterNoticeText(String text) {
        return FendedexAppPrefs.setValueString(PREF_USERCENTER_REGISTER_NOTICE_TEXT, text);
    }

    public synchronized static boolean setKefuVerifyUrl(String kefuVerifyUrl) {
        return FendedexAppPrefs.setValueString(PREF_KEFU_VERIFY_URL, kefuVerifyUrl);
    }

    public synchronized static boolean setHomepageTextLinkUrl(String homepageTextLinkUrl) {
        return FendedexAppPrefs.setValueString(PREF_HOMEPAGE_TEXT_LINK_URL, homepageTextLinkUrl);
    }

    public synchronized static boolean setHomepageTextLinkText(String homepageTextLinkText) {
        return FendedexAppPrefs.setValueString(PREF_HOMEPAGE_TEXT_LINK_TEXT, homepageTextLinkText);
    }

    public static String getLogUploadUrl() {
        return FendedexAppPrefs.getValueString(PREF_LOG_UPLOAD_URL, "");
    }

    public synchronized static boolean setLogUploadUrl(String logUploadUrl) {
        return FendedexAppPrefs.setValueString(PREF_LOG_UPLOAD_URL, logUploadUrl);
    }

    public synchronized static boolean setPushOneHourMax(int max) {
        return FendedexAppPrefs.setValueInt(PREF_PUSH_ONE_HOUR_MAX, max);
    }

    /**
     * 语音验证码电话
     */
    public static String getVoiceVcodePhone() {
        AppConfigData data = getAppConfigData();
        // Returns the empty string rather than null when the config has no phone or an empty one.
        return data != null && StringUtil.isNotEmpty(data.voice_vcode_phone) ? data.voice_vcode_phone : "";
    }

    /**
     * 返回值不能为null
     */
    public static AppConfigData getAppConfigData() {
        if (prefs == null)
            init();
        AppConfigData appConfigData = null;
        try {
            // An absent key reads as the empty string, which Gson parses to null. That case and
            // any parse exception both produce a fresh AppConfigData, so callers always receive an
            // object, with default field values when nothing usable is stored.
            String appConfigDataStr = prefs.getString(PREF_APP_CONFIG_DATA, "");
            Gson gson = new Gson();
            appConfigData = gson.fromJson(appConfigDataStr, AppConfigData.class);
            if (appConfigData != null) {
                return appConfigData;
            }
            return new AppConfigData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new AppConfigData();
    }

    public static List<SdkLoginHistory> getSdkLoginHistory() {
        Gson gson = new GsonBuilder().serializeNulls().create();
        String historyStr = getValueString(PREF_LOGIN_HISTORY, "");
        // Stays null, not an empty list, when no history has been saved; saveAndUpdateLoginHistory
        // starts a new list in that case.
        List<SdkLoginHistory> historyList = null;
        if (StringUtil.isNotEmpty(historyStr)) {
            Type type = new TypeToken<List<SdkLoginHistory>>() {
            }.getType();
            historyList = gson.fromJson(historyStr, type);
        }
        return historyList;
    }

    /**
     * 保存并更新登录历史
     */
    public static Boolean saveAndUpdateLoginHistory(SdkLoginHistory item) {
        List<SdkLoginHistory> accounts = getSdkLoginHistory();
        if (item == null) {
            return false;
        } else {
            if (accounts == null) {
                accounts = new ArrayList<SdkLoginHistory>();
            }
            // Keeps one entry per account with the latest login first. With saved accounts [A, B,
            // C], saving B finds index 1, removes the old B and inserts the new one at 0, giving
            // [B, A, C]. An unknown account D gives [D, A, B, C].
            int index = getHasLoginHistory(item, accounts, -1);
            if (index == -1) {

                accounts.add(0, item);
            } else {
                accounts.remove(index);
                accounts.add(0, item);
            }
        }
        // The whole list is re-serialized and stored as one string. The true returned below only
        // means item was non-null, because saveLoginHistory does not pass back the commit result.
        saveLoginHistory(accounts);
        return true;
    }

    private static void saveLoginHistory(List<SdkLoginHistory> data) {
        // serializeNulls writes null fields as explicit JSON nulls; getSdkLoginHistory uses the
        // same Gson setup to read them back.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String historyStr = gson.toJson(data);
        setValueString(PREF_LOGIN_HISTORY, historyStr);
    }

    /**
     * Returns the index of the first entry whose account equals item's. Returns defaultIndex when the
     * list is null or empty, item is null, or nothing matches.
     */
    public static int getHasLoginHistory(SdkLoginHistory item, List<SdkLoginHistory> allLoginHistory, int defaultIndex) {
        if (allLoginHistory == null || allLoginHistory.size() == 0)
            return defaultIndex;
        if (item == null)
            return defaultIndex;
        for (int i = 0; i < allLoginHistory.size(); i++) {
            // Matches on account alone through equals, so entries that differ only in other fields
            // count as the same login.
            if (allLoginHistory.get(i).getAccount().equals(item.getAccount())) {
                return i;
            }
        }
        return defaultIndex;
    }
}
