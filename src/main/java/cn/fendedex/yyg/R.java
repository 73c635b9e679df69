package cn.fendedex.yyg;

public final class R {
	public static final class drawable {
		public static final int account_icon = 0x7f020000;
		public static final int auth_switch_button_normal = 0x7f020001;
		public static final int auth_switch_button_press = 0x7f020002;
		public static final int auth_switch_button_selector = 0x7f020003;
		public static final int auth_switch_textview_selector = 0x7f020004;
		public static final int auth_switch_textview_shape_normal = 0x7f020005;
		public static final int auth_switch_textview_shape_press = 0x7f020006;
		public static final int background_border = 0x7f020007;
		public static final int btn_back_selector = 0x7f020008;
		public static final int btn_blue_normal_shape = 0x7f020009;
		public static final int btn_blue_pressed_shape = 0x7f02000a;
		public static final int btn_blue_selector = 0x7f02000b;
		public static final int btn_cancel_selector = 0x7f02000c;
		public static final int btn_dark_gray_normal_shape = 0x7f02000d;
		public static final int btn_dark_gray_pressed_shape = 0x7f02000e;
		public static final int btn_dark_gray_selector = 0x7f02000f;
		public static final int btn_default_red_selector = 0x7f020010;
		public static final int btn_gray_default_normal_style = 0x7f020011;
		public static final int btn_gray_default_press_style = 0x7f020012;
		public static final int btn_gray_default_selector = 0x7f020013;
		public static final int btn_red_default_normal_style = 0x7f020014;
		public static final int btn_red_default_press_style = 0x7f020015;
		public static final int btn_red_frame_selector = 0x7f020016;
		public static final int btn_red_normal_shape = 0x7f020017;
		public static final int btn_red_pressed_shape = 0x7f020018;
		public static final int btn_red_selector = 0x7f020019;
		public static final int cancel_icon = 0x7f02001a;
		public static final int cancel_icon_normal = 0x7f02001b;
		public static final int cancel_icon_selected = 0x7f02001c;
		public static final int check_logo = 0x7f02001d;
		public static final int check_radiobutton = 0x7f02001e;
		public static final int circle_corner_frame = 0x7f02001f;
		public static final int dialog_bg_bombbox = 0x7f020020;
		public static final int dialog_bottom_bg = 0x7f020021;
		public static final int dialog_btn_cancel = 0x7f020022;
		public static final int dialog_btn_cancel_pressed = 0x7f020023;
		public static final int dialog_btn_cancel_selector = 0x7f020024;
		public static final int dialog_btn_ok_normal = 0x7f020025;
		public static final int dialog_btn_ok_pressed = 0x7f020026;
		public static final int dialog_btn_ok_selector = 0x7f020027;
		public static final int dropdown_icon_normal = 0x7f020028;
		public static final int dropdown_icon_press = 0x7f020029;
		public static final int dropdown_icon_selector = 0x7f02002a;
		public static final int frame_gray_no_corners_shape = 0x7f02002b;
		public static final int goods_tab_icon_next_gift = 0x7f02002c;
		public static final int help = 0x7f02002d;
		public static final int icon_qq_normal = 0x7f02002e;
		public static final int icon_qq_press = 0x7f02002f;
		public static final int layout_button_selector = 0x7f020030;
		public static final int loading_icon = 0x7f020031;
		public static final int password_icon = 0x7f020032;
		public static final int password_invisible = 0x7f020033;
		public static final int password_visible = 0x7f020034;
		public static final int progress_bg = 0x7f020035;
		public static final int progressbar_h = 0x7f020036;
		public static final int qq_login_icon_selector = 0x7f020037;
		public static final int radio_btn1 = 0x7f020038;
		public static final int radio_btn2 = 0x7f020039;
		public static final int register_protocal_checkbox_selector = 0x7f02003a;
		public static final int right_arrow_gray = 0x7f02003b;
		public static final int setting_icon = 0x7f02003c;
		public static final int shape_grey_frame = 0x7f02003d;
		public static final int shape_grey_frame_normal = 0x7f02003e;
		public static final int shape_grey_frame_press = 0x7f02003f;
		public static final int shape_grey_frame_selector = 0x7f020040;
		public static final int shape_grey_frame_white_solid_normal = 0x7f020041;
		public static final int shape_grey_frame_white_solid_press = 0x7f020042;
		public static final int shape_grey_frame_white_solid_selector = 0x7f020043;
		public static final int slide_arrow = 0x7f020044;
		public static final int slide_auth_icon = 0x7f020045;
		public static final int slide_finish = 0x7f020046;
		public static final int tip_help = 0x7f020047;
		public static final int top_bar_kefu = 0x7f020048;
		public static final int uncheck_radiobutton = 0x7f020049;
	}
	public static final class id {
		public static final int activity_back_btn = 0x7f0a0076;
		public static final int activity_title = 0x7f0a0077;

		public static final int activity_browser_webview = 0x7f0a003f;
		public static final int iv_splash = 0x7f0a0040;
		public static final int progressBar = 0x7f0a003e;

		public static final int cover_layer_view = 0x7f0a0083;
		public static final int qq_login_layout = 0x7f0a0031;
		public static final int qq_login_view = 0x7f0a003c;
		public static final int thirdpart_login = 0x7f0a0030;

		public static final int titleBar = 0x7f0a003d;
		public static final int btn_title_bar_kefu = 0x7f0a0078;
		public static final int btn_title_bar_setting = 0x7f0a0079;

		public static final int stub = 0x7f0a0002;

		public static final int item_label = 0x7f0a0003;
		public static final int login_history_layout = 0x7f0a0022;
		public static final int login_history_fragment = 0x7f0a0023;
		public static final int layout_code_choice = 0x7f0a0024;
		public static final int txt_code_choice = 0x7f0a0025;
		public static final int rg_code_choice = 0x7f0a0026;
		public static final int rb_voice_code = 0x7f0a0027;
		public static final int rb_sms_code = 0x7f0a0028;
		public static final int dropdown_button = 0x7f0a001e;
		public static final int clear_button = 0x7f0a0020;
		public static final int forget_pwd_text = 0x7f0a0046;
		public static final int login_button = 0x7f0a0039;
		public static final int quick_register_view = 0x7f0a003a;

		public static final int account_text_layout = 0x7f0a001d;
		public static final int account_layout = 0x7f0a0032;
		public static final int account_icon_view = 0x7f0a0033;
		public static final int account_edit = 0x7f0a001f;
		public static final int mobile_text_layout = 0x7f0a000b;
		public static final int phone_edit = 0x7f0a000c;
		public static final int auth_switch_layout = 0x7f0a0010;
		public static final int auth_switch_textview = 0x7f0a0011;
		public static final int auth_switch_button = 0x7f0a0012;
		public static final int get_auth_code_button = 0x7f0a000e;
		public static final int auth_code_text_layout = 0x7f0a000d;
		public static final int auth_code_edit = 0x7f0a000f;
		public static final int voice_tips_view = 0x7f0a0013;
		public static final int submit_button = 0x7f0a0014;

		public static final int old_mobile_text_layout = 0x7f0a0001;
		public static final int bound_mobile_text = 0x7f0a0015;
		public static final int modify_button = 0x7f0a0016;

		public static final int pwd_text_layout = 0x7f0a001b;
		public static final int password_edit = 0x7f0a001c;
		public static final int show_pwd = 0x7f0a0018;

		public static final int pay_pwd_text_layout = 0x7f0a0017;
		public static final int tv_set = 0x7f0a001a;
		public static final int pwd_edit = 0x7f0a0029;

		public static final int more_data_view = 0x7f0a0075;

		public static final int loading_dialog = 0x7f0a007c;
		public static final int loading_image = 0x7f0a007d;
		public static final int content_text = 0x7f0a0071;

		public static final int history_listview = 0x7f0a0074;
		public static final int history_item_view = 0x7f0a007f;
		public static final int history_time_view = 0x7f0a0080;
		public static final int history_game_view = 0x7f0a0081;

		public static final int check_update_layout = 0x7f0a0063;
		public static final int version_text_2 = 0x7f0a0065;
		public static final int version_text_new = 0x7f0a0066;

		public static final int old_pwd_layout = 0x7f0a0041;
		public static final int new_pwd_layout = 0x7f0a0044;
		public static final int bt_next = 0x7f0a0049;

		public static final int modify_login_pwd_layout = 0x7f0a005f;
		public static final int modify_pay_pwd_layout = 0x7f0a0060;
		public static final int title = 0x7f0a0069;

		public static final int invisit_text_layout = 0x7f0a002a;
		public static final int invisit_edit = 0x7f0a002c;
		public static final int protocal_checkbox = 0x7f0a002d;

		public static final int img_tip = 0x7f0a006f;
		public static final int ll_content = 0x7f0a0070;

		public static final int iv_logo = 0x7f0a0061;
		public static final int bt_safe_question = 0x7f0a004f;

		public static final int tv_security_tip = 0x7f0a0000;
		public static final int old_phone_edit = 0x7f0a0004;

		public static final int tv_phone = 0x7f0a0048;
		public static final int et_answer = 0x7f0a004b;
		public static final int rp_password_edit = 0x7f0a004c;
		public static final int bt_submit = 0x7f0a004e;
		public static final int tv_change = 0x7f0a004d;

		public static final int rl_question1 = 0x7f0a0052;
		public static final int tv_question1 = 0x7f0a0053;
		public static final int et_answer1 = 0x7f0a0054;
		public static final int rl_question2 = 0x7f0a0055;
		public static final int tv_question2 = 0x7f0a0056;
		public static final int et_answer2 = 0x7f0a0057;
		public static final int rl_question3 = 0x7f0a0058;
		public static final int tv_question3 = 0x7f0a0059;
		public static final int et_answer3 = 0x7f0a005a;

		public static final int bind_mobile_layout = 0x7f0a005d;
		public static final int bt_sms = 0x7f0a0050;
		public static final int cancelButton = 0x7f0a006c;
		public static final int cancel_button = 0x7f0a006e;
		public static final int confirm_button = 0x7f0a0047;
		public static final int find_pwd_button = 0x7f0a003b;
		public static final int grey_arrow = 0x7f0a0064;
		public static final int help_invite_code = 0x7f0a002b;
		public static final int line = 0x7f0a007a;
		public static final int login_btn = 0x7f0a0067;
		public static final int logout_btn = 0x7f0a0068;
		public static final int lv_question = 0x7f0a0082;
		public static final int message = 0x7f0a006a;
		public static final int negativeButton = 0x7f0a0073;
		public static final int new_password_edit = 0x7f0a0019;
		public static final int next_button = 0x7f0a0021;
		public static final int okButton = 0x7f0a006b;
		public static final int old_auth_code_edit = 0x7f0a0007;
		public static final int old_auth_code_text_layout = 0x7f0a0005;
		public static final int old_auth_switch_button = 0x7f0a000a;
		public static final int old_auth_switch_layout = 0x7f0a0008;
		public static final int old_auth_switch_textview = 0x7f0a0009;
		public static final int old_get_auth_code_button = 0x7f0a0006;
		public static final int old_password_edit = 0x7f0a0043;
		public static final int password_icon_view = 0x7f0a0035;
		public static final int pay_pwd_edit = 0x7f0a0051;
		public static final int positiveButton = 0x7f0a0072;
		public static final int protocal_button = 0x7f0a002e;
		public static final int pwd_layout = 0x7f0a0034;
		public static final int register_button = 0x7f0a002f;
		public static final int set_pwd_safe_question_layout = 0x7f0a005e;
		public static final int show_new_pwd = 0x7f0a0045;
		public static final int show_old_pwd = 0x7f0a0042;
		public static final int slide_auth_icon_view = 0x7f0a0036;
		public static final int slide_auth_text_view = 0x7f0a0037;
		public static final int slide_to_unlock_bar = 0x7f0a0038;
		public static final int tip_view = 0x7f0a007e;
		public static final int tv_account = 0x7f0a005b;
		public static final int tv_balance = 0x7f0a005c;
		public static final int tv_content = 0x7f0a007b;
		public static final int tv_question = 0x7f0a004a;
		public static final int unlock_thumb_view = 0x7f0a0084;
		public static final int update_progress = 0x7f0a006d;
		public static final int version_text = 0x7f0a0062;

	}

	public static final class layout {
		public static final int activity_bind_mobile = 0x7f040000;
		public static final int activity_bound_mobile = 0x7f040001;
		public static final int activity_find_password = 0x7f040002;
		public static final int activity_has_set_safe_question = 0x7f040003;
		public static final int activity_identity_check = 0x7f040004;
		public static final int activity_invisit_register = 0x7f040005;
		public static final int activity_login = 0x7f040006;
		public static final int activity_main = 0x7f040007;
		public static final int activity_modify_login_password = 0x7f040008;
		public static final int activity_modify_pay_password = 0x7f040009;
		public static final int activity_question_change_check = 0x7f04000a;
		public static final int activity_safe_question_check = 0x7f04000b;
		public static final int activity_select_find_pwd = 0x7f04000c;
		public static final int activity_set_pay_pwd = 0x7f04000d;
		public static final int activity_set_safe_question = 0x7f04000e;
		public static final int activity_settings = 0x7f04000f;
		public static final int activity_splash = 0x7f040010;
		public static final int app_update_dialog = 0x7f040011;
		public static final int app_update_progress = 0x7f040012;
		public static final int dialog_default_style = 0x7f040013;
		public static final int fragment_login_account_history = 0x7f040014;
		public static final int include_top_bar = 0x7f040015;
		public static final int item_question = 0x7f040016;
		public static final int loading_dialog = 0x7f040017;
		public static final int login_history_item = 0x7f040018;
		public static final int popup_security_question = 0x7f040019;
		public static final int slide_to_unlock_bar = 0x7f04001a;
	}
	
	public static final class mipmap {
		public static final int btn_back_normal = 0x7f030000;
		public static final int btn_back_pressed = 0x7f030001;
		public static final int icon_app = 0x7f030002;
		public static final int splash = 0x7f030003;
		public static final int top_bar_kefu_normal = 0x7f030004;
		public static final int top_bar_kefu_pressed = 0x7f030005;
	}

	public static final class color {
		public static final int all_bg = 0x7f060000;
		public static final int app_text = 0x7f060001;
		public static final int area_list_bg = 0x7f060002;
		public static final int area_list_bg_text = 0x7f060003;
		public static final int background_tab_pressed = 0x7f060004;
		public static final int black = 0x7f060005;
		public static final int blue = 0x7f060006;
		public static final int blue_text = 0x7f060007;
		public static final int btn_blue_normal = 0x7f060008;
		public static final int btn_blue_pressed = 0x7f060009;
		public static final int btn_dark_gray_normal = 0x7f06000a;
		public static final int btn_dark_gray_pressed = 0x7f06000b;
		public static final int btn_gray_pressed = 0x7f06000c;
		public static final int btn_light_gray_pressed = 0x7f06000d;
		public static final int btn_orange_normal = 0x7f06000e;
		public static final int btn_orange_pressed = 0x7f06000f;
		public static final int btn_red_normal = 0x7f060010;
		public static final int btn_red_pressed = 0x7f060011;
		public static final int btn_white_normal = 0x7f060012;
		public static final int btn_white_pressed = 0x7f060013;
		public static final int common_bg = 0x7f060014;
		public static final int dark_gray = 0x7f060015;
		public static final int download_gray = 0x7f060016;
		public static final int download_green = 0x7f060017;
		public static final int download_red = 0x7f060018;
		public static final int goods_item_background = 0x7f060019;
		public static final int goods_public_background = 0x7f06001a;
		public static final int gray = 0x7f06001b;
		public static final int gray1 = 0x7f06001c;
		public static final int gray2 = 0x7f06001d;
		public static final int gray_normal = 0x7f06001e;
		public static final int gray_pressed = 0x7f06001f;
		public static final int grey_line = 0x7f060020;
		public static final int half_transparent = 0x7f060021;
		public static final int light_gray = 0x7f060022;
		public static final int line = 0x7f060023;
		public static final int main_background = 0x7f060024;
		public static final int min_text_color = 0x7f060025;
		public static final int red = 0x7f060026;
		public static final int rgb888888 = 0x7f060027;
		public static final int rgb999999 = 0x7f060028;
		public static final int text_color = 0x7f060029;
		public static final int top_bar_normal_bg = 0x7f06002a;
		public static final int topbar_background = 0x7f06002b;
		public static final int topbar_bg = 0x7f06002c;
		public static final int trans_gray_selected = 0x7f06002d;
		public static final int trans_normal = 0x7f06002e;
		public static final int translucent_background = 0x7f06002f;
		public static final int translucent_background2 = 0x7f060030;
		public static final int transparent = 0x7f060031;
		public static final int usercenter_head_bg = 0x7f060032;
		public static final int white = 0x7f060033;

	}

	public static final class dimen {
		public static final int adv_marginBottom_size = 0x7f070000;
		public static final int adv_marginRight_size = 0x7f070001;
		public static final int blue_button_height = 0x7f070002;
		public static final int button_corner = 0x7f070003;
		public static final int content_size_big = 0x7f070004;
		public static final int content_size_normal = 0x7f070005;
		public static final int content_size_small = 0x7f070006;
		public static final int fv_top_bar_height = 0x7f070007;
		public static final int global_screenshot_bg_padding = 0x7f070008;
		public static final int header_footer_left_right_padding = 0x7f070009;
		public static final int header_footer_top_bottom_padding = 0x7f07000a;
		public static final int indicator_corner_radius = 0x7f07000b;
		public static final int indicator_internal_padding = 0x7f07000c;
		public static final int indicator_right_padding = 0x7f07000d;
		public static final int loading_view_margin_layout = 0x7f07000e;
		public static final int loading_view_margin_right = 0x7f07000f;
		public static final int loading_view_progress_size = 0x7f070010;
		public static final int margin_chat_activity = 0x7f070011;
		public static final int num_icon_size = 0x7f070012;
		public static final int num_icon_text_size = 0x7f070013;
		public static final int recharge_bar_space = 0x7f070014;
		public static final int settings_stub_item_height = 0x7f070015;
		public static final int settings_stub_item_width = 0x7f070016;
		public static final int size_avatar = 0x7f070017;
		public static final int tips_icon_size = 0x7f070018;
		public static final int title_size = 0x7f070019;
		public static final int top_button_text_size = 0x7f07001a;
		public static final int topbar_height = 0x7f07001b;
		public static final int topbar_left_button_width = 0x7f07001c;
		public static final int topbar_right_button_height = 0x7f07001d;
	}

	public static final class attr {
	}

	/**
	 * 动画效果
	 */
	public static final class anim {
		/** B页面打开A页面关闭动画进入 */
		public static final int a_back_b_of_in_1 = 0x7f050000;
		/** B页面打开A页面关闭动画离开 */
		public static final int a_back_b_of_out_1 = 0x7f050001;
		/** A页面打开B页面关闭动画进入 */
		public static final int a_to_b_of_in_1 = 0x7f050002;
		/** A页面打开B页面关闭动画离开 */
		public static final int a_to_b_of_out_1 = 0x7f050003;
	}

	/**
	 * 样式文件
	 * */
	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
		public static final int MyAlertDialog = 0x7f090002;
		public static final int Theme_AppStartLoadTranslucent = 0x7f090003;
		public static final int button_long_gray_style = 0x7f090004;
		public static final int button_long_red_style = 0x7f090005;
		public static final int get_voice_code_tip_style = 0x7f090006;
		public static final int loading_dialog = 0x7f090007;
	}

	/**
	 * 提示字符串定义
	 * */
	public static final class string {
		public static final int app_name = 0x7f080000;

		public static final int forget_password = 0x7f080002;
		public static final int get_auth_code = 0x7f080003;
		public static final int pwd_safe_check_tip = 0x7f080010;
		public static final int hint_input_auth_code = 0x7f080004;
		public static final int hint_input_mobile = 0x7f080005;
		public static final int i_agree = 0x7f080006;
		public static final int ok = 0x7f08000f;
		public static final int cancel = 0x7f080001;
		public static final int loading = 0x7f080009;
		public static final int logout_success = 0x7f08000d;
		public static final int logout_failure = 0x7f08000c;
		public static final int login = 0x7f08000a;
		public static final int login_success = 0x7f08000b;
		public static final int invisit_register_notice = 0x7f080007;
		public static final int invisit_register_text_login = 0x7f080008;
		public static final int modify = 0x7f08000e;
		public static final int qq_app_id = 0x7f080011;
		public static final int register = 0x7f080012;
		public static final int register_quickly = 0x7f080013;
		public static final int register_success = 0x7f080014;
		public static final int register_text = 0x7f080015;
		public static final int service_protocal = 0x7f080016;
		public static final int tip_current_bind_mobile = 0x7f080018;
		public static final int tip_error_account_format = 0x7f080019;
		public static final int tip_error_password_format = 0x7f08001a;
		public static final int tip_error_pay_password_format = 0x7f08001b;
		public static final int tip_input_account = 0x7f08001c;
		public static final int tip_input_answer = 0x7f08001d;
		public static final int tip_input_auth_code = 0x7f08001e;
		public static final int tip_input_different_mobile = 0x7f08001f;
		public static final int tip_input_different_password = 0x7f080020;
		public static final int tip_input_different_pay_password = 0x7f080021;
		public static final int tip_input_new_password = 0x7f080022;
		public static final int tip_input_old_password = 0x7f080023;
		public static final int tip_input_password = 0x7f080024;
		public static final int tip_input_pay_password = 0x7f080025;
		public static final int tip_you_have_bound_mobile = 0x7f080026;
		public static final int version_unknown = 0x7f080027;
		public static final int voice_code_tip_end = 0x7f080028; // 语音验证码广告结束语
		public static final int voice_code_tip_start = 0x7f080029; // 语音验证码广告提示语
		public static final int tip_check_agree_protocal = 0x7f080017; // 提示用户勾选"我同意"
	}
}
