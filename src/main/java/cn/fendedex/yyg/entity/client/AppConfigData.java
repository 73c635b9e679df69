package cn.fendedex.yyg.entity.client;

/**
 * App configuration served by the config URL; Gson reads the public fields by name.
 */
public class AppConfigData {
	public String app_web_url;
	public String help_url;
	public String homepage_text_link_text;
	public String homepage_text_link_url;
	public String image_server_api;
	public String invite_register_text;
	public String invite_register_url;
	public String kefu_chat_in;
	public String kefu_verify_url;
	public String log_upload_url;
	public int push_onehour_max;
	/** 验证码方式 */
	public int sms_vali_way;
	public String user_trade_detail_url;
	public String user_withdraw_url;
	public String usercenter_register_notice;
	/** 语音验证码电话 */
	public String voice_vcode_phone;
}
