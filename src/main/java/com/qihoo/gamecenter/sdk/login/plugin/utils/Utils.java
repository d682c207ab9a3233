/*
 * Gathers stateless helpers for app identity, network state, toasts, server replies, request
 * signing, crypto, input checks and UI, many of them delegating to AppInfoUtils, AccountUtils,
 * SDCardCfgMgr and HttpHelper. On the request path, generateDesKey makes a random key and
 * createSignUrl signs the query and encrypts it with that key. checkRelationshipServerResult then
 * decrypts the reply with the same key before parse fills a ServerRetParseRes. The only shared
 * state is the static SecureRandom behind the random strings and codes.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qihoo.gamecenter.sdk.login.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.SDKVersion;
import com.qihoo.gamecenter.sdk.login.plugin.account.AccountUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.HttpHelper;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpConnectionFactory;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.ErrorInfo;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the plug-in. Where another class already does a job, the member hands
 * on to it.
 */
public class Utils {
    private static final String TAG = "Utils";
    private static final String CONTAINER_ACTIVITY = "com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity";
    private static final String ALNUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Plain name/value holder; a null value is written as an empty string both by appendPairs and
     * by the signing loop.
     */
    public static class UrlNameValuePair {
        public final String name;
        public final String value;

        public UrlNameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    // --- app identity / versions / UA

    public static int getAppId(Context context) {
        try {
            // A missing or non-numeric app id yields 0; a null string also throws
            // NumberFormatException and lands here.
            return Integer.parseInt(AppInfoUtils.getAppId(context));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAppKey(Context context) {
        return AppInfoUtils.getAppKey(context);
    }

    public static String getAppChannel(Context context) {
        return AppInfoUtils.getChannel(context);
    }

    /** The IMEI, or "" when it can't be read. */
    public static String getDeviceId(Context context) {
        // The permission is checked first, so TelephonyManager is not queried without
        // READ_PHONE_STATE; any later exception also yields the empty string.
        if (!hasPhoneStatePermission(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's line-1 number, or null when it can't be read. */
    public static String getLocalPhoneNumber(Context context) {
        if (!hasPhoneStatePermission(context)) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasPhoneStatePermission(Context context) {
        // Checks whether this package holds the permission; a null context counts as not holding
        // it.
        return context != null && PackageManager.PERMISSION_GRANTED == context.getPackageManager()
                .checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName());
    }

    public static String getSDKVersionName() {
        return SDKVersion.VERSION_NAME;
    }

    public static String getSDKVersionCode() {
        return String.valueOf(SDKVersion.VERSION_CODE);
    }

    public static String getVersionUA() {
        return "Qhopensdk-" + SDKVersion.VERSION_NAME;
    }

    public static String getUserAgent(Context context) {
        // Builds a throwaway connection factory only to read its user-agent field.
        return new HttpConnectionFactory(context, getSDKVersionName()).HTTP_CONTENT_USER_AGENT;
    }

    // --- network state / toasts

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMobileWap(Context context) {
        // A non-null proxy for the APN in use is taken to mean a WAP connection.
        return HttpHelper.getApnProxy(HttpHelper.getCurrentApnInUse(context)) != null;
    }

    public static void netErrorToast(Context context, int errCode, String errMsg, boolean tipWapError) {
        LogUtil.d(TAG, "netErrorToast errCode = ", errCode, " errMsg = ", errMsg);
        if (tipWapError && isMobileWap(context)) {
            errMsg = Resources.getString(Resources.string.apn_wap_tips);
        }
        ToastUtil.show2Bottom(context, errMsg);
    }

    /** Toasts msg at the bottom when there is no network; returns whether there is one. */
    public static boolean netIsAvailableToastBottom(Context context, String msg, String sdkVer) {
        boolean available = isNetAvailable(context);
        if (!available) {
            ToastUtil.show(context, sdkVer, msg, android.widget.Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }
        return available;
    }

    // --- server results, signing, crypto, random

    public static ServerRetParseRes checkUserCenterServerResult(String tag, Context context, String resp, String url) {
        // User-center replies are not encrypted, so the raw text serves as both org and decoded.
        ServerRetParseRes res = parse(resp, resp);
        LogUtil.d(tag, "server ret errno = ", res.errno, " url = ", url);
        return res;
    }

    /** The relationship server's reply is encrypted with the request's desKey. */
    public static ServerRetParseRes checkRelationshipServerResult(String tag, Context context, String resp,
            String desKey, String url) {
        String decoded = null;
        if (resp != null) {
            // A reply that won't decrypt with desKey is parsed as it arrived; a null reply leaves
            // decoded null and json unset.
            decoded = decryptString(resp.trim(), desKey);
            if (decoded == null) {
                decoded = resp;
            }
        }
        ServerRetParseRes res = parse(resp, decoded);
        LogUtil.d(tag, "server ret errno = ", res.errno, " url = ", url);
        return res;
    }

    private static ServerRetParseRes parse(String org, String decoded) {
        ServerRetParseRes res = new ServerRetParseRes();
        res.org = org;
        res.decoded = decoded;
        // Empty or non-JSON text leaves json and errno untouched; a JSON reply without errno gets
        // -1.
        if (!TextUtils.isEmpty(decoded)) {
            try {
                res.json = new JSONObject(decoded);
                res.errno = res.json.optInt("errno", -1);
            } catch (Exception e) {
                LogUtil.d(TAG, "not json: ", decoded);
            }
        }
        return res;
    }

    /**
     * url + the plain params + sign = md5(sorted k=v of signParams + desKey) + parad = the
     * encryptParams query encrypted with desKey.
     */
    public static String createSignUrl(String url, List<UrlNameValuePair> params, List<UrlNameValuePair> signParams,
            List<UrlNameValuePair> encryptParams, String desKey) {
        StringBuilder sb = new StringBuilder(url);
        appendPairs(sb, params);
        // TreeMap sorts the sign params by name, and a duplicate name keeps only its last value;
        // e.g. b=2 and a=1 give "a=1b=2", with no separator between pairs, before desKey is
        // appended and the whole string hashed.
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (UrlNameValuePair p : signParams) {
            sorted.put(p.name, p.value == null ? "" : p.value);
        }
        StringBuilder toSign = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            toSign.append(e.getKey()).append('=').append(e.getValue());
        }
        StringBuilder plain = new StringBuilder();
        // plain starts empty, so no leading '&' is written; two pairs give "x=1&y=2", which is
        // then AES-encrypted and URL-encoded as parad.
        appendPairs(plain, encryptParams);
        sb.append("&sign=").append(QiHooPayMd5Util.md5LowerCase(toSign.toString() + desKey));
        sb.append("&parad=").append(encode(encryptString(plain.toString(), desKey)));
        return sb.toString();
    }

    private static void appendPairs(StringBuilder sb, List<UrlNameValuePair> pairs) {
        for (UrlNameValuePair p : pairs) {
            // Adds '&' unless the builder is empty or ends in '?'; e.g. url "h?" with pairs a=1
            // and b=2 becomes "h?a=1&b=2".
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '?') {
                sb.append('&');
            }
            // Values are URL-encoded, but names are written raw.
            sb.append(p.name).append('=').append(encode(p.value == null ? "" : p.value));
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String generateDesKey() {
        // Eight characters drawn from ALNUM, so every byte of the key is ASCII.
        return randomString(8);
    }

    public static String getNonce() {
        return randomString(16);
    }

    private static String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // nextInt(62) picks uniformly over ALNUM, giving about 5.95 bits per character.
            sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    /** AES keyed by the MD5 of pwd, Base64; deterministic for equal input. Null on failure. */
    public static String encryptString(String plain, String pwd) {
        try {
            // A null plain throws here and is reported as null.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, pwd).doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptString(String enc, String pwd) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, pwd).doFinal(Base64.decode(enc, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            // A wrong key, bad Base64 or bad padding all give null, which
            // checkRelationshipServerResult takes to mean the reply was not encrypted.
            return null;
        }
    }

    private static Cipher cipher(int mode, String pwd) throws Exception {
        // The lowercase MD5 hex is parsed two digits at a time into 16 bytes, giving an AES-128
        // key; e.g. the hex pair "0a" becomes byte 10.
        byte[] key = new byte[16];
        String md5 = QiHooPayMd5Util.md5LowerCase(pwd);
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(md5.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c;
    }

    public static String getHash(String s) {
        return AccountUtils.getHash(s);
    }

    /** A six-digit random code. */
    public static String getRandom() {
        // 100000 plus a value in 0..899999 gives 100000..999999, so the code never has a leading
        // zero.
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    public static String getJsonData(int errno, String errmsg) {
        return new ErrorInfo(errno, errmsg).toJsonString();
    }

    // --- input checks

    public static boolean isNumeric(String s) {
        // Accepts only a non-empty run of ASCII digits, so a sign or a decimal point fails.
        return !TextUtils.isEmpty(s) && Pattern.matches("[0-9]+", s);
    }

    public static boolean isMobilePhoneNumber(String s) {
        return s != null && AccountUtils.getAccountType(s) == AccountUtils.ACCOUNT_TYPE_MOBILE;
    }

    /** All one character, or a run of consecutive digits/letters up or down. */
    public static boolean isWeakPwd(String s) {
        // Null, empty and single-character passwords count as weak.
        if (TextUtils.isEmpty(s) || s.length() < 2) {
            return true;
        }
        boolean same = true, up = true, down = true;
        for (int i = 1; i < s.length(); i++) {
            // Every adjacent character-code difference must be 0 for a repeat, +1 for an ascending
            // run or -1 for a descending one: "aaaa", "1234" and "dcba" are weak, "1235" is not.
            int d = s.charAt(i) - s.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down;
    }

    // --- local phone account

    public static boolean isLocalPhoneAccount(Context context, String account) {
        return SDCardCfgMgr.isLocalPhoneAccount(context, account);
    }

    public static void saveQTLoginAccount(Context context, String account) {
        SDCardCfgMgr.saveQTLoginAccount(context, account);
    }

    // --- bit flags

    public static boolean checkIntBit(int flags, int mask) {
        // True only when every bit of mask is set, so a zero mask always gives true.
        return (flags & mask) == mask;
    }

    public static int removeIntBit(int flags, int mask) {
        // Clears the mask bits and keeps the rest; e.g. 0b1011 with mask 0b0010 gives 0b1001.
        return flags & ~mask;
    }

    // --- UI

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 7dp at density 1.5 is 10.5, plus 0.5 truncates to 11px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setOrientation(boolean isLandscape, Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Name of the login background image for LoadResource. */
    public static String getLoginBack(boolean isLandscape) {
        return isLandscape ? "game_login_bg_lan.9.png" : "game_login_bg_por.9.png";
    }

    public static void inputMethodHideNotAlways(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isMDpi(Context context) {
        // mdpi and lower, that is 160 dpi or less, count as true.
        return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
    }

    /** Decodes the image at path scaled down by a power of two to fit w x h. */
    public static Bitmap getCompressedBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opts and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // sample doubles while another halving would still leave the width or the height at least
        // as large as the target; e.g. 4000x3000 into 1000x1000 goes to 2, then to 4, then stops
        // at 500x375, so the image decodes at 1000x750, and a zero or negative target keeps 1.
        while (w > 0 && h > 0 && (opts.outWidth / (sample * 2) >= w || opts.outHeight / (sample * 2) >= h)) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** Opens the plug-in's container activity for intent; its result goes to callback. */
    public static void invokeSdkActivityInterface(Context context, Intent intent, IDispatcherCallback callback) {
        // Sets the container's class name on the caller's own intent, replacing any component it
        // already had.
        intent.setClassName(context.getPackageName(), CONTAINER_ACTIVITY);
        // Only the id returned by ActivityCallbackManager goes into the extras, and the container
        // looks up the callback by that id.
        intent.putExtra("callback_id", ActivityCallbackManager.addCallback(callback));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
