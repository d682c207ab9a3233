/*
 * Shared HTTP constants: timeouts in milliseconds, a page size, numbered error codes with a string
 * key name, and network type codes.
 */
package com.qihoo.gamecenter.sdk.login.plugin.http.youh;

/**
 * Description:http 参数类
 */
public interface HttpConst {
	// http内容服务器 短连接超时
	public static final int CONN_TIMEOUT = 15 * 1000;
	/**
	 * Equal to CONN_TIMEOUT, 15000 ms. HttpConnectionFactory does not read these and keeps its own
	 * 15000 and 20000 values.
	 */
	public static final int SOCKET_TIMEOUT = 15 * 1000;

	// http内容服务器 通用超时
	public static final int TIMEOUT = 15 * 1000;

	// 每页内容个数
	public static final int SIZE_PAGE = 20;


	/**
	 * 错误码，处理完HTTP请求之后返回
	 */
	public static final int ERROR_CODE_NORMAL = 0;// 处理正常无错误发生
	/**
	 * Codes run from 0 for success to 6 and are distinct, so a caller can switch on them.
	 */
	public static final int ERROR_CODE_FAIL = 1;// 处理异常一般异常
	public static final int ERROR_CODE_IO = 2;// 因为网络原因引发的异常
	public static final int ERROR_CODE_SSL = 3;// 因为SSL原因引发的异常
	public static final int ERROR_CODE_TIME_OUT = 4;// 网络超时
	public static final int ERROR_CODE_NOT_SUPPORT_APN_WAP = 5;// 手机网络不可用
	public static final int ERROR_CODE_ILLEGAL_ARGS = 6;// 输入参数错误

	public static final String ERROR_CODE = "http_error_code";
	
	// 当前网络类型
	public static final int NET_TYPE_NO_CONNECTION = -1;
	/**
	 * Connection types run 1 to 6, with -1 reserved for no connection.
	 */
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_MOBILE_3G_WAP = 2;
	public static final int NET_TYPE_MOBILE_3G_NET = 3;
	public static final int NET_TYPE_MOBILE_2G_WAP = 4;
	public static final int NET_TYPE_MOBILE_2G_NET = 5;
	public static final int NET_TYPE_DEFAULT = 6;
}
