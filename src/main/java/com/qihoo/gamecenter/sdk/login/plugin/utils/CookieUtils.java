/*
 * Keeps the logged-in account's state in static fields: a cookie string made of a Q part and a T
 * part, plus qid, offline and game flags, tokens, bound phone and nick. The saveCookie overloads
 * all lead to saveCookie(String[]). That method picks Q= and T= entries from the new cookies,
 * fills any missing part from the stored cookie via getCookieArray, and replaces the stored cookie
 * only when both parts are known. Only the qid is also persisted, through PreferenceUtils;
 * everything else lasts only as long as the process.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public final class CookieUtils {
    private static final String TAG = "CookieUtils";

    private static final String SEPARATOR = ";";

    private static String ACCOUNT_COOKIE = null;
    private static String QID = null;
    
    //单机支持
    private static boolean SUPPORT_OFFLINE = false;
    private static boolean IN_OFFLINE = false;
    /**
     * Defaults to true until setGameApp changes it.
     */
    private static boolean IS_GAME = true;
    private static String USER_WEIBO_TOKEN = "";

    private static boolean USER_REJECT_ACCESS_CONTACTS = false;
    private static String BIND_PHONE = "";
    private static String ACCESS_TOKEN = "";
    private static String NICK = "";
    
    public static boolean saveCookie(String cookie, String separator){
    	LogUtil.d(TAG, "saveCookie(String cookie, String separator) --> separator=" + separator + "， Cookie = " + cookie);
    	// The separator goes to String.split, so it is read as a regular expression; input without
    	// the separator returns false even if it holds Q and T.
    	if((!TextUtils.isEmpty(cookie)) && cookie.indexOf(separator) != -1){
    		return saveCookie(cookie.split(separator));
    	}
    	return false;
    }
    
    public static boolean saveCookie(String [] cookies){
        if(cookies != null && cookies.length > 0){
            String Q = null, T = null;
            // Later entries overwrite Q or T found earlier, and the loop stops as soon as both are
            // set.
            FOR_EACH: for(String cookie : cookies){
                if(TextUtils.isEmpty(cookie)){
                    continue;
                }
                int index = 0, end = 0;
                index = cookie.indexOf("Q=");
                if(index >= 0){
                    // Each part keeps its trailing separator. For "Q=abc; path=/" the ';' is at 5,
                    // end becomes 6 and Q is "Q=abc;". With no ';', indexOf gives -1, end becomes
                    // 0, and the rest of the string plus ';' is used.
                    end = cookie.indexOf(SEPARATOR, index);
                    end = end + SEPARATOR.length();
                    if(end <= 0){
                        Q = cookie.substring(index) + SEPARATOR;
                    }else{
                        Q = cookie.substring(index, end);
                    }
                }
                // T
                index = cookie.indexOf("T=");
                if(index >= 0){
                    end = cookie.indexOf(SEPARATOR, index);
                    end = end + SEPARATOR.length();
                    if(end <= 0){
                        T = cookie.substring(index) + SEPARATOR;
                    }else{
                        T = cookie.substring(index, end);
                    }
                }
                if(!TextUtils.isEmpty(Q) && !TextUtils.isEmpty(T)){
                    break FOR_EACH;
                }
            }
            LogUtil.d(TAG, "saveCookie detect input q = " + Q + " and t = " + T);
            // 上一个Cookie
            String [] lastCookies = getCookieArray();
            // Parts missing from the new cookies are taken from the stored cookie, whose entries
            // must start exactly with "Q=" or "T=" to match; the separator is re-appended to keep
            // the Q;T; form.
            if(lastCookies != null && lastCookies.length > 0){
                for(String lastCookie : lastCookies){
                    if(TextUtils.isEmpty(lastCookie)){
                        continue;
                    }
                    if(lastCookie.startsWith("Q=")){
                        if(TextUtils.isEmpty(Q)){
                            Q = lastCookie + SEPARATOR;
                        }
                    }else if(lastCookie.startsWith("T=")){
                        if(TextUtils.isEmpty(T)){
                            T = lastCookie + SEPARATOR;
                        }
                    }
                }
            }
            
            
            if(!TextUtils.isEmpty(Q) && !TextUtils.isEmpty(T)){
                ACCOUNT_COOKIE = Q + T;
            }
            LogUtil.d(TAG, "saveCookie(String[] cookies) --> Cookie:" + ACCOUNT_COOKIE);
            // True whenever a cookie is stored, including an older one left unchanged because the
            // new input lacked a part.
            return !TextUtils.isEmpty(ACCOUNT_COOKIE);
        }
        return false;
    }
    
    public static boolean saveCookie(HttpResponse response){
    	LogUtil.d(TAG, "saveCookie(HttpResponse response) -->");
    	String [] cookies = getCookie(response);
    	return saveCookie(cookies);
    }
    
    public static String [] getCookie(HttpResponse response){
    	String cookies[] = null;
    	Header[] headers = response.getHeaders("set-cookie");
    	if(headers != null){
    		int iLen = headers.length;
    		// The array has one slot per header; empty header values leave null slots, which
    		// saveCookie(String[]) skips.
    		cookies = new String[iLen];
    		for(int i = 0; i < iLen; ++i){
    			String cookie = headers[i].getValue();
    			LogUtil.d(TAG, "HttpResponse set-cookie: " + cookie);
                if (!TextUtils.isEmpty(cookie)) {
                    cookies[i] = cookie;
                }
    		}
    	}
        LogUtil.d(TAG, "getCookie(HttpResponse response) -- >Http Cookie:" + (cookies == null?"none":Arrays.toString(cookies)));
    	return cookies;
    }
    
    public static String[] getCookieArray(){

        LogUtil.d(TAG, "getCookieArray() --> Cookies:" + ACCOUNT_COOKIE);

        if(!TextUtils.isEmpty(ACCOUNT_COOKIE)){
            String cookie = ACCOUNT_COOKIE;
            // Only one trailing ';' is dropped before splitting, so "Q=abc;T=xyz;" yields
            // ["Q=abc", "T=xyz"].
            if(ACCOUNT_COOKIE.endsWith(SEPARATOR)){
                cookie = ACCOUNT_COOKIE.substring(0, ACCOUNT_COOKIE.length() - 1);
            }
            LogUtil.d(TAG, "getCookieArray() --> Cookies:" + cookie);
            return cookie.split(SEPARATOR);
        }

        return null;
    }
    
    public static String getCookie(){
        LogUtil.d(TAG, "getCookie() --> Cookie:" + ACCOUNT_COOKIE);
        return ACCOUNT_COOKIE;
    }
    
    /**
     * Resets the cookie, the contacts flag, the access token and the nick; qid, bound phone, weibo
     * token and the offline and game flags keep their values.
     */
    public static void clearCookie(){
        ACCOUNT_COOKIE = null;
        setUserRejectAccessContacts(false);
        setAccessToken("");
        setNick("");
    }
    
    public static void setCookie(String cookie){
        ACCOUNT_COOKIE = cookie;
    }
    
    /**
     * The in-memory qid read by getQid is lost with the process, while the persisted copy is what
     * getLastQid returns.
     */
    public static void saveQid(Context context, String qid){
        QID = qid;
        PreferenceUtils.putSDKPlugInString(context, "gamecenter_sdk_plugin_key_qid", qid);
    }
    
    public static String getQid(){
        return QID;
    }
    
    public static String getLastQid(Context context){
        return PreferenceUtils.getSDKPlugInString(context, "gamecenter_sdk_plugin_key_qid");
    }

    public static void supportOffLine(boolean support) {
        SUPPORT_OFFLINE = support;
    }
    
    public static boolean supportOffLine() {
        return SUPPORT_OFFLINE;
    }

    public static void setOffline(boolean offline) {
        IN_OFFLINE = offline;
    }
    
    public static boolean isOffline(){
        return IN_OFFLINE;
    }
    
    public static void setGameApp(boolean isGameApp){
        IS_GAME = isGameApp;
    }
    
    public static boolean isGameApp(){
        return IS_GAME;
    }
    
    public static void setCurUserWeiboToken(String weiboToken){
        USER_WEIBO_TOKEN = weiboToken;
    }
    
    public static String getCurUserWeiboToken(){
        return USER_WEIBO_TOKEN;
    }

    /**
     * 用户拒绝访问通讯录
     */
    public static boolean getUserRejectAccessContacts(){
        return USER_REJECT_ACCESS_CONTACTS;
    }

    /**
     * 设置用户拒绝访问通讯录
     */
    public static void setUserRejectAccessContacts(boolean b){
        USER_REJECT_ACCESS_CONTACTS = b;
    }

    /**
     * 设置用户绑定的手机号
     */
    public static void setUserBindPhone(String phone){
        BIND_PHONE = phone;
    }

    /**
     * 获取用户绑定的手机号
     * @return 用户绑定的手机号
     */
    public static String getUserBindPhone(){
        return BIND_PHONE;
    }

    /**
     * 设置AccessToken
     */
    public static void setAccessToken(String token){
        ACCESS_TOKEN = token;
    }

    /**
     * 获取AccessToken
     * @return AccessToken
     */
    public static String getAccessToken(){
        return ACCESS_TOKEN;
    }

    /**
     * 设置游戏内昵称
     */
    public static void setNick(String nick){
        NICK = nick;
    }

    /**
     * 获取游戏内昵称
     * @return NICK
     */
    public static String getNick(){
        return NICK;
    }

}
