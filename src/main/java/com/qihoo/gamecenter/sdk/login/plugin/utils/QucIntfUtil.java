/*
 * Builds signed, encrypted request URLs for the account API and decrypts its responses. Caller
 * parameters are sorted by key and extended with from, v, res_mode and format. They are joined
 * into a query string whose sig is the MD5 of the key=value pairs plus the secret key. The whole
 * query is encrypted with the key from getDesPrivateKey and placed between a fixed prefix and a
 * plain "&from=" tail. decryptRespContent reverses that URL step to see whether res_mode=1 was
 * requested, and only then decrypts the response body.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.SDKVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class QucIntfUtil {

    private static final String TAG = "Plugin.QucIntfUtil";
    private static final String QUC_PASSPORT_URL_PREFIX = "https://passport.example/api.php?parad=";
    private static final String QUC_FROM = "&from=";

    /**
     * 为true时使用线上的来源前缀和密钥，否则使用社交版的 <br/>
     */
    private static final boolean IS_ONLINE = false;

    /**
     * 来源前缀，后面接appId。<br/>
     */
    private static final String SOCIAL_FROM_PREFIX = "mpc_yxhezi_and_";
    private static final String ONLINE_FROM_PREFIX = "mpc_open_ms_";

    /**
     * Combined with the app id, this gives the from value, sent both inside the signed parameters
     * and in clear at the end of the URL.
     */
    private static final String getFromPrefix() {
        if (!IS_ONLINE) {
            return SOCIAL_FROM_PREFIX;
        } else {
            return ONLINE_FROM_PREFIX;
        }
    }

    private static final String SOCIAL_DES_PRIVATE_KEY = "SOCIAL_DES_KEY_PLACEHOLDER";
    private static final String ONLINE_DES_PRIVATE_KEY = "ONLINE_DES_KEY_PLACEHOLDER";

    public static final String getDesPrivateKey() {
        if (!IS_ONLINE) {
            return SOCIAL_DES_PRIVATE_KEY;
        } else {
            return ONLINE_DES_PRIVATE_KEY;
        }
    }

    private static final String SOCIAL_SECRECT_KEY = "SOCIAL_SECRET_KEY_PLACEHOLDER";
    private static final String ONLINE_SECRECT_KEY = "ONLINE_SECRET_KEY_PLACEHOLDER";

    public static final String getSecretKey() {
        if (!IS_ONLINE) {
            return SOCIAL_SECRECT_KEY;
        } else {
            return ONLINE_SECRECT_KEY;
        }
    }

    /**
     * Context-free overloads end in the four-argument form further down, which takes from from
     * app_id and v from Utils.getVersionUA().
     */
    public static String getPassortUrl(Map<String, String> map, int app_id) {
        return getPassortUrl(map, app_id, "json", true);
    }

    public static String getPassortUrl(Map<String, String> map, int app_id, boolean version) {
        return getPassortUrl(map, app_id, "json", version);
    }

    // 带Context和SDK版本的
    public static String getPassortUrl(Context context, Map<String, String> map, int app_id, String strSdkVersion) {
        return getPassortUrl(context, map, app_id, "json", true, strSdkVersion);
    }

    public static String getPassortUrl(Context context, Map<String, String> map, int app_id, boolean version, String strSdkVersion) {
        return getPassortUrl(context, map, app_id, "json", version, strSdkVersion);
    }

    public static String getPassortUrl(Context context, Map<String, String> map, int app_id, String format,
                                       boolean version, String strSdkVersion) {
        String result = null;
        if (map != null && map.size() > 0) {
            String strQihooOpenApiSdkVersion = SDKVersion.VERSION_NAME;
            // Only the sign of app_id matters here, because from comes from the context's app id,
            // not from this argument.
            if (app_id < 0) {
                return null;
            }

            // The signature depends on this ascending key order; the same pairs in any other order
            // would give a different sig.
            TreeMap<String, String> m = new TreeMap<String, String>(
                    new Comparator<String>() {
                        @Override
                        public int compare(String obj1, String obj2) {
                            return obj1.compareTo(obj2);
                        }
                    });

            // The fields put after putAll override caller entries with the same keys.
            m.putAll(map);
            String from = getQucFrom(context);

            // 社交版参数
            m.put("from", from);
            // 后台认sdk版本。
            m.put("v", "Qhopensdk-" + strQihooOpenApiSdkVersion);

            if (version) {
                m.put("res_mode", "1");
            }

            // A null or empty format leaves the format field out.
            if (!TextUtils.isEmpty(format)) {
                m.put("format", format);
            }

            StringBuilder sb = new StringBuilder();
            StringBuilder toSign = new StringBuilder();
            Set<String> set = m.keySet();
            Iterator<String> keys = set.iterator();
            String val;
            String encodedVal;
            StringBuilder keyEquals;

            try {
                // Each pair goes raw into toSign with no separator and URL-encoded into sb with a
                // trailing '&'. For {a: "x y"}, toSign gets "a=x y" and sb gets "a=x+y&", since
                // URLEncoder turns a space into "+".
                do {
                    if (!keys.hasNext()) {
                        break;
                    }
                    String key = keys.next();
                    val = m.get(key);
                    // A null or empty value still appears in the query as "key=".
                    if (!TextUtils.isEmpty(val)) {
                        encodedVal = URLEncoder.encode(val, "UTF-8");
                    } else {
                        encodedVal = "";
                    }
                    keyEquals = new StringBuilder(key);
                    keyEquals.append('=');
                    toSign.append(new StringBuilder(keyEquals).append(val));
                    sb.append(new StringBuilder(keyEquals).append(encodedVal)).append('&');
                }
                while (true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

            // The secret key goes last, its lower-case MD5 becomes sig, and sig is the final pair
            // after all sorted parameters.
            toSign.append(getSecretKey());
            String sig = QiHooPayMd5Util.md5LowerCase(toSign.toString());
            sb.append("sig=").append(sig);

            // 不把密钥写进日志
            LogUtil.d(TAG, "Unsiged=" + toSign.substring(0, toSign.length() - getSecretKey().length()));
            LogUtil.d(TAG, "RawParams=" + sb.toString());

            result = getPassportUrl(sb.toString(), from);
        }
        return result;
    }

    /**
     * Same algorithm as the Context variant, except for how from and v are derived and that values
     * are encoded without an empty check.
     */
    private static String getPassortUrlWithResMode(Map<String, String> map, int app_id, String format, boolean version) {
        String result = null;
        if (map != null && map.size() > 0) {
            if (app_id < 0) {
                return null;
            }

            TreeMap<String, String> m = new TreeMap<String, String>(
                    new Comparator<String>() {
                        @Override
                        public int compare(String obj1, String obj2) {
                            return obj1.compareTo(obj2);
                        }
                    });
            m.putAll(map);
            String from = getQucFrom(app_id);

            // 社交版参数
            m.put("from", from);
            // 后台认sdk版本。
            m.put("v", Utils.getVersionUA());

            if (version) {
                m.put("res_mode", "1");
            }

            if (!TextUtils.isEmpty(format)) {
                m.put("format", format);
            }

            StringBuilder sb = new StringBuilder();
            StringBuilder toSign = new StringBuilder();
            Set<String> set = m.keySet();
            Iterator<String> keys = set.iterator();
            String val;
            String encodedVal;
            StringBuilder keyEquals;

            try {
                do {
                    if (!keys.hasNext()) {
                        break;
                    }
                    String key = keys.next();
                    val = m.get(key);
                    // Values are encoded directly here, so every value in the map must be
                    // non-null.
                    encodedVal = URLEncoder.encode(val, "UTF-8");
                    keyEquals = new StringBuilder(key);
                    keyEquals.append('=');
                    toSign.append(new StringBuilder(keyEquals).append(val));
                    sb.append(new StringBuilder(keyEquals).append(encodedVal)).append('&');
                }
                while (true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

            toSign.append(getSecretKey());
            String sig = QiHooPayMd5Util.md5LowerCase(toSign.toString());
            sb.append("sig=").append(sig);

            // 不把密钥写进日志
            LogUtil.d(TAG, "Unsiged=" + toSign.substring(0, toSign.length() - getSecretKey().length()));
            LogUtil.d(TAG, "RawParams=" + sb.toString());

            result = getPassportUrl(sb.toString(), from);
        }
        return result;
    }

    // 不论version取何值，总是带res_mode=1
    public static String getPassortUrl(Map<String, String> map, int app_id, String format, boolean version) {
        return getPassortUrlWithResMode(map, app_id, format, true);
    }

    /**
     * Returns content unchanged unless url was built here with res_mode=1; then it decrypts with
     * the same key used for the URL parameters.
     */
    public static String decryptRespContent(String url, String content) {
        LogUtil.d(TAG, "url=" + url);
        boolean isResModeUrl = isResModeUrl(url);

        if (isResModeUrl) {
            return decryptResp(content);
        } else {
            return content;
        }
    }

    public static String getQucFrom(Context context) {
        int app_id = Utils.getAppId(context);
        return getQucFrom(app_id);
    }

    /**
     * App id 123 gives the prefix followed by "123"; 0 or a negative id gives the prefix followed
     * by "default".
     */
    public static String getQucFrom(int app_id) {
        String ret = null;
        if (app_id > 0) {
            ret = getFromPrefix() + String.valueOf(app_id);
        } else {
            ret = getFromPrefix() + "default";
        }
        return ret;
    }

    private static boolean isResModeUrl(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)
                && url.startsWith(QUC_PASSPORT_URL_PREFIX)) {

            // The encrypted parameters lie between the prefix and the last "&from=", the tail
            // getPassportUrl appends; contentStart is always positive because the prefix is
            // non-empty.
            int contentStart = url.indexOf(QUC_PASSPORT_URL_PREFIX) + QUC_PASSPORT_URL_PREFIX.length();
            int contentEnd = url.lastIndexOf(QUC_FROM);
            if (contentStart > 0 && contentEnd > 0 && contentEnd > contentStart) {
                String content = url.substring(contentStart, contentEnd);
                LogUtil.d(TAG, "params=" + content);

                content = EncryptUtil.qucDecryptStr(content, getDesPrivateKey());
                LogUtil.d(TAG, "params=" + content);

                // Matches the pair with '&' on both sides: "from" sorts before "res_mode" and sig
                // always comes last, so a res_mode=1 pair built here is never first or last.
                if (content.contains("&res_mode=1&")) {
                    result = true;
                }
            }
        }
        return result;
    }

    private static String decryptResp(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Empty bodies are returned as given.
            content = EncryptUtil.decryptStr(content, getDesPrivateKey());
        }
        return content;
    }

    private static String getPassportUrl(String params, String from) {
        String passportUrl = null;
        String paramContent = EncryptUtil.qucEncryptStr(params, getDesPrivateKey());
        // If EncryptUtil returns null or "", no URL is built and callers get null.
        if (!TextUtils.isEmpty(paramContent)) {
            passportUrl = QUC_PASSPORT_URL_PREFIX + paramContent + QUC_FROM + from;
            LogUtil.d(TAG, "passportUrl=" + passportUrl);
        }
        return passportUrl;
    }
}
