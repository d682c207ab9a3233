/*
 * Keeps the plugin's user-facing texts and image file names as Java constants. Texts are looked up
 * by a constant of the nested enum string. The static block fills one private HashMap that links a
 * constant to its Chinese message, and this happens once, when the class is first initialized.
 * After that, getString only reads the map. Image names are plain String constants in the nested
 * class drawable, and callers read them directly with no lookup. Several messages are format
 * patterns or contain HTML tags, so each caller decides how to fill in and show them.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

import java.util.HashMap;

/**
 * Everything in this class is static, so instances would hold no state. Callers use it only
 * through the nested types and getString.
 */
public final class Resources
{

	/**
	 * The enum name string differs from java.lang.String only by case: getString takes this enum
	 * and returns a String. A constant works as an identity key, so lookups do not depend on its
	 * ordinal. Reordering or inserting constants leaves every lookup unchanged. A new constant
	 * still returns null from getString until the static block gets a matching put.
	 */
	public static enum string
	{
		/**
		 * The shared button labels and the no-network notice come first here, and their texts are
		 * also put near the start of the static block.
		 */
		confirm, 
		cancel,
		network_not_connected,
		
		/**
		 * These are the login form's failure messages and its field labels and hints. Each label
		 * value ends with a colon, while each hint value has none.
		 */
		pay_login_expiry,
		pay_login_account_invalid,
		pay_login_name_can_not_be_empty,
		pay_login_name_or_pwd_error,
		pay_login_too_times,
		pay_login_fail,
		pay_login_user_name_tip,
		pay_login_user_pwd_tip,
		pay_login_user_name_hint_tip,
		pay_login_user_pwd_hint_tip,
		
		/**
		 * These are the login screen's link and button texts, the captcha prompts, and the
		 * find-password notice. The notice value holds line breaks and bullet characters.
		 */
		pay_login_forget_pwd,
		pay_qr_register_txt,
		pay_login_txt,
		pay_security_code_tip,
		pay_security_code_hint_tip,
		pay_click_security_code_tip,
		pay_security_code_error,
		pay_find_password_tip,
		pay_iknow_btn,
		
		pay_username_or_password_null,
		
		reg_phone_account, // 帐号
		reg_phone_pwd, // 初始密码
		reg_phone_set_pwd_tip, // 设置密码界面设置密码提示
		security_code_tip, // 验证码不能为空
		
		/**
		 * Keys must be used with their exact spelling, page_tile_experience and reg_cancle
		 * included, because the static block puts them under these names.
		 */
		page_title_reg,
		page_title_contract,
		page_tile_experience,
		reg_btn,
		reg_cancle,
		reg_name_tab,
		reg_show_pwd,
		reg_user_contract,
		reg_approve_contract,
		reg_user_experience,
		reg_back_check,
		reg_back_login,
		
		/**
		 * These are validation texts for registration. reg_name_too_long, reg_name_too_short,
		 * reg_mail_too_long, reg_pwd_too_long and reg_pwd_too_short each hold a %1$s slot for a
		 * length limit. reg_pwd_hint holds two slots.
		 */
		reg_name_hint,
		reg_name_used,
		reg_name_vacant,
		reg_name_invalid,
		reg_name_empty,
		reg_name_too_short,
		reg_name_too_long,
		reg_name_only_digit,
		reg_name_start_360U,
		reg_name_with_special,
		reg_name_have_chinese,
		reg_mail_format,
		reg_mail_too_long,
		reg_mail_invalid,
		reg_account_process,
		reg_account_vacant,
		reg_account_type,
		reg_account_length,
		reg_account_invalid,
		reg_account_used,
		reg_pwd_hint,
		reg_pwd_invalid,
		reg_pwd_empty,
		reg_pwd_poor,
		reg_pwd_too_short,
		reg_pwd_too_long,
		reg_req_source,
		reg_encryption_invalid,
		reg_mid_invalid,
		reg_network_error,
		reg_success,
		reg_phone_tips1,
		reg_phone_tips2,
		reg_phone_invalid,
		reg_phone_inuse,
		reg_phone_no_sim,
		reg_phone_success,

		/**
		 * These are the texts for the phone-registration result and password-setting screens. Two
		 * of them are progress strings padded with spaces.
		 */
		reg_start_game,
		reg_setpwd_start_game,
		reg_set_pwd_fail,
		reg_set_pwd_process,
		reg_phone_used_dlg_tip,
		reg_resetpwd_start_game,
		reg_verify_need, // 连续注册过多，请输入验证码
		reg_verify_error, // 验证码不合法
		
		/**
		 * These are the install-failure, login progress, account switch and support-contact texts.
		 * The contact values are shown as labels with a leading space.
		 */
		install_failed_cos_io,
		login_ongoing,
		switch_account,
		user360,
		mail_choice_title,

		kefu_email_tips,
		kefu_email,
		feedback_tips,
		feedback_label,
		
		/**
		 * These are the real-name registration texts. Only real_name_reg_account_process is a
		 * progress text, padded with spaces like the other progress strings.
		 */
		real_name_reg_logo_tip, // 实名注册标题
		real_name_reg_btn, // 进入游戏
		real_name_reg_tip, // 提示信息
		real_name_reg_name_tip, // 姓名
		real_name_reg_id_number_tip, // 身份证
		real_name_reg_name_hint, // 提示姓名
		real_name_reg_id_number_hint, // 提示身份证号
		real_name_reg_name_input_right_name, // 请输入正确的姓名
		real_name_reg_id_number_input_right_number, // 请输入正确身份证号
		
		real_name_reg_account_process, // 正在实名注册
		
		reg_user_experience_join, // 参加用户体验改进计划
		
		/**
		 * Each network failure kind gets its own message: timeout, I/O error and SSL error. The
		 * SSL text asks the user to check the phone's date.
		 */
		time_out, 
		io_exception, 
		ssl_exception, 
		
		/**
		 * confirm_tips is a generic confirmation question. apn_wap_tips tells the user to switch
		 * the access point.
		 */
		confirm_tips, 
		apn_wap_tips, 
		
		phone_number, // 手机号：
		verify_phone_number_message, // 提示信息：绑定手机号可以找到更多好友，还能用于找回密码哦~
		verify_phone_number_hint, // 提示：用于接收验证短信
		verify_phone_number_action, // 按钮: 验证手机号
		verify_phone_number_progress, // 弹框提示: 正在验证手机号...
		
		sms_code, // 验证码：
		verify_bind_phone_title, // 绑定手机号
		verify_unbind_phone_title, // 解绑手机号
		verify_phone_number_bind_current, // 绑定当前手机号
		verify_phone_number_bind_other, // 绑定其他手机号
		verify_phone_number_request_timeout, // 请求超时
		verify_phone_number_phone_has_bind, // 请求此手机号已绑定
		verify_phone_number_account_has_bind, //请求此360账号已经绑定过其他手机号
		verify_phone_number_other_tip, // 去绑定其他手机号
		verify_phone_number_wrong, // 获取校验码错误
		
		verify_sms_code_message, // 已向您的手机发送短信验证码，邮递员已经在路上了哦...
		verify_sms_code_hint, // 提示：输入验证码
		verify_sms_code_action, // 按钮：立即绑定手机
		verify_sms_code_progress, // 弹框提示: 手机号绑定成功！
		verify_sms_code_refresh, // 重新获取
		
		error_empty_phone_number, // 请输入手机号
		error_empty_sms_code, // 请输入验证码
		error_invaid_phone_number, // 手机号无效，请重新输入
		error_invaid_phone_number_len, // 手机号长度不合法，请检查
		error_invaid_sms_code, // 验证码输入不正确
		error_invaid_sms_code_len, // 验证码长度不正确
		error_timeout, // 请求超时
		error_invaid_sms_code_server, // 短信验证码错误
		error_try_sms_code_too_more_server, // 验证码错误次数过多，请改天再试
		login_success, // "登录成功!"
		/**
		 * These are the find-password, SMS-wait, reset-password and other-phone texts. The static
		 * block puts them in this same order, one value per constant.
		 */
		find_pwd_tip_1, 
		find_pwd_url, 
		find_pwd_tip_2, 
		find_pwd_email, 
		find_pwd_input_tip1_1, 
		find_pwd_input_tip1_2, 
		find_pwd_input_tip1_3, 
		find_pwd_input_edit_hint, 
		find_pwd_input_edit_txt, 
		find_pwd_input_btn_txt, 
		find_pwd_input_tip2, 
		reg_wait_sms_tip, 
		reg_wait_sms_edit_code_txt, 
		reg_wait_sms_refetch_btn_txt, 
		reg_wait_sms_btn_txt, 
		reset_pwd_sms_send, 
		reset_pwd_sms_code_input_hint, 
		reset_pwd_refetch_btn_txt, 
		reset_pwd_newpwd_txt, 
		reset_pwd_newpwd_hint, 
		reset_pwd_btn_txt, 
		reset_pwd_sms_code_getted_txt, 
		use_other_phone_tip, 
		use_other_phone_tip2, 
		use_other_phone_edit_txt, 
		use_other_phone_edit_hint, 
		use_ohter_phone_btn, 
		use_other_phone_second_choice, 

		/**
		 * These are messages for server-side result conditions. This class holds no table from
		 * server result codes to these constants, so callers must choose the constant.
		 */
		serverret_account_disabled,
		serverret_account_invalid,
		serverret_phonenum_empty,
		serverret_phone_length,
		serverret_login_failed,
		serverret_account_empty,
		serverret_account_length,
		serverret_account_not_exist,
		serverret_pwd_set_toomuch_times,
		serverret_smscode_empty,
		serverret_smscode_wrong,
		serverret_smscode_wrong_toomuch_times,
		serverret_phonenum_invilad,
		serverret_account_has_phonenum,
		serverret_phonenum_bind_other_account,
		serverret_resetpwd_toomuch_times,
		serverret_sms_send_toomuch_times,
		serverret_account_format_wronge,
		serverret_autch_wronge_toomuch_times,
		
		/**
		 * The profile error texts below say limits of 14 and 2 characters and a 3M image size.
		 * Those limits appear only in display text, and nothing in this class checks them.
		 */
		profile_modify_nickname_errtip_success, //成功
		profile_modify_nickname_errtip_name_empty, //昵称不能为空
		profile_modify_nickname_errtip_name_no_user, //用户不存在
		profile_modify_nickname_errtip_name_invailed, //昵称包含不适当内容
		profile_modify_nickname_errtip_name_used, //昵称已被使用
		profile_modify_nickname_errtip_name_alldigtal, //昵称不能全部是数字
		profile_modify_nickname_errtip_name_360U, //昵称不能以360U开头
		profile_modify_nickname_errtip_name_specialCode, //昵称不能包含特殊字符
		profile_modify_nickname_errtip_authentication_fail, //用户验证失败需重新登录
		profile_modify_nickname_errtip_name_too_long, //昵称过长（超过14个字符、7个汉字）
		profile_modify_nickname_errtip_name_too_short, //昵称过短（少于2个字符）
		profile_modify_nickname_errtip_modified_fail, //网络错误，无法修改昵称
		profile_modify_nickname_errtip_modified_more, //“帐号信息修改次数超限，请改天再试”
		
		profile_modify_headshot_errtip_success, //成功
		profile_modify_headshot_errtip_authentication_fail, //用户验证失败需重新登录
		profile_modify_headshot_errtip_no_file, //没有上传图片
		profile_modify_headshot_errtip_size_error, //头像尺寸不正确
		profile_modify_headshot_errtip_format_error, //只支持jpg、png格式头像
		profile_modify_headshot_errtip_image_file_error, //图片资源文件错误
		profile_modify_headshot_errtip_size_overflow, //图片最大允许3M
		profile_modify_headshot_errtip_upload_fail, //网络错误，无法修改头像
		profile_modify_headshot_errtip_file_null, //修改头像失败
		profile_modify_headshot_errtip_upload_more, //帐号信息修改次数超限，请改天再试
		profile_modify_headshot_toast_no_gallery,  //对不起，您的手机没有安装图库
		profile_modify_headshot_toast_no_thumbnail, //截取头像失败
		
		profile_upload_ongoing, // 正在保存头像...
		profile_take_picture, //马上拍照
		profile_native_album, //本地相册
		profile_btn_save, //确定
		profile_recommend_pic, //推荐头像文字
		
		/**
		 * These are the one-tap login texts. login_onekey_first_title_nogame is a second label for
		 * the same button.
		 */
		login_onekey_first_title, //立即进入
		login_onekey_second_title, //将发送短信验证身份，手机号即帐号
		login_onekey_first_title_nogame, //一键登录
		login_onekey_other_account,     // 360已有帐号登录
		
		phone_check_failed,
		
		reg_quick_register, //快速注册
		serverret_phonenum_bind_phonenum_has_used, //手机号已被绑定
		
		login_password_is,  //登录密码：
		input_password_hint,//请输入登录密码
		next_step,            //下一步
		
		modify_bind_text, //您已绑定%1$s，修改绑定手机号，需验证用户身份
		set_user_name_note,//您是手机号注册用户，为避免解绑后无法登录，请设置登录用户名

		pay_login_not_exist,    // 用户不存在
		suggest_name_none_tips,   //用户名已被占用
		name_set_error,
		
		reinput_card_password, //请输入密码
		unbind_phone_input_pwd_too_times, //密码错误次数超限，请改天再试。
		error_card_password, //密码错误，请重新输入
		unbind_fail_tips, //解绑失败，请稍后重试
		unbind_success_tips, //解绑成功
		
		pls_login_to_continue, // 请重新登录再操作
		verify_sms_code_message_1, // 请输入发送至手机%1$s的6位校验码，完成绑定
		bind_phone_comment2, // 请绑定本人手机号，出现支付风险时用于接收短信校验码。
		
		no_web_brower_tip,// 对不起，您的手机没有安装浏览器
	    no_mail_client_tip,// 对不起，您的手机没有安装邮件客户端
	    
	    /**
	     * These are short nickname validation texts, separate from the profile_modify_nickname
	     * group with similar wording. Callers pick between the two groups.
	     */
	    modify_nick_empty,
	    modify_nick_too_short,
	    modify_nick_too_long,
	    modify_nick_360U_start,
	    modify_nick_allnumber,
	    /**
	     * The constants ending in _dlg_title, up to setnick_dlg_title, hold dialog titles, and
	     * their values are put together at the end of the static block.
	     */
	    onkeylogin_dlg_title,
	    logininput_dlg_title,
	    bindphone_dlg_title,
	    checkphone_dlg_title,
	    checkphone_resetpwd_dlg_title,
	    nosimcard_dlg_title,
	    findpwd_dlg_title,
	    phonenumgetfailed_dlg_title,
	    phonenumused_dlg_title,
	    sethead_dlg_title,
	    reg360account_dlg_title,
	    resetpwd_dlg_title,
	    setnick_dlg_title,
	    /**
	     * This value uses a plain %s rather than %1$s. It takes one argument, such as an error
	     * code, inside full-width parentheses.
	     */
	    login_errcode_tip_fmt,
	}

	/**
	 * These are image file names used as static final String constants with literal values. Java
	 * inlines such constants into the classes that read them, so changing a value only takes
	 * effect in callers once they are recompiled.
	 */
	public static final class drawable
	{

		/**
		 * The .9.png suffix follows the nine-patch naming convention for stretchable images, while
		 * plain .png names have no suffix marker.
		 */
		public static final String bind_phone_button_normal = "bind_phone_button_normal.9.png";
		public static final String bind_phone_button_pressed = "bind_phone_button_pressed.9.png";
		public static final String bind_phone_other_indicator = "bind_phone_other_indicator.png";
		public static final String bind_phone_popup_message_arrow = "bind_phone_popup_message_arrow.png";
		public static final String bind_phone_title = "bind_phone_title.png";
		public static final String box_off = "box_off.png";
		/**
		 * Names with the _mdpi suffix point to a file with the same name inside an Mdpi/
		 * subfolder. Picking between the two paths is left to callers.
		 */
		public static final String box_off_mdpi = "Mdpi/box_off.png";
		public static final String box_on = "box_on.png";
		public static final String box_on_mdpi = "Mdpi/box_on.png";
		public static final String button_gray_disable = "button_gray_disable.9.png";
		public static final String button_gray_normal = "button_gray_normal.9.png";
		public static final String button_gray_press = "button_gray_press.9.png";
		public static final String close_btn_normal = "close_btn_normal.png";
		public static final String close_btn_press = "close_btn_press.png";
		public static final String del = "del.png";
		public static final String dialog_bg = "dialog_bg.9.png";
		public static final String dot_png = "dot.png";
		public static final String dr_btn_normal = "dr_btn_normal.9.png";
		public static final String dr_btn_normal_mdpi = "Mdpi/dr_btn_normal.9.png";
		public static final String dr_btn_press = "dr_btn_press.9.png";
		public static final String dr_btn_press_mdpi = "Mdpi/dr_btn_press.9.png";
		public static final String drop_down = "drop_down.9.png";
		public static final String dropdown_btn_normal = "dropdown_btn_normal.png";
		/**
		 * dropdown_btn_normal_ and dropdown_btn_normal are two different files, because the
		 * trailing underscore is part of the file name. The same holds for dropdown_btn_press_ and
		 * input_box_.
		 */
		public static final String dropdown_btn_normal_ = "dropdown_btn_normal_.png";
		public static final String dropdown_btn_normal__mdpi = "Mdpi/dropdown_btn_normal_.png";
		public static final String dropdown_btn_normal_mdpi = "Mdpi/dropdown_btn_normal.png";
		public static final String dropdown_btn_press = "dropdown_btn_press.png";
		public static final String dropdown_btn_press_ = "dropdown_btn_press_.png";
		public static final String dropdown_btn_press__mdpi = "Mdpi/dropdown_btn_press_.png";
		public static final String dropdown_btn_press_mdpi = "Mdpi/dropdown_btn_press.png";
		/**
		 * The _lan and _por pair gives two backgrounds for one screen. Choosing between them is up
		 * to the caller.
		 */
		public static final String game_login_bg_lan = "game_login_bg_lan.9.png";
		public static final String game_login_bg_por = "game_login_bg_por.9.png";
		public static final String input_box_ = "input_box_.9.png";
		public static final String input_box__mdpi = "Mdpi/input_box_.9.png";
		public static final String known_btn_normal = "known_btn_normal.9.png";
		public static final String known_btn_normal_mdpi = "Mdpi/known_btn_normal.9.png";
		public static final String known_btn_press = "known_btn_press.9.png";
		public static final String known_btn_press_mdpi = "Mdpi/known_btn_press.9.png";
		public static final String line = "line.9.png";
		public static final String login_bg = "login_bg.9.png";
		public static final String login_onekey_bg_b = "login_onekey_bg_b.9.png";
		public static final String login_onekey_bg_t = "login_onekey_bg_t.9.png";
		public static final String login_onekey_button = "login_onekey_button.9.png";
		public static final String login_onekey_cellphone = "login_onekey_cellphone.png";
		public static final String login_onekey_other_account = "login_onekey_other_account.png";
		public static final String login_onekey_separator = "login_onekey_separator.9.png";
		public static final String profile_head = "profile_head.png";
		/**
		 * The profile_head_pic images are numbered 1 to 4, plus a default. Nothing here links them
		 * to each other or to profile_recommend_pic.
		 */
		public static final String profile_head_pic1 = "profile_head_pic1.png";
		public static final String profile_head_pic2 = "profile_head_pic2.png";
		public static final String profile_head_pic3 = "profile_head_pic3.png";
		public static final String profile_head_pic4 = "profile_head_pic4.png";
		public static final String profile_head_pic_default = "profile_head_pic_default.png";
		public static final String profile_left_button_icon = "profile_left_button_icon.png";
		public static final String profile_left_button_normal = "profile_left_button_normal.9.png";
		public static final String profile_left_button_press = "profile_left_button_press.9.png";
		public static final String profile_pics = "profile_pics.9.png";
		public static final String profile_right_button_icon = "profile_right_button_icon.png";
		public static final String profile_right_button_normal = "profile_right_button_normal.9.png";
		public static final String profile_right_button_press = "profile_right_button_press.9.png";
		public static final String qihoo_loadingmotion = "qihoo_loadingmotion.png";
		public static final String qihoo_pup_bg = "qihoo_pup_bg.9.png";
		public static final String reg_logo = "reg_logo.png";
		public static final String reg_success_title = "reg_success_title.png";
		public static final String reg_tip = "reg_tip.png";
		public static final String reg_title_bg = "reg_title_bg.9.png";
		public static final String reg_title_btn_back_normal = "reg_title_btn_back_normal.png";
		public static final String reg_title_btn_back_press = "reg_title_btn_back_press.png";
		public static final String select_o = "select_o.png";
		public static final String switch_btn_bg = "switch_btn_bg.9.png";
		public static final String switch_btn_left = "switch_btn_left.png";
		public static final String tip_bg = "tip_bg.9.png";
		public static final String toast_bg = "toast_bg.9.png";
		public static final String zc_btn_normal = "zc_btn_normal.9.png";
		public static final String zc_btn_normal_mdpi = "Mdpi/zc_btn_normal.9.png";
		public static final String zc_btn_press = "zc_btn_press.9.png";
		public static final String zc_btn_press_mdpi = "Mdpi/zc_btn_press.9.png";

	}

	/**
	 * This map is private and is written only in the static block, so getString is its only
	 * reader. It is assigned exactly once, during class initialization.
	 */
	private static final HashMap<string, String> STRING;

	/**
	 * Returns the text mapped to the given constant. It returns null both for a constant that has
	 * no put in the static block and for a null argument, because HashMap.get allows a null key
	 * and none is ever stored. A returned pattern still holds its %1$s or %s slots, and the caller
	 * fills them.
	 */
	public static String getString(final string id)
	{
		return STRING.get(id);
	}

	/**
	 * The JVM runs this block during class initialization, before any thread can call getString,
	 * so every put is seen by later reads without locking. If a key were put twice, the later
	 * value would replace the earlier one, because HashMap keeps one value per key.
	 */
	static
	{
		STRING = new HashMap<string, String>();
		// The leading spaces belong to the value and are returned unchanged, just as the
		// page_tile_experience value keeps its own.
		STRING.put(string.page_title_reg, "  360帐号注册");
		STRING.put(string.page_title_contract, "  360用户服务协议");
		
		STRING.put(string.confirm,"确定");
		STRING.put(string.confirm_tips,"您确定吗？");
		STRING.put(string.cancel, "取消");
		STRING.put(string.network_not_connected,"无法连接到网络，请检查您的手机网络设置！");
		STRING.put(string.pay_login_fail, "登录失败");
		STRING.put(string.pay_login_account_invalid, "帐号不可登录");
		STRING.put(string.pay_login_expiry, "用户会话已过期，请重新登录");
		STRING.put(string.pay_login_name_can_not_be_empty, "帐号不能为空");
		STRING.put(string.pay_login_name_or_pwd_error, "帐号或密码不正确");
		STRING.put(string.pay_login_too_times, "密码错误次数过多，请改天再试");
		
		// Label texts end in an ASCII or full-width colon, depending on the entry. Callers show
		// them unchanged, so a changed value must keep its colon.
		STRING.put(string.pay_login_user_name_tip, "帐号:");
		STRING.put(string.pay_login_user_name_hint_tip, "用户名/手机号/邮箱");
		STRING.put(string.pay_login_user_pwd_tip, "密码:");
		STRING.put(string.pay_login_user_pwd_hint_tip, "密码");
		
		STRING.put(string.pay_login_forget_pwd, "找回密码");
		STRING.put(string.pay_qr_register_txt, "手机号一键注册");
		
		STRING.put(string.pay_login_txt, "立即登录");
		STRING.put(string.pay_security_code_tip, "验证码:");
		STRING.put(string.pay_security_code_hint_tip, "请输入验证码");
		STRING.put(string.pay_click_security_code_tip, "点击验证码,换一张");
		STRING.put(string.pay_security_code_error, "验证码错误");
		
		// Each "\n\n" leaves one empty line between the two bullet sentences when shown on
		// multiple lines.
		STRING.put(string.pay_find_password_tip, "• 您可以访问account.example找回密码\n\n• 您也可以通过以下方式联系我们");
		STRING.put(string.pay_iknow_btn, "知道了");
		
		STRING.put(string.pay_username_or_password_null, "帐号或密码不能为空");
		
		// The two full-width spaces pad this two-character label, so it lines up with
		// four-character labels such as reg_phone_pwd's "初始密码：".
		STRING.put(string.reg_phone_account, "帐　　号：");
		STRING.put(string.reg_phone_pwd, "初始密码：");
		STRING.put(string.reg_phone_set_pwd_tip, "为方便您记忆，可输入新密码");
		STRING.put(string.security_code_tip, "验证码不能为空");
		STRING.put(string.reg_btn, "立即注册");
		STRING.put(string.reg_cancle, "取消注册");

		STRING.put(string.reg_name_tab, "帐号注册");
		STRING.put(string.reg_show_pwd, "  显示密码");
		
		STRING.put(string.reg_user_contract, " 360用户服务协议");
		// This value is HTML with <br/> and <font> tags, so it only looks right where the text is
		// rendered as HTML. Shown as plain text, the tags would appear literally.
		STRING.put(string.reg_approve_contract, "<br/><font color='#ddaa00'>您尚未同意360用户服务协议和体验改进计划</font><br/>");
		STRING.put(string.reg_back_check, "返回勾选");
		STRING.put(string.reg_back_login, "返回登录");
		
		STRING.put(string.reg_name_empty, "请输入帐号");
		STRING.put(string.reg_name_used, "帐号已经被使用");
		STRING.put(string.reg_name_vacant, "帐号不能为空");
		STRING.put(string.reg_name_invalid, "帐号包含不适当内容");
		// These are format patterns. For example,
		// String.format(getString(string.reg_name_too_long), 14) yields "帐号太长，请使用14位以内字符". Without
		// an argument, String.format throws MissingFormatArgumentException.
		STRING.put(string.reg_name_too_long, "帐号太长，请使用%1$s位以内字符");
		STRING.put(string.reg_name_too_short, "帐号太短，请使用%1$s位以上字符");
		STRING.put(string.reg_name_only_digit, "帐号不能为纯数字");
		STRING.put(string.reg_name_start_360U, "帐号不能以 360U开头");
		STRING.put(string.reg_name_with_special, "帐号不能包含特殊字符");
		STRING.put(string.reg_name_have_chinese, "帐号不能包含中文");
		STRING.put(string.reg_mail_format, "邮箱格式错误");
		STRING.put(string.reg_mail_too_long, "邮箱帐号，请使用%1$s位以内字符");
		
		STRING.put(string.reg_name_hint, "数字字母组合");
		STRING.put(string.reg_mail_invalid, "请输入有效的邮箱地址");
		
		// The four spaces on each side are part of the value and are returned as they are. The
		// other progress strings below keep their own padding too.
		STRING.put(string.reg_account_process,"    正在创建帐号...    ");
		
		STRING.put(string.reg_account_vacant, "帐号不能为空");
		STRING.put(string.reg_account_type, "帐号类型不合法");
		STRING.put(string.reg_account_length, "帐号长度不合法");
		STRING.put(string.reg_account_invalid, "帐号不合法");
		STRING.put(string.reg_account_used, "帐号已存在");
		STRING.put(string.reg_account_invalid, "帐号不合法");
		
		STRING.put(string.reg_phone_tips1,"将使用当前手机号码作为您的360帐号");
		STRING.put(string.reg_phone_tips2, "将用您的手机发送验证短信");
		STRING.put(string.reg_phone_invalid,"网络请求超时！ 您可以使用帐号快速注册");
		STRING.put(string.reg_phone_inuse, "手机号码已被注册过！您可以使用帐号快速注册");
		STRING.put(string.reg_phone_no_sim, "未检测到SIM卡！您可以使用帐号快速注册");
		STRING.put(string.reg_phone_success, "注册成功");
		STRING.put(string.reg_start_game, "进入游戏");
		STRING.put(string.reg_setpwd_start_game, "设置密码并进入游戏");
		STRING.put(string.reg_set_pwd_fail, "设置密码失败");
		STRING.put(string.reg_set_pwd_process, "正在设置密码...    ");
		STRING.put(string.reg_phone_used_dlg_tip, "若忘记密码，可在此处重置密码");
		STRING.put(string.reg_resetpwd_start_game, "重置密码并进入游戏");

		// This pattern has two positional slots. For example, String.format(pattern, 6, 20) yields
		// "6-20个字符", whereas reset_pwd_newpwd_hint holds those numbers as literal text.
		STRING.put(string.reg_pwd_hint, "%1$s-%2$s个字符");
		STRING.put(string.reg_pwd_invalid, "密码不合法");
		STRING.put(string.reg_pwd_empty, "请输入密码");
		STRING.put(string.reg_pwd_too_long, "密码太长，请使用%1$s位以内字符");
		STRING.put(string.reg_pwd_too_short, "密码太短，请使用%1$s位以上字符");
		STRING.put(string.reg_pwd_poor, "密码过于简单，安全级别太低");
		
		STRING.put(string.reg_req_source, "请求来源不合法");
		STRING.put(string.reg_encryption_invalid, "加密方式不合法");
		STRING.put(string.reg_mid_invalid, "客户端产品标示mid不合法");
		STRING.put(string.reg_network_error, "网络错误，注册失败！");
		// These two literals are joined into one HTML value with a %1$s slot inside a colored font
		// tag. For example, formatting with "abc123" inserts abc123 as the account name between
		// the success line and the note.
		STRING.put(string.reg_success, "<br/><font>注册成功！</font><br/>360帐号: <font color='#55aa55'>%1$s</font>"
				+ "<br/><font color='#ddaa00'>该账户可在360所以产品中使用</font><br/>");
		
		STRING.put(string.reg_user_experience, "体验改进计划");
		STRING.put(string.page_tile_experience, "  体验改进计划");
		STRING.put(string.reg_user_experience_join, "参加用户体验改进计划");

		STRING.put(string.reg_verify_need, "连续注册过多，请输入验证码");
		STRING.put(string.reg_verify_error, "验证码不合法");

		STRING.put(string.install_failed_cos_io, "读写失败导致无法安装");
		STRING.put(string.login_ongoing, "正在登录...");

		STRING.put(string.switch_account, "切换帐号");
		STRING.put(string.user360, "360帐号");
		
		STRING.put(string.mail_choice_title, "选择电子邮件客户端");
		STRING.put(string.kefu_email_tips, " 客服邮箱：");
		STRING.put(string.kefu_email, "support@mail.example");
		STRING.put(string.feedback_label, " 用户反馈：");
		STRING.put(string.feedback_tips, " 进入反馈页面");
		
		STRING.put(string.real_name_reg_logo_tip, "  360手机游戏实名注册"); // 实名注册标题
		STRING.put(string.real_name_reg_btn, "进入游戏"); // 进入游戏
		// This is the legal-notice text shown in the real-name registration form. It is a single
		// sentence with no slots.
		STRING.put(string.real_name_reg_tip, "根据《网游游戏管理暂行办法》，手机游戏用户需使用有效身份证进行实名注册。"); // 提示信息
		STRING.put(string.real_name_reg_name_tip, "姓　名："); // 姓名
		STRING.put(string.real_name_reg_id_number_tip, "身份证："); // 身份证
		STRING.put(string.real_name_reg_name_hint, "张三"); // 提示姓名
		STRING.put(string.real_name_reg_id_number_hint, "110101199001011234"); // 提示身份证号
		STRING.put(string.real_name_reg_name_input_right_name, "请输入正确的姓名"); // 请输入正确的姓名
		STRING.put(string.real_name_reg_id_number_input_right_number, "请输入正确身份证号"); // 请输入正确身份证号
		
		STRING.put(string.real_name_reg_account_process,"    正在实名注册...    ");
		STRING.put(string.time_out, "请求超时，请稍后再试～");
		STRING.put(string.io_exception, "请求失败，请稍后再试～");
		STRING.put(string.ssl_exception, "连接服务器失败，请正确设置手机日期后重试");

		// The wap and net access point names appear only inside this message text, and this class
		// does not check them.
		STRING.put(string.apn_wap_tips, "wap接入点异常，请切换网络至net接入点");
		
		STRING.put(string.phone_number, "手机号：");
		STRING.put(string.verify_phone_number_message, "绑定手机号可以找到更多好友，还能用于找回密码哦~");
		STRING.put(string.verify_phone_number_hint, "用于接收验证短信");
		STRING.put(string.verify_phone_number_action, "验证手机号");
		STRING.put(string.verify_phone_number_progress, "正在验证手机号...");
		
		STRING.put(string.sms_code, "验证码：");
		STRING.put(string.verify_bind_phone_title, "绑定手机号");
		STRING.put(string.verify_unbind_phone_title, "解绑手机号");
		STRING.put(string.verify_phone_number_bind_current, "绑定当前手机号");
		STRING.put(string.verify_phone_number_bind_other, "绑定其他手机号");
		STRING.put(string.verify_phone_number_request_timeout, "绑定请求超时");
		STRING.put(string.verify_phone_number_phone_has_bind, "该手机号已被绑定，请输入其他手机号");
		STRING.put(string.verify_phone_number_account_has_bind, "该360帐号已经绑定过其他手机号");
		STRING.put(string.verify_phone_number_other_tip, "绑定当前手机号失败，请绑定其它手机号");
		STRING.put(string.verify_phone_number_wrong, "获取校验码失败，请稍后重试");
		
		STRING.put(string.verify_sms_code_message, "已向您的手机发送短信验证码，邮递员已经在路上了哦...");
		STRING.put(string.verify_sms_code_hint, "输入验证码");
		STRING.put(string.verify_sms_code_action, "立刻绑定手机");
		STRING.put(string.verify_sms_code_progress, "手机号绑定成功！");
		STRING.put(string.verify_sms_code_refresh, "重新获取");
		
		STRING.put(string.error_empty_phone_number, "请输入手机号");
		STRING.put(string.error_empty_sms_code, "请输入验证码");
		STRING.put(string.error_invaid_phone_number, "手机号无效，请重新输入");
		STRING.put(string.error_invaid_phone_number_len, "手机号长度不合法，请检查");
		STRING.put(string.error_invaid_sms_code, "验证码输入不正确");
		STRING.put(string.error_invaid_sms_code_len, "验证码长度不正确");
		STRING.put(string.error_timeout, "请求超时");
		STRING.put(string.error_invaid_sms_code_server, "短信验证码错误");
		STRING.put(string.error_try_sms_code_too_more_server, "验证码错误次数过多，请改天再试");
		STRING.put(string.login_success, "登录成功!");
		STRING.put(string.find_pwd_tip_1, "您可以通过手机或电脑");
		STRING.put(string.find_pwd_url, "访问account.example找回密码");
		STRING.put(string.find_pwd_tip_2, "您也可以通过以下方式联系我们");
		STRING.put(string.find_pwd_email, "客服邮箱：support@mail.example");
		STRING.put(string.find_pwd_input_tip1_1, "已绑定手机号，通过手机验证找回");
		STRING.put(string.find_pwd_input_tip1_2, "抱歉，帐号不存在，您可以立即抢注或核对后重新输入帐号");
		STRING.put(string.find_pwd_input_tip1_3, "抱歉，帐号不存在，请核对后重新输入帐号");
		STRING.put(string.find_pwd_input_edit_hint, "请输入帐号/绑定的手机号");
		STRING.put(string.find_pwd_input_edit_txt, "帐号：");
		STRING.put(string.find_pwd_input_btn_txt, "验证身份");
		STRING.put(string.find_pwd_input_tip2, "未绑定手机号，通过其他方式找回");
		STRING.put(string.reg_wait_sms_tip, "已向您的手机发送短信验证码，邮递员已经在路上了哦...");
		STRING.put(string.reg_wait_sms_edit_code_txt, "验证码：");
		STRING.put(string.reg_wait_sms_refetch_btn_txt, "重新获取");
		STRING.put(string.reg_wait_sms_btn_txt, "立即注册");
		STRING.put(string.reset_pwd_sms_send, "已向您的手机发送短信验证码");
		STRING.put(string.reset_pwd_sms_code_input_hint, "输入验证码");
		STRING.put(string.reset_pwd_refetch_btn_txt, "重新获取");
		STRING.put(string.reset_pwd_newpwd_txt, "新密码：");
		// The 6-20 range is written into the text rather than filled from a slot, so it will not
		// follow any change made to a password limit elsewhere.
		STRING.put(string.reset_pwd_newpwd_hint, "6-20个字符，区分大小写");
		STRING.put(string.reset_pwd_btn_txt, "重置密码并进入游戏");
		// This label ends in a full-width colon. The caller appends the received code after it.
		STRING.put(string.reset_pwd_sms_code_getted_txt, "已自动为您获取了验证码：");
		STRING.put(string.use_other_phone_tip, "您可以使用其他手机号进行注册");
		STRING.put(string.use_other_phone_tip2, "使用手机号注册可以找到更多好友");
		STRING.put(string.use_other_phone_edit_txt, "手机号：");
		STRING.put(string.use_other_phone_edit_hint, "用于接收验证短信");
		STRING.put(string.use_ohter_phone_btn, "验证身份");
		STRING.put(string.use_other_phone_second_choice, "您也可以用用户名注册");

		STRING.put(string.serverret_account_disabled, "帐号被封禁，请改天再试");
		STRING.put(string.serverret_account_invalid, "该帐号已经失效");
		STRING.put(string.serverret_phonenum_empty, "手机号不能为空");
		STRING.put(string.serverret_phone_length, "手机号长度不合法");
		STRING.put(string.serverret_login_failed, "登录失败");
		STRING.put(string.serverret_account_empty, "帐号不能为空");
		STRING.put(string.serverret_account_length, "帐号长度不合法");
		STRING.put(string.serverret_account_not_exist, "帐号不存在");
		STRING.put(string.serverret_pwd_set_toomuch_times, "重设密码次数过多，请改天再试");
		STRING.put(string.serverret_smscode_empty, "短信验证码不能为空");
		STRING.put(string.serverret_smscode_wrong, "短信验证码错误");
		STRING.put(string.serverret_smscode_wrong_toomuch_times, "验证码错误次数过多，请改天再试");
		STRING.put(string.serverret_phonenum_invilad, "手机号无效,请重新输入");
		STRING.put(string.serverret_account_has_phonenum, "360帐号已经绑定过手机号了");
		STRING.put(string.serverret_phonenum_bind_other_account, "手机号已绑定至其他360帐号");
		STRING.put(string.serverret_resetpwd_toomuch_times, "重设密码次数过多，请改天再试");
		STRING.put(string.serverret_sms_send_toomuch_times, "同一手机当天发送短信次数超限");
		STRING.put(string.serverret_account_format_wronge, "帐号不合法");
		STRING.put(string.serverret_autch_wronge_toomuch_times, "验证码错误次数过多，请稍后重试");

		STRING.put(string.profile_modify_nickname_errtip_success, "修改成功");
		STRING.put(string.profile_modify_nickname_errtip_name_empty, "昵称不能为空");
		STRING.put(string.profile_modify_nickname_errtip_name_no_user, "用户不存在");
		STRING.put(string.profile_modify_nickname_errtip_name_invailed, "昵称包含不适当内容");
		STRING.put(string.profile_modify_nickname_errtip_name_used, "昵称已被使用");
		STRING.put(string.profile_modify_nickname_errtip_name_alldigtal, "昵称不能全部是数字");
		STRING.put(string.profile_modify_nickname_errtip_name_360U, "昵称不能以360U开头");
		STRING.put(string.profile_modify_nickname_errtip_name_specialCode, "昵称不能包含特殊字符");
		STRING.put(string.profile_modify_nickname_errtip_authentication_fail, "用户验证失败需重新登录");
		// The limits of 14 characters and 7 Chinese characters are part of the message text only.
		STRING.put(string.profile_modify_nickname_errtip_name_too_long, "昵称过长（超过14个字符、7个汉字）");
		STRING.put(string.profile_modify_nickname_errtip_name_too_short, "昵称过短（少于2个字符）");
		STRING.put(string.profile_modify_nickname_errtip_modified_fail, "网络错误，无法修改昵称");
		STRING.put(string.profile_modify_nickname_errtip_modified_more, "帐号信息修改次数超限，请改天再试");
		STRING.put(string.profile_modify_headshot_errtip_success, "修改成功");
		STRING.put(string.profile_modify_headshot_errtip_authentication_fail, "用户验证失败需重新登录");
		STRING.put(string.profile_modify_headshot_errtip_no_file, "没有上传图片");
		STRING.put(string.profile_modify_headshot_errtip_size_error, "头像尺寸不正确");
		STRING.put(string.profile_modify_headshot_errtip_format_error, "只支持jpg、png格式头像");
		STRING.put(string.profile_modify_headshot_errtip_image_file_error, "图片资源文件错误");
		STRING.put(string.profile_modify_headshot_errtip_size_overflow, "图片最大允许3M");
		STRING.put(string.profile_modify_headshot_errtip_upload_fail, "网络错误，无法修改头像");
		STRING.put(string.profile_modify_headshot_errtip_file_null, "修改头像失败");
		STRING.put(string.profile_modify_headshot_errtip_upload_more, "帐号信息修改次数超限，请改天再试");
		STRING.put(string.profile_modify_headshot_toast_no_gallery, "对不起，您的手机没有安装图库");
		STRING.put(string.profile_modify_headshot_toast_no_thumbnail, "截取头像失败");
		
		STRING.put(string.profile_upload_ongoing, "正在保存头像...");
		
		STRING.put(string.profile_take_picture, "马上拍照");
		STRING.put(string.profile_native_album, "本地相册");
		STRING.put(string.profile_btn_save, "确定");
		// The "\n" splits this short label over two lines when it is shown.
		STRING.put(string.profile_recommend_pic, "推荐\n头像");
		
		STRING.put(string.login_onekey_first_title, "立即进入");
		STRING.put(string.login_onekey_second_title, "将发送短信验证身份，手机号即帐号");
		STRING.put(string.login_onekey_first_title_nogame, "一键登录");
		STRING.put(string.login_onekey_other_account, "360已有帐号登录");
		
		STRING.put(string.phone_check_failed, "手机号验证失败");
		
		STRING.put(string.reg_quick_register, "快速注册");
		STRING.put(string.serverret_phonenum_bind_phonenum_has_used, "手机号已被绑定");
		
		STRING.put(string.login_password_is, "登录密码：");
		STRING.put(string.input_password_hint, "请输入登录密码");
		STRING.put(string.next_step, "下一步");
		
		// The %1$s slot takes the bound phone number. For example, formatting with a phone number
		// puts it right after "您已绑定".
		STRING.put(string.modify_bind_text, "您已绑定%1$s，修改绑定手机号，需验证用户身份");
		STRING.put(string.set_user_name_note, "您是手机号注册用户，为避免解绑后无法登录，请设置登录用户名");
		
		STRING.put(string.pay_login_not_exist, "用户不存在");
		
		STRING.put(string.suggest_name_none_tips, "用户名已被占用");
		STRING.put(string.name_set_error, "设置用户名失败，请稍后重试");
		
		STRING.put(string.reinput_card_password, "请输入密码");
		
		STRING.put(string.unbind_phone_input_pwd_too_times, "密码错误次数超限，请改天再试。");
		STRING.put(string.error_card_password, "密码错误，请重新输入");
		
		STRING.put(string.unbind_fail_tips, "解绑失败，请稍后重试！");
		STRING.put(string.unbind_success_tips, "解绑成功！");
		STRING.put(string.pls_login_to_continue, "请重新登录再操作");
		
		// The %1$s slot takes a phone number, and the 6-digit code length is fixed in the text.
		STRING.put(string.verify_sms_code_message_1, "请输入发送至手机%1$s的6位校验码，完成绑定");
		STRING.put(string.bind_phone_comment2, "请绑定本人手机号，出现支付风险时用于接收短信校验码。");
		
		STRING.put(string.no_web_brower_tip, "对不起，您的手机没有安装浏览器");
		STRING.put(string.no_mail_client_tip, "对不起，您的手机没有安装邮件客户端");
		
		STRING.put(string.modify_nick_empty, "请输入昵称");
		STRING.put(string.modify_nick_too_short, "昵称太短");
		STRING.put(string.modify_nick_too_long, "昵称太长了");
		STRING.put(string.modify_nick_360U_start, "昵称不能以360U开头");
		STRING.put(string.modify_nick_allnumber, "昵称不能全是数字");
		
		// The dialog titles are mapped last, in the same order as their enum constants.
		STRING.put(string.onkeylogin_dlg_title, "360帐号为您护航");
		STRING.put(string.logininput_dlg_title, "360帐号登录");
		STRING.put(string.bindphone_dlg_title, "绑定手机号");
		STRING.put(string.checkphone_dlg_title, "验证手机号");
		STRING.put(string.checkphone_resetpwd_dlg_title, "验证手机号&重置密码");
		STRING.put(string.nosimcard_dlg_title, "未检测到sim卡");
		STRING.put(string.findpwd_dlg_title, "找回密码");
		STRING.put(string.phonenumgetfailed_dlg_title, "当前手机号获取失败");
		STRING.put(string.phonenumused_dlg_title, "手机号已被注册");
		STRING.put(string.sethead_dlg_title, "设置头像，让好友认识我~");
		STRING.put(string.reg360account_dlg_title, "360帐号注册");
		STRING.put(string.resetpwd_dlg_title, "重置密码");
		STRING.put(string.setnick_dlg_title, "设置昵称");
		// The plain %s slot takes one argument. For example, String.format(value, 1020) yields
		// "（错误码：1020）", with full-width parentheses around it.
		STRING.put(string.login_errcode_tip_fmt, "（错误码：%s）");
	}

}
