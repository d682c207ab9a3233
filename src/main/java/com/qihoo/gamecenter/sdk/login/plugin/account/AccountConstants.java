/*
 * Holds package names, the service class and action, and signing keys for the two services the SDK
 * can bind to. getBindParams maps a bind target to a {package, service class, key} triple for that
 * binding.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

public class AccountConstants {

	// 统一登录器包名
	public static final String ACCOUNT_CENTER_PKG_NAME = "com.qihoo.accountcenter";
	// 统一登录器service名字
	public static final String ACCOUNT_SERVICE_CLS_NAME = "com.qihoo.accountcenter.service.AccountService";
	// 统一登录器包名签名
	public static final String ACCOUNT_CENTER_PUBLIC_KEY = "8340F3227AC666C19BDEF86BA1EDE666";
	// 统一登录器service名字action
	public static final String ACCOUNT_SERVICE_INTENT = "com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE";
	// 保存统一登录器版本key
	public static final String QIHOO_ACCOUNT_SERVICE_VERSION_CODE = "ACCOUNT_SERVICE_VERSION_CODE";
	// 统一登录器apk名字
	public static final String ACCOUNT_CENTER_APK_NAME = "360AccountCenter.apk";
	
	// 不绑定
	public static final int BIND_NONE = -1;
	// 绑定360统一登录器
	public static final int BIND_ACOUNT_CENTER = 0;
	// 绑定360手机助手登录器
	public static final int BIND_QIHOO_APPSTORE_ACCOUNT_SERVICE = 1;
	// 绑定的目标登录器
	public static final String BIND_TARGET = "bind_target";
	
	// 360手机助手包名
	public static final String QIHOO_APPSTORE_PKG_NAME = "com.qihoo.appstore";
	// 360手机助手包名签名
	public static final String QIHOO_APPSTORE_PUBLIC_KEY = "63B1A5BBD1D766E79B878389DCC8355A";
	// 游戏盒子包名
	public static final String QIHOO_GAMEBOX_NAME = "com.qihoo.wanyou";
	
	// 根据绑定对象，得到绑定参数
	public static String[] getBindParams(int bindTarget) {
		// Both targets share ACCOUNT_SERVICE_CLS_NAME and differ only in package and key;
		// BIND_NONE or any other value returns null, so callers must check.
		String[] result = null;
		switch (bindTarget) {
		case BIND_ACOUNT_CENTER:
			result = new String[] { ACCOUNT_CENTER_PKG_NAME, ACCOUNT_SERVICE_CLS_NAME,
					ACCOUNT_CENTER_PUBLIC_KEY };
			break;
		case BIND_QIHOO_APPSTORE_ACCOUNT_SERVICE:
			result = new String[] { QIHOO_APPSTORE_PKG_NAME, ACCOUNT_SERVICE_CLS_NAME,
					QIHOO_APPSTORE_PUBLIC_KEY  };
			break;
		}
		return result;
	}
}
