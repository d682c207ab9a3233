/*
 * Holds fixed user-facing network status messages keyed by the nested enum, filled once in a
 * static block when the class loads and only read afterwards.
 */
package com.qihoo.gamecenter.sdk.login.plugin.http;

import java.util.HashMap;

public final class HttpRes {

    private static final HashMap<string, String> STRING = new HashMap<string, String>();

    public enum string {
        http_time_out,
        http_illegal_args,
        http_io_exception,
        http_req_success,
        http_req_fail,
        http_ssl_exception,
        http_apn_wap_tips
    }

    static {
        STRING.put(string.http_time_out, "请求超时，请稍后再试～");
        STRING.put(string.http_illegal_args, "错误的请求参数～");
        STRING.put(string.http_io_exception, "网络请求异常，请稍后再试～");
        STRING.put(string.http_req_success, "请求成功");
        STRING.put(string.http_req_fail, "不可预料的请求结果");
        STRING.put(string.http_ssl_exception, "连接服务器失败，请正确设置手机日期后重试");
        STRING.put(string.http_apn_wap_tips, "wap接入点异常，请切换网络至net接入点");
    }

    /**
     * Every enum constant is mapped, so only a null name returns null.
     */
    public static String getString(string name) {
        return STRING.get(name);
    }
}
