/*
 * Holds string and int constants for usage statistics in the login and payment plugin: login-state
 * numbers, hyphen-terminated flag codes for screens, button clicks and results, two separator
 * characters, device-attribute key names and network-type codes. The class has no methods and no
 * mutable state. Every field is public static final with a constant initializer, so each one is a
 * compile-time constant that the compiler copies into the code that uses it. Every
 * hyphen-terminated flag value in the class is distinct. They run from "09-" to "140-", with gaps
 * at 54, 55, 85 to 88 and 96.
 */
package com.qihoo.gamecenter.sdk.login.plugin.state;

/**
 * The network constants line up by name: the NETWORK_TYPE flag number equals 89 plus the matching
 * NET_TYPE int. So NET_TYPE_WIFI 1 sits beside "90-" and NET_TYPE_2GNET 5 beside "94-", while
 * "95-" has no int counterpart. The login-state strings "1" to "6" carry no hyphen, so none of
 * them can equal a flag value. "09-" is the only flag written with a leading zero, so a string
 * compare against "9-" would not match it.
 */
public class StateConst {

	/** 登录状态：1 帐号密码登录 */
	public static final String LOGIN_NAME_REGIST_STATE = "1";
	/** 登录状态：2 手动登录 */
	public static final String LOGIN_MANUL_STATE = "2";
	/** 登录状态：3 快速登录 */
	public static final String LOGIN_FAST_STATE = "3";
	/** 登录状态：4 手机注册登录 */
	public static final String LOGIN_MOBILE_REGIST_STATE = "4";
	/** 登录状态：5 自动登录 */
	public static final String LOGIN_AUTO_STATE = "5";
	/** 登录状态：6 邮件注册登录 */
	public static final String LOGIN_EMAIL_REGIST_STATE = "6";

	// ///返回码及对应提示分类标识///////////////////////////////////////
	/** 支付：83 ***************************************************** */
	public static final String STAT_CODE_FLAG_83 = "83-";
	/** 支付：84 ***************************************************** */
	public static final String STAT_CODE_FLAG_84 = "84-";
	/** 登录：89 ***************************************************** */
	public static final String STAT_CODE_FLAG_89 = "89-";
	/** 支付：97 ***************************************************** */
	public static final String STAT_CODE_FLAG_97 = "97-";
	/** 手机注册 ：98 ************************************************ */
	public static final String STAT_CODE_FLAG_98 = "98-";
	/** 手机注册 ：99 ************************************************ */
	public static final String STAT_CODE_FLAG_99 = "99-";
	// /////////////用于短信验证失败时的提示///////////////////
	public static final String ERROR_81_TIP_FLAG = "81-";
	/**
	 * This is the second of the two SMS-failure tip flags. Its "82-" follows "81-" directly and
	 * sits between the record flags "78-" to "80-" and the groups from "83-" up.
	 */
	public static final String ERROR_82_TIP_FLAG = "82-";
	/** 成功记录 */
	public static final String SUCCESS_RECORDS_FLAG = "79-";
	/** 不完整记录 */
	public static final String FAILED_RECORDS_FLAG = "80-";
	/** 所有记录 */
	public static final String ALL_RECORDS_FLAG = "78-";
	// /////登录操作////////////////////
	/** 手动进入登录界面 */
	public static final String LOGIN_MANUAL_ENTER_FLAG = "100-";
	/** 自动登录进入 */
	public static final String LOGIN_AUTO_ENTER_FLAG = "101-";
	/** 点击登录按钮 */
	public static final String LOGIN_CLICK_LOGIN_FLAG = "102-";
	/** 有效登录按钮 */
	public static final String LOGIN_EFFCTIVE_CLICK_LOGIN_FLAG = "103-";
	/** 点击切换帐号 */
	public static final String LOGIN_CLICK_SWITCH_USERNAME_FLAG = "104-";
	/** 点击记住密码 */
	public static final String LOGIN_CLICK_REMEMBER_PASSWORD_FLAG = "105-";
	/** 点击忘记密码 */
	public static final String LOGIN_CLICK_FORGET_PASSWORD_FLAG = "106-";
	/** 点击帮助 */
	public static final String LOGIN_CLICK_HELP_FLAG = "107-";
	/** 点击快速注册 */
	public static final String LOGIN_CLICK_QUICK_REGISTER_FLAG = "108-";
	
	/**11 自动登录接收到登录结果 */
    public static final String LOGIN_CODE_FLAG_122 = "122-"; 

    /**12 通过token获得用户数据 */
    public static final String LOGIN_CODE_FLAG_123 = "123-";
    
    /**13 通过token获得的用户数据结果 */
    public static final String LOGIN_CODE_FLAG_124 = "124-";

    /** 14 登录成功或失败 */
    public static final String LOGIN_CODE_FLAG_125 = "125-";

	// /////注册操作//////////////////////

	/** 5 点击注册（手机注册） */
	public static final String REGISTER_PHONE_CLICK_REGISTER_FLAG = "109-";

	/** 6 有效点击注册 */
	public static final String REGISTER_PHONE_EFFCTIVE_CLICK_REGISTER_FLAG = "110-";

	/** 7 点击注册 */
	public static final String REGISTER_COMMON_CLICK_REGISTER_FLAG = "111-";

	/** 8 有效点击注册 */
	public static final String REGISTER_COMMON_EFFCTIVE_CLICK_REGISTER_FLAG = "112-";

	/** 4点击显示密码(手机注册) */
	public static final String REGISTER_PHONE_CLICK_SHOWPASSWORD_FLAG = "113-";

	/** 点击显示密码 */
	public static final String REGISTER_COMMON_CLICK_SHOWPASSWORD_FLAG = "114-";
	/** 点击手机号已存在提示界面的返回按钮 */
	public static final String REGISTER_PHONE_USEDFAIL_CLICK_BACK_FLAG = "115-";
	/** 点击手机号已存在提示界面的注册按钮 */
	public static final String REGISTER_PHONE_USEDFAIL_CLICK_REGISTER_FLAG = "116-";
	/** 验证码登录点击验证码错误、失败提示界面的注册按钮 */
	public static final String REGISTER_PHONE_VERIFYFAIL_CLICK_REGISTER_FLAG = "117-";

	// //////验证码登录//////////////
	/** 验证码登录加载完成数据 */
	public static final String VERIFY_CODE_LOGIN_LOADED_FLAG = "118-";
	/** 验证码登录点击更多按钮 */
	public static final String VERIFY_CODE_LOGIN_CLICK_MORE_FLAG = "119-";
	/** 验证码注册加载完成数据 */
	public static final String VERIFY_CODE_REGISTER_LOADBY_FLAG = "120-";
	/** 验证码注册点击更多按钮 */
	public static final String VERIFY_CODE_REGISTER_CLICK_MORE_FLAG = "121-";
	/** 验证码点击没有插sim卡的提示界面的注册按钮 */
	public static final String VERIFY_CODE_REGISTER_UNCHECK_SIM_FLAG = "140-";
	
	
    /** 15 自动登录接收到登录结果 */
    public static final String STAT_CODE_FLAG_126 = "126-"; 

    /**16 通过token获得用户数据 */
    public static final String STAT_CODE_FLAG_127 = "127-";
    
    /**17 通过token获得的用户数据结果 */
    public static final String STAT_CODE_FLAG_128 = "128-";

    /** 18 登录成功或失败 */
    public static final String STAT_CODE_FLAG_129 = "129-";
    
    /** 19 切换账号成功，登录失败 */
    public static final String STAT_CODE_FLAG_130 = "130-";
    
    /** 20 点击添加新账号 */
    public static final String STAT_CODE_FLAG_131 = "131-";
    
    /**21 点击切换账号界面 */
    public static final String STAT_CODE_FLAG_132 = "132-";
    
    /** 22 点击某个账号 */
    public static final String STAT_CODE_FLAG_133 = "133-";

    /** 23 点击登录按钮 */
    public static final String STAT_CODE_FLAG_134 = "134-";
    
    /**
     * This is the last of the contiguous run "126-" to "135-". Unlike its neighbours it has no doc
     * comment, so this class does not state what it records; settle that before reusing it.
     */
    public static final String STAT_CODE_FLAG_135 = "135-";
	// //////支付界面选项卡/////////

	/** 点击支付平台选项卡 */
	public static final String PAY_STATE_ZFB_TAB_FLAG = "11-";
	/** 提示安装支付插件 */
	public static final String PAY_STATE_ZFB_PLUGIN_FLAG = "12-";
	/** 支付宝：登录 */
	public static final String PAY_STATE_ZFB_GOPAY_FLAG = "13-";
	/**
	 * This flag has no doc comment. Its name matches the EFFICTIVE flags of the 360BI, 360CARD and
	 * J_CARD tabs, whose values "57-", "58-" and "59-" continue straight on from this "56-". The
	 * other ZFB flags around it use "11-" to "14-" and "43-" to "44-".
	 */
	public static final String PAY_STATE_ZFB_GOPAY_EFFICTIVE_FLAG = "56-";
	/** 支付宝：用户说明 */
	public static final String PAY_STATE_ZFB_EXPLAIN_FLAG = "14-";
	/** 支付宝：成功继续充值 */
	public static final String PAY_STATE_ZFB_CONTINUE_PAY_FLAG = "43-";
	/** 支付宝：取消返回游戏 */
	public static final String PAY_STATE_ZFB_BACK_GAME_FLAG = "44-";
	/** 点击360币卡的选项卡 */
	public static final String PAY_STATE_360BI_TAB_FLAG = "15-";
	/** 360币卡：登录 */
	public static final String PAY_STATE_360BI_GOPAY_FLAG = "16-";
	/** 360币卡：登录，打开此验证界面成功 */
	public static final String PAY_STATE_360BI_GOPAY_EFFICTIVE_FLAG = "57-";
	/** 360币卡：用户说明 */
	public static final String PAY_STATE_360BI_EXPLAIN_FLAG = "17-";
	/** 360币卡：成功继续充值 */
	public static final String PAY_STATE_360BI_CONTINUE_PAY_FLAG = "45-";
	/** 360币卡：取消返回游戏 */
	public static final String PAY_STATE_360BI_BACK_GAME_FLAG = "46-";
	/** 点击360点卡的选项卡 */
	public static final String PAY_STATE_360CARD_TAB_FLAG = "18-";
	/** 360点卡：登录 */
	public static final String PAY_STATE_360CARD_GOPAY_FLAG = "19-";
	/** 360点卡：登录，此验证码界面成功 */
	public static final String PAY_STATE_360CARD_GOPAY_EFFICTIVE_FLAG = "58-";
	/** 360点卡：用户说明 */
	public static final String PAY_STATE_360CARD_EXPLAIN_FLAG = "20-";
	/** 360点卡：成功继续充值 */
	public static final String PAY_STATE_360CARD_CONTINUE_PAY_FLAG = "21-";
	/** 360点卡：取消返回游戏 */
	public static final String PAY_STATE_360CARD_BACK_GAME_FLAG = "22-";
	/** 点击盛大卡的选项卡 */
	public static final String PAY_STATE_SZX_CARD_TAG_FLAG = "23-";
	/** 盛大一卡通：登录 */
	public static final String PAY_STATE_SZX_CARD_GOPAY_FLAG = "24-";
	/** 盛大卡：用户说明 */
	public static final String PAY_STATE_SZX_CARD_EXPLAIN_FLAG = "25-";
	/** 盛大卡：成功继续充值 */
	public static final String PAY_STATE_SZX_CARD_CONTINUE_PAY_FLAG = "26-";
	/** 盛大卡：取消返回游戏 */
	public static final String PAY_STATE_SZX_CARD_BACK_GAME_FLAG = "27-";
	/** 点击联通卡的选项卡 */
	public static final String PAY_STATE_LT_CARD_TAG_FLAG = "28-";
	/** 联通卡：登录 */
	public static final String PAY_STATE_LT_CARD_GOPAY_FLAG = "29-";
	/** 联通卡：用户说明 */
	public static final String PAY_STATE_LT_CARD_EXPLAIN_FLAG = "30-";
	/** 联通卡：成功继续充值 */
	public static final String PAY_STATE_LT_CARD_CONTINUE_PAY_FLAG = "31-";
	/** 联通卡：取消返回游戏 */
	public static final String PAY_STATE_LT_CARD_BACK_GAME_FLAG = "32-";

	/** 点击电信充值卡的选项卡 */
	public static final String PAY_STATE_DX_CARD_TAG_FLAG = "33-";
	/** 电信充值卡：登录 */
	public static final String PAY_STATE_DX_CARD_GOPAY_FLAG = "34-";
	/** 电信充值卡：用户说明 */
	public static final String PAY_STATE_DX_CARD_EXPLAIN_FLAG = "35-";
	/** 电信充值卡：成功继续充值 */
	public static final String PAY_STATE_DX_CARD_CONTINUE_PAY_FLAG = "36-";
	/** 电信充值卡：取消返回游戏 */
	public static final String PAY_STATE_DX_CARD_BACK_GAME_FLAG = "37-";

	/** 点击骏网一卡通的选项卡 */
	public static final String PAY_STATE_J_CARD_TAG_FLAG = "38-";
	/** 骏网一卡通：登录 */
	public static final String PAY_STATE_J_CARD_GOPAY_FLAG = "39-";
	/** 点击骏网一卡通：登录，打开此验证界面成功 */
	public static final String PAY_STATE_J_CARD_GOPAY_EFFICTIVE_FLAG = "59-";
	/** 骏网一卡通：用户说明 */
	public static final String PAY_STATE_J_CARD_EXPLAIN_FLAG = "40-";
	/** 骏网一卡通：成功继续充值 */
	public static final String PAY_STATE_J_CARD_CONTINUE_PAY_FLAG = "41-";
	/** 骏网一卡通：取消返回游戏 */
	public static final String PAY_STATE_J_CARD_BACK_GAME_FLAG = "42-";

	/** 点击移动卡的选项卡 */
	public static final String PAY_STATE_MOBILE_CARD_TAG_FLAG = "48-";
	/** 移动卡：合计金额 */
	public static final String PAY_STATE_MOBILE_CARD_GOPAY_TOTLE_FLAG = "49-";
	/** 移动卡：登录 */
	public static final String PAY_STATE_MOBILE_CARD_GOPAY_FLAG = "50-";
	/** 移动卡：用户说明 */
	public static final String PAY_STATE_MOBILE_CARD_EXPLAIN_FLAG = "51-";
	/** 移动卡：成功继续充值 */
	public static final String PAY_STATE_MOBILE_CARD_CONTINUE_PAY_FLAG = "52-";
	/** 移动卡：取消返回游戏 */
	public static final String PAY_STATE_MOBILE_CARD_BACK_GAME_FLAG = "53-";

	/** 点击支付记录的选项卡 */
	public static final String PAY_STATE_PAY_RECORD_FLAG = "10-";
	// ////////进入支付界面///////////
	/** 进入支付界面 */
	public static final String PAY_STATE_INTO_PAY_FLAG = "09-";
	/** 无效订单，支付取消，返回游戏 */
	public static final String PAY_STATE_INVALID_ORDER_FLAG = "47-";
	/** 支付分割角标 */
	public static final String PAY_STATE_SPLIT_FLAGE_0 = "-";
	/**
	 * This is the second separator. The pipe character appears in none of the flag strings,
	 * whereas PAY_STATE_SPLIT_FLAGE_0 is the same hyphen that ends every flag. So a split on "|"
	 * never breaks inside a flag, while a split on "-" also breaks at each flag's own end.
	 */
	public static final String PAY_STATE_SPLIT_FLAGE_1 = "|";

	// /////中间支付状态页///////
	/** 进入中间支付页 */
	public static final String ZHIFU_STATE_ENTER_FLAG = "65-";
	/**
	 * This flag has no doc comment. Its name mirrors PAY_STATE_ZFB_PLUGIN_FLAG ("12-"), which is
	 * documented as the prompt to install the payment plugin. This one belongs to the intermediate
	 * payment page group that runs from "65-" to "76-".
	 */
	public static final String ZHIFU_STATE_ZFB_PLUGIN_FLAG = "66-";
	/** 支付宝：支付 */
	public static final String ZHIFU_STATE_ZFB_GOPAY_FLAG = "67-";
	/** 充值继续：支付宝 */
	public static final String ZHIFU_STATE_ZFB_CONTINUE_FLAG = "68-";
	/** 取消返回：支付宝 */
	public static final String ZHIFU_STATE_ZFB_BACK_FLAG = "69-";
	/** 360币：支付 */
	public static final String ZHIFU_STATE_360BI_GOPAY_FLAG = "70-";
	/** 充值继续：360币 */
	public static final String ZHIFU_STATE_360BI_CONTINUE_FLAG = "71-";
	/** 取消返回游戏：360币 */
	public static final String ZHIFU_STATE_360BI_BACK_FLAG = "72-";
	/** 充值卡：支付 */
	public static final String ZHIFU_STATE_CARD_GOPAY_FLAG = "73-";
	/** 充值继续：充值卡 */
	public static final String ZHIFU_STATE_CARD_CONTINUE_FLAG = "74-";
	/** 取消返回游戏：充值卡 */
	public static final String ZHIFU_STATE_CARD_BACK_FLAG = "75-";
	/** 订单无效：充值卡 */
	public static final String ZHIFU_STATE_INVALID_ORDER_FLAG = "76-";
	/** 话费：继续 */
	public static final String ORDER_SUBMIT_MOBILE_CARD_CONTINUE = "60-";
	/** 话费：返回 */
	public static final String ORDER_SUBMIT_MOBILE_CARD_BACK = "61-";
	/** 骏网卡：继续 */
	public static final String ORDER_SUBMIT_J_CARD_CONTINUE = "62-";
	/** 骏网卡：返回 */
	public static final String ORDER_SUBMIT_J_CARD_BACK = "63-";
	/** 360卡：继续 */
	public static final String ORDER_SUBMIT_QIHOO_CARD_CONTINUE = "64-";
	/** 360卡：返回 */
	public static final String ORDER_SUBMIT_QIHOO_CARD_BACK = "77-";

	/**
	 * 360安全中心安装提示点击确认按钮
	 */
	public static final String ACCOUNT_CENTER_ASK_INSTALL_CLICK_CONFIRM = "137-";

	/**
	 * 360安全中心安装提示点击取消按钮
	 */
	public static final String ACCOUNT_CENTER_ASK_INSTALL_CLICK_CANCEL = "138-";

	/**
	 * 360安全中心安装提示点击不再提示按钮
	 */
	public static final String ACCOUNT_CENTER_ASK_INSTALL_CLICK_NOT_ASK_AGAIN = "139-";

	/**
	 * 360安全中心安装提示界面展示
	 */
	public static final String ACCOUNT_CENTER_SHOW_ASK_IF_INSTALL = "136-";

	/** 设备属性统计参数 */
	public static final String NET_TYPE = "NetType";
	/**
	 * The key strings are case-sensitive literals whose spelling differs from the constant names,
	 * so refer to them through the constant. This one is "AndroidID" with a capital D.
	 */
	public static final String ANDROID_ID = "AndroidID";
	/**
	 * The value is all lower case, unlike the capitalised keys around it.
	 */
	public static final String MID = "mid";
	/**
	 * The value is lower case, like MID and APP_KEY.
	 */
	public static final String UID = "uid";
	/**
	 * The value is the single word "appkey", with no underscore and no capital K.
	 */
	public static final String APP_KEY = "appkey";
	/**
	 * The value "SdkVersion" drops the word Name that the constant carries.
	 */
	public static final String SDK_VERSION_NAME = "SdkVersion";
	/**
	 * The value keeps the capitalised Android prefix: "AndroidModel".
	 */
	public static final String ANDROID_MODEL = "AndroidModel";
	/**
	 * Despite the ANDROID prefix in the constant name, the key is "SysVersion".
	 */
	public static final String ANDROID_VERSION = "SysVersion";
	/**
	 * Only the first letter is capital, "Screensize", so a key written "ScreenSize" would not
	 * match.
	 */
	public static final String SCREEN_SIZE = "Screensize";
	/**
	 * The value is "DChannel", with two capitals. It is the last of the ten string keys that start
	 * at NET_TYPE.
	 */
	public static final String DCHANNEL = "DChannel";

	// //////////////网络类型///////////////////
	/** 网络类型：1 WIFI联网 */
	public static final int NET_TYPE_WIFI = 1;
	/** 网络类型：2 3GWAP联网 */
	public static final int NET_TYPE_3GWAP = 2;
	/** 网络类型：3 3GNET联网 */
	public static final int NET_TYPE_3GNET = 3;
	/** 网络类型：4 2GWAP联网 */
	public static final int NET_TYPE_2GWAP = 4;
	/** 网络类型：5 2GNET联网 */
	public static final int NET_TYPE_2GNET = 5;

	/** 网络类型：90 WIFI联网 */
	public static final String NETWORK_TYPE_WIFI = "90-";
	/** 网络类型：91 3GWAP联网 */
	public static final String NETWORK_TYPE_3GWAP = "91-";
	/** 网络类型：92 3GNET联网 */
	public static final String NETWORK_TYPE_3GNET = "92-";
	/** 网络类型：93 2GWAP联网 */
	public static final String NETWORK_TYPE_2GWAP = "93-";
	/** 网络类型：94 2GNET联网 */
	public static final String NETWORK_TYPE_2GNET = "94-";
	/** 网络类型：95 未知类型 */
	public static final String NETWORK_TYPE_OTHER = "95-";
}
