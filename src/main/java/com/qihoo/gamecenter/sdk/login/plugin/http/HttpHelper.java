/*
 * Static helpers around Apache HttpCore types and Android networking, holding no state beyond
 * constants. A response body can flow from getUnzippedContent, which unwraps gzip-encoded
 * entities, into stream2String, which reads everything through stream2Bytes and decodes it with a
 * charset. getCurrentApnInUse reads the active network's extra info, and its result feeds
 * getApnProxy, which maps WAP access point names to a proxy host on port 80. The remaining helpers
 * percent-encode multi-byte URL characters, collect Set-Cookie values and turn a bitmap into JPEG
 * bytes.
 */
package com.qihoo.gamecenter.sdk.login.plugin.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;

/**
 * HttpHelper.java，网络访问帮助类
 */

public class HttpHelper {

    private static String TAG = "HttpHelper";

    /**
     * 联通Wap代理地址
     */
    private static final String UNIWAP = "uniwap";
    /**
     * UNIPROXY and CMPROXY hold the same value, so the CMWAP, G3WAP and UNIWAP branches of
     * getApnProxy reach the same host.
     */
    private static final String UNIPROXY = "10.0.0.172";

    /**
     * 电信Wap代理地址
     */
    private static final String CTWAP = "ctwap";
    private static final String CTPROXY = "10.0.0.200";

    /**
     * 移动Wap代理地址
     */
    private static final String CMWAP = "cmwap";
    private static final String CMPROXY = "10.0.0.172";

    /**
     * 3G Wap代理地址
     */
    private static final String G3WAP = "3gwap";

    /**
     * InputStream to byte array.
     *
     * @param is http stream
     * @return byte array
     * @throws java.io.IOException IOException
     */
    public static byte[] stream2Bytes(InputStream is) throws IOException {
        LogUtil.d(TAG, "stream2String is = " + (is == null ? "null" : "yes"));
        if (is != null) {
            // Reads in 1 KB chunks into a growable buffer until read reports end of stream; the
            // stream is left open, so the caller still owns and closes it.
            byte[] buffer = new byte[1024];
            ByteArrayBuffer byteArray = new ByteArrayBuffer(0);
            int count;
            while ((count = is.read(buffer)) > 0) {
                byteArray.append(buffer, 0, count);
            }
            return byteArray.toByteArray();
        } else {
            // A null stream yields null rather than an empty array, and stream2String passes that
            // null on.
            return null;
        }
    }

    /**
     * Stream to string using default charset encoding "UTF-8".
     *
     * @param is input stream
     * @return String by stream
     * @throws java.io.IOException IOException
     */
    public static String stream2String(InputStream is) throws IOException {
        return stream2String(is, "UTF-8");
    }

    /**
     * Stream to string using assign charset encoding.
     *
     * @param is input stream
     * @return String by stream
     * @throws java.io.IOException IOException
     */
    public static String stream2String(InputStream is, String charsetName) throws IOException {
        byte[] bytes = stream2Bytes(is);
        LogUtil.d(TAG, "stream2String bytes's length = " + (bytes == null ? 0 : bytes.length));
        String charset = charsetName;
        // A null or empty charset name falls back to UTF-8; an unknown name makes the String
        // constructor throw UnsupportedEncodingException.
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        return bytes != null ? new String(bytes, charset) : null;
    }

    /**
     * Encode URL。
     *
     * @param url String
     * @return String
     */
    public static String encodeUrl(String url) throws UnsupportedEncodingException {
        String encodedUrl = null;
        LogUtil.d(TAG, "encodeUrl = " + url);
        // do replace space
        if (!TextUtils.isEmpty(url)) {

            // Spaces become %20 before the loop; '%', '2' and '0' are single-byte, so they and any
            // existing %XX sequences pass through unchanged.
            url = url.replaceAll(" ", "%20");

            StringBuilder sb = new StringBuilder();
            // multi-byte characters are URL-encoded, single-byte ones are kept
            for (int i = 0; i < url.length(); i++) {
                char c = url.charAt(i);
                // getBytes uses the platform default charset; a char that encodes to one byte is
                // kept, anything longer is re-encoded as UTF-8 percent escapes, e.g. "a é" becomes
                // "a%20%C3%A9".
                byte[] b = String.valueOf(c).getBytes();
                if (b == null || b.length <= 0) {
                    throw new UnsupportedEncodingException();
                }
                if (b.length == 1) {
                    sb.append(c);
                } else {
                    String tmp = new String(b);
                    tmp = URLEncoder.encode(tmp, "UTF-8");
                    sb.append(tmp);
                }
            }

            encodedUrl = sb.toString();
        }
        // Null or empty input returns null, not an empty string.
        return encodedUrl;
    }

    /**
     * 获取HTTP返回数据中的Cookie值
     *
     * @param res HttpResponse
     * @return Cookie
     */
    public static String[] getHttpCookie(HttpResponse res) {
        String[] httpCookies = null;

        Header[] headers = res.getHeaders("set-cookie");
        if (headers != null) {
            int iLen = headers.length;
            httpCookies = new String[iLen];
            for (int i = 0; i < iLen; i++) {
                String cookieHeaderValue = headers[i].getValue();
                // Slots whose header value is empty stay null, so callers must skip null entries
                // in the returned array.
                if (!TextUtils.isEmpty(cookieHeaderValue)) {
                    httpCookies[i] = cookieHeaderValue;
                    LogUtil.d(TAG, "getHttpCookie, cookie = " + cookieHeaderValue);
                }
            }
        }
        return httpCookies;
    }

    /**
     * 获取经过GZIP压缩后的网址内容。
     *
     * @param entity HttpEntity
     * @return InputStream
     * @throws java.lang.IllegalStateException IllegalStateException
     * @throws java.io.IOException             IOException
     */
    public static InputStream getUnzippedContent(HttpEntity entity) throws IllegalStateException, IOException {
        InputStream input = null;
        // A null entity gives a null stream.
        if (entity != null) {
            input = entity.getContent();
            Header contentEncode = entity.getContentEncoding();
            if (contentEncode != null) {
                String encode = contentEncode.getValue();
                LogUtil.d(TAG, "Content Encoding = " + encode);
                if (!TextUtils.isEmpty(encode)) {
                    // Any Content-Encoding containing gzip is wrapped, other values return the raw
                    // stream; GZIPInputStream reads the gzip header on construction, so a
                    // malformed body throws IOException here.
                    if (encode.contains("gzip")) {
                        input = new GZIPInputStream(input);
                    }
                }
            }
        }
        return input;
    }

    /**
     * Bitmap to byte array
     *
     * @param b Bitmap
     * @return byte array
     */
    public static byte[] bitmap2bytes(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 60 trades detail for size and drops any alpha channel; a null bitmap
        // throws NullPointerException.
        b.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return baos.toByteArray();
    }

    /**
     * Returns the active network's extra info for getApnProxy; it stays empty when no network is
     * active or available, and any exception is printed and swallowed, leaving that empty default.
     */
    public static String getCurrentApnInUse(Context context) {
        String currentApn = "";
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                currentApn = networkInfo.getExtraInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentApn;
    }

    /**
     * 获取当前Apn对应的代理
     *
     * @return HttpHost
     */
    public static HttpHost getApnProxy(String currentApn) {
        if (!TextUtils.isEmpty(currentApn)) {
            // Matching is case-insensitive and by prefix, e.g. "CMWAP:GPRS" lowercases to
            // "cmwap:gprs" and gets the CMPROXY host; 3gwap shares that proxy.
            String apn = currentApn.toLowerCase();
            if (apn.startsWith(CMWAP) || apn.startsWith(G3WAP)) {
                return new HttpHost(CMPROXY, 80);
            } else if (apn.startsWith(UNIWAP)) {
                return new HttpHost(UNIPROXY, 80);
            } else if (apn.startsWith(CTWAP)) {
                return new HttpHost(CTPROXY, 80);
            }
        }
        // Empty names and names matching none of the prefixes yield null.
        return null;
    }
}
