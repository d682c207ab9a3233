/*
 * Performs the login SDK's HTTP work: file downloads, login requests whose 302 redirects may carry
 * authorization parameters, captcha image fetches, and plain GET, POST and image-upload requests.
 * Every request is built and executed by the shared HttpConnectionFactory. The response body is
 * read to bytes or text, and text responses go through QucIntfUtil.decryptRespContent, whose
 * output replaces the body only when it is non-empty. Most methods then show a WAP-network toast
 * when the result is not usable JSON. The login and captcha methods wrap their outcome with an
 * error code and message through JsonUtil.getCallBackJsonData, while the GET, POST and upload
 * methods return the bare string or null.
 */
package com.qihoo.gamecenter.sdk.login.plugin.http.youh;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import android.util.Base64;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.JsonUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServerAgentImpl implements HttpServerAgent {
    /**
     * Process-wide singleton. Only the context and sdkVer from the first getInstance call are
     * used; arguments passed on later calls are ignored.
     */
    private static HttpServerAgent sInstance = null;
    private static String TAG = "HttpImageAgentImpl";
    private HttpConnectionFactory mHttpConnectionFactory;
    private Context mContext;

    /**
     * Values for the model argument of doGetLoginInfo. Only 2 and 3 change how a 302 is handled;
     * any other value gives no special 302 or 401 handling.
     */
    public static final int MODEL_NORMAL = 0;
    public static final int MODEL_LOGIN = 1;
    public static final int MODEL_AUTHORIZATIONCODE = 2;
    public static final int MODEL_ACCESSTOKEN = 3;

    /**
     * Synchronized so that concurrent first calls create only one instance and one
     * HttpConnectionFactory.
     */
    public static synchronized HttpServerAgent getInstance(Context context, String sdkVer) {
        if (null == sInstance) {
            sInstance = new HttpServerAgentImpl(context, sdkVer);
        }
        return sInstance;
    }

    private HttpServerAgentImpl(Context context, String sdkVer) {
        mHttpConnectionFactory = new HttpConnectionFactory(context, sdkVer);
        mContext = context;
    }

    @Override
    public boolean doDownloadFile(String url, String path) {
        // Becomes true only after the copy loop ends without an exception, so a partly written
        // file still makes the method return false.
        boolean downloaded = false;
        InputStream downInputStream = null;
        FileOutputStream downOutputStream = null;
        try {
            HttpResponse res = mHttpConnectionFactory.createGetHttpClientConnection(url);
            // The early return still runs the finally block, so a null response can also trigger
            // the WAP toast.
            if (null == res) {
                return false;
            }

            downInputStream = res.getEntity().getContent();
            File file = new File(path);
            // The boolean from createNewFile is ignored, and FileOutputStream truncates a file
            // that already exists, so an old file at path is overwritten rather than appended to.
            file.createNewFile();
            downOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[2048];
            while (true) {
                int readsize = downInputStream.read(buffer);
                // read returns -1 at the end of the stream. A return of 0 also ends the loop,
                // which can only happen here if the stream returns 0 for a non-empty buffer.
                if (readsize <= 0)
                    break;
                downOutputStream.write(buffer, 0, readsize);
            }
            downloaded = true;
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
            if (null != downInputStream) {
                try {
                    downInputStream.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
            if (null != downOutputStream) {
                try {
                    downOutputStream.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }

            // Runs on every failure path, including a null response and any caught exception, but
            // only when Utils.isMobileWap reports a WAP connection.
            if (!downloaded && Utils.isMobileWap(mContext))
                ToastUtil.show2Bottom(mContext,
                        Resources.getString(Resources.string.apn_wap_tips));
        }
        return downloaded;
    }

    @Override
    public String doGetLoginInfo(ArrayList<NameValuePair> params, String url, int model) {
        // errorCode and errorMsg are changed only by the SSL, IO, timeout and catch-all handlers.
        // A JSONException or an unhandled status code leaves them at the normal values with an
        // empty result.
        int errorCode = HttpConst.ERROR_CODE_NORMAL;
        String errorMsg = "";
        InputStream is = null;
        String result = "";
        LogUtil.d(TAG, "--> into doGetLoginInfo");
        try {
            HttpResponse res = mHttpConnectionFactory.createLoginHttpClientConnection(params, url);
            if (null != res) {
                int st = res.getStatusLine().getStatusCode();
                LogUtil.d(TAG, "st = " + st);
                // With model 2 the code and state values come from the redirect target, and the
                // body is not read. For example, Location ".../cb?code=abc123&state=s_1" gives
                // {"code":"abc123","state":"s_1"}.
                if (st == 302 && model == MODEL_AUTHORIZATIONCODE) {
                    JSONObject dataObj = new JSONObject();
                    String location = res.getFirstHeader("Location").getValue();
                    Pattern p1 = Pattern.compile("[?&]code=([0-9a-zA-Z]*)");
                    Pattern p2 = Pattern.compile("[?&]state=([0-9a-zA-Z_]*)");
                    Matcher author_code = p1.matcher(location);
                    Matcher author_state = p2.matcher(location);
                    String auth_code = "";
                    String auth_state = "";
                    // Each while loop keeps the last match, so a repeated parameter yields its
                    // final value. A character outside the class ends the value, so "code=ab-cd"
                    // gives "ab".
                    while (author_code.find()) {
                        auth_code = author_code.group(1);
                    }
                    while (author_state.find()) {
                        auth_state = author_state.group(1);
                    }
                    dataObj.put("code", auth_code);
                    dataObj.put("state", auth_state);
                    result = dataObj.toString();
                } else if (st == 302 && model == MODEL_ACCESSTOKEN) {
                    JSONObject dataObj = new JSONObject();
                    String location = res.getFirstHeader("Location").getValue();
                    // The access token may follow '?' or '#', so a fragment redirect works. The
                    // other three fields must follow '?' or '&'. For example,
                    // "#access_token=T1&expires_in=3600&refresh_token=R9&state=s_1" gives
                    // access_token T1, state s_1, expires_in "3600" (stored as a string), an empty
                    // scope and refresh_token R9.
                    Pattern p1 = Pattern.compile("[?#]access_token=([0-9a-zA-Z]*)");
                    Pattern p2 = Pattern.compile("[?&]state=([0-9a-zA-Z_]*)");
                    Pattern p3 = Pattern.compile("[?&]expires_in=([0-9]*)");
                    Pattern p4 = Pattern.compile("[?&]refresh_token=([0-9a-zA-Z]*)");
                    Matcher access_code = p1.matcher(location);
                    Matcher auth_state = p2.matcher(location);
                    Matcher expire_in = p3.matcher(location);
                    Matcher refresh_token = p4.matcher(location);
                    String access_token = "";
                    String access_state = "";
                    String access_expire_in = "";
                    String access_refresh_token = "";
                    while (access_code.find()) {
                        access_token = access_code.group(1);
                    }
                    while (auth_state.find()) {
                        access_state = auth_state.group(1);
                    }
                    while (expire_in.find()) {
                        access_expire_in = expire_in.group(1);
                    }
                    while (refresh_token.find()) {
                        access_refresh_token = refresh_token.group(1);
                    }
                    dataObj.put("access_token", access_token);
                    dataObj.put("state", access_state);
                    dataObj.put("expires_in", access_expire_in);
                    dataObj.put("scope", "");
                    dataObj.put("refresh_token", access_refresh_token);
                    result = dataObj.toString();
                } else if (st == 401 && model == MODEL_AUTHORIZATIONCODE) {
                    is = res.getEntity().getContent();
                    // With model 2 a 401 body is returned as UTF-8 text, without decryption and
                    // without saving cookies.
                    result = new String(streamToBytes(is), "UTF-8");
                } else if (st == 200) {
                    is = res.getEntity().getContent();
                    result = new String(streamToBytes(is), "UTF-8");
                    // Cookies are saved only for a 200 response, after the body has been read and
                    // the decryption attempt made.
                    String tempData = QucIntfUtil.decryptRespContent(url, result);
                    if (!TextUtils.isEmpty(tempData)) {
                        result = tempData;
                    }
                    CookieUtils.saveCookie(res);
                }
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            errorCode = HttpConst.ERROR_CODE_SSL;
            errorMsg = Resources.getString(Resources.string.ssl_exception);
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = HttpConst.ERROR_CODE_IO;
            errorMsg = Resources.getString(Resources.string.io_exception);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            errorCode = HttpConst.ERROR_CODE_TIME_OUT;
            errorMsg = Resources.getString(Resources.string.time_out);
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = -1;
            errorMsg = "";
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The toast check treats a response as good only when no error was recorded and result
            // parses as a JSON object. An empty result, as from an unhandled status or a non-JSON
            // 401 body, still leads to the WAP check.
            boolean isNeedTestIfWap = true;
            if (errorCode == HttpConst.ERROR_CODE_NORMAL && !TextUtils.isEmpty(result)) {
                try {
                    new JSONObject(result);
                    isNeedTestIfWap = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isNeedTestIfWap && Utils.isMobileWap(mContext))
                ToastUtil.show2Bottom(mContext,
                        Resources.getString(Resources.string.apn_wap_tips));
        }
        LogUtil.d(TAG, "doGetLoginInfo result --> " + result);
        // result may be an empty string here. The caller receives it together with errorCode and
        // errorMsg in the callback JSON built by JsonUtil.
        return JsonUtil.getCallBackJsonData(errorCode, errorMsg, result);
    }

    @Override
    public String doGetVerifyBitmap(String url, String guid) {
        String result = null;
        int errorCode = HttpConst.ERROR_CODE_NORMAL;
        String errorMsg = "";
        InputStream is = null;
        try {
            // Sends the name "vt_guid" with the guid value to the factory along with the URL; how
            // they are attached to the request is decided by the factory.
            HttpResponse res = mHttpConnectionFactory.createGetHttpClientConnection("vt_guid", guid, url);

            if (null != res) {
                int st = res.getStatusLine().getStatusCode();
                LogUtil.d(TAG, "st --> " + st);
                if (st == 200) {
                    JSONObject dataObj = new JSONObject();
                    // Only the first "sc" header is copied. When there is none, the JSON holds
                    // only the bitmap.
                    Header[] scHeaders = res.getHeaders("sc");
                    if (scHeaders.length > 0) {
                        dataObj.put("sc", scHeaders[0].getValue());
                    }
                    is = res.getEntity().getContent();
                    // The image bytes are Base64-encoded with Android's Base64 and the flag value
                    // 23, and stored under "bitmap".
                    String bitmapString = Base64.encodeToString(streamToBytes(is), 23);
                    dataObj.put("bitmap", bitmapString);
                    // For any status other than 200, result stays null. With no exception, the
                    // callback then carries the normal error code and a null result.
                    result = dataObj.toString();
                }
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            errorCode = HttpConst.ERROR_CODE_SSL;
            errorMsg = Resources.getString(Resources.string.ssl_exception);
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = HttpConst.ERROR_CODE_IO;
            errorMsg = Resources.getString(Resources.string.io_exception);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            errorCode = HttpConst.ERROR_CODE_TIME_OUT;
            errorMsg = Resources.getString(Resources.string.time_out);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            boolean isNeedTestIfWap = true;
            if (errorCode == HttpConst.ERROR_CODE_NORMAL && !TextUtils.isEmpty(result)) {
                try {
                    new JSONObject(result);
                    isNeedTestIfWap = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isNeedTestIfWap && Utils.isMobileWap(mContext))
                ToastUtil.show2Bottom(mContext,
                        Resources.getString(Resources.string.apn_wap_tips));
        }

        LogUtil.d(TAG, "doGetVerifyBitmap result --> " + result);
        return JsonUtil.getCallBackJsonData(errorCode, errorMsg, result);
    }


    @Override
    public String doGetHttpResp(String url) {
        // Returns null for a null response or any caught exception. Otherwise it returns the body
        // text whatever the status code, decrypted when decryptRespContent gives a non-empty
        // string.
        String result = null;
        int errorCode = HttpConst.ERROR_CODE_NORMAL;
        InputStream is = null;
        try {
            HttpResponse res = mHttpConnectionFactory.createGetHttpClientConnection(url);

            if (null != res) {
                int st = res.getStatusLine().getStatusCode();
                LogUtil.d(TAG, "st --> " + st);
                // Cookies are stored only for status 200, but the body below is read and returned
                // for every status.
                if (st == 200) {
                    CookieUtils.saveCookie(res);
                }
                is = res.getEntity().getContent();
                result = new String(streamToBytes(is), "UTF-8");

                String tempData = QucIntfUtil.decryptRespContent(url, result);
                if (!TextUtils.isEmpty(tempData)) {
                    result = tempData;
                }
            }

        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // errorCode is never changed in this method, so the toast decision rests only on
            // whether result is non-empty, parseable JSON.
            boolean isNeedTestIfWap = true;
            if (errorCode == HttpConst.ERROR_CODE_NORMAL && !TextUtils.isEmpty(result)) {
                try {
                    new JSONObject(result);
                    isNeedTestIfWap = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isNeedTestIfWap && Utils.isMobileWap(mContext))
                ToastUtil.show2Bottom(mContext,
                        Resources.getString(Resources.string.apn_wap_tips));
        }

        LogUtil.d(TAG, "doGetHttpResp result --> " + result + " " + url);
        return result;
    }

    @Override
    public String doGetHttpResp(String params, String url) {
        return doGetHttpResp(url + params);
    }

    @Override
    public String doPostHttpResp(ArrayList<NameValuePair> params, String url) {
        // Unlike doGetHttpResp, this returns the body for every status code and never saves
        // cookies.
        String result = null;
        int errorCode = HttpConst.ERROR_CODE_NORMAL;
        InputStream is = null;
        try {
            HttpResponse res = mHttpConnectionFactory.createPostHttpClientConnection(params, url);

            if (null != res) {
                is = res.getEntity().getContent();
                result = new String(streamToBytes(is), "UTF-8");

                String tempData = QucIntfUtil.decryptRespContent(url, result);
                if (!TextUtils.isEmpty(tempData)) {
                    result = tempData;
                }
            }

        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The JSON and WAP check runs after the try block rather than inside finally. It therefore
        // applies on the normal path and on every caught exception.
        boolean isNeedTestIfWap = true;
        if (errorCode == HttpConst.ERROR_CODE_NORMAL && !TextUtils.isEmpty(result)) {
            try {
                new JSONObject(result);
                isNeedTestIfWap = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isNeedTestIfWap && Utils.isMobileWap(mContext))
            ToastUtil.show2Bottom(mContext,
                    Resources.getString(Resources.string.apn_wap_tips));

        LogUtil.d(TAG, "doPostHttpResp result --> " + result + " " + url);
        return result;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks; a 2500-byte body, for example, is
     * appended as 1024, 1024 and 452 bytes. The stream is not closed here, so the caller's finally
     * block closes it.
     */
    private byte[] streamToBytes(InputStream is) throws IOException {
        // ByteArrayBuffer grows as needed, so an initial capacity of 0 only means the first append
        // allocates.
        ByteArrayBuffer bab = new ByteArrayBuffer(0);
        byte[] temp = new byte[1024];
        int len;
        try {
            // A read error is rethrown, so callers report a failed request instead of decoding a
            // truncated body.
            while ((len = is.read(temp)) > 0) {
                bab.append(temp, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return bab.toByteArray();
    }

    @Override
    public String doPostImage(String url, String filePath, String fileKey) {
        // Stays null unless the response is non-null with status 200. This method shows no WAP
        // toast, and it closes its stream through the reader in inputStreamToString.
        String result = null;
        try {
            HttpResponse res = mHttpConnectionFactory.createPostImageHttpClientConnection(url, filePath,
                    fileKey);

            if (res != null && res.getStatusLine().getStatusCode() == 200) {
                // retrieveContent is used instead of streamToBytes so that a gzip-encoded upload
                // response is decompressed before decryption is tried.
                result = retrieveContent(res);
                String tempData = QucIntfUtil.decryptRespContent(url, result);
                if (!TextUtils.isEmpty(tempData)) {
                    result = tempData;
                }
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "doPostHeadshotHttpResp result --> " + result + " " + url);
        return result;
    }

    /**
     * Returns the entity as text, unzipping it first when its Content-Encoding names gzip. Closing
     * the reader in inputStreamToString also closes the entity stream.
     */
    public static String retrieveContent(HttpResponse response) throws IOException {
        InputStream inputStream = getEntityContent(response);
        return (inputStreamToString(inputStream));
    }

    private static String inputStreamToString(InputStream inputStream) throws IOException {
        String line;
        BufferedReader reader = null;
        try {
            // InputStreamReader is given no charset, so the body is decoded with the platform
            // default charset, not fixed UTF-8 as elsewhere in this class.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            // readLine removes line terminators, and lines are joined with '\r'. For example,
            // "a\nb\r\nc\n" becomes "a\rb\rc", and the trailing terminator is dropped.
            while ((line = reader.readLine()) != null) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append('\r');
                }
                stringBuilder.append(line);
            }
            return (stringBuilder.toString());
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    private static InputStream getEntityContent(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        // The gzip stream is used only when some Content-Encoding element is named exactly "gzip".
        // Otherwise the raw entity stream is returned unchanged.
        return (containsValue(entity.getContentEncoding(), "gzip") ? getUngzippedContent(entity)
                : entity.getContent());
    }

    /**
     * Checks the Content-Encoding header again and wraps the stream only if the header value
     * contains "gzip". A null stream, header or value returns the raw stream, which may be null.
     */
    private static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream responseStream = entity.getContent();
        if (responseStream == null) {
            return responseStream;
        }
        Header header = entity.getContentEncoding();
        if (header == null) {
            return responseStream;
        }
        String contentEncoding = header.getValue();
        if (contentEncoding == null) {
            return responseStream;
        }
        if (contentEncoding.contains("gzip")) {
            responseStream = new GZIPInputStream(responseStream);
        }
        return responseStream;
    }

    /**
     * Returns false when the header or the value is null. The name match is case-sensitive, so
     * "gzip, deflate" matches but "GZIP" or "x-gzip" does not.
     */
    private static boolean containsValue(Header contentEncoding, String value) {
        if (contentEncoding == null) {
            return false;
        }
        if (value == null) {
            return false;
        }
        // true if any element of the header is named like the given value
        for (HeaderElement headerElement : contentEncoding.getElements()) {
            if (value.equals(headerElement.getName())) {
                return true;
            }
        }
        return false;
    }

}
