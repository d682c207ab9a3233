/*
 * Sends HTTP GET, POST and multipart upload requests and turns each outcome into a JSON string
 * built from an error code, an error message and the response content. Every public request
 * overload funnels into the four-argument execute. It builds a fresh client per call, fills in
 * default headers and cookies, runs the request, hands the response to a ResponseHandler and then
 * decrypts the handler's text. Failures are not thrown to the caller; they become error codes in
 * the returned JSON. Cookies are shared instance state: those returned by one response replace
 * mCookies and are attached to the next request made through the same instance.
 */
package com.qihoo.gamecenter.sdk.login.plugin.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpConst;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Config;
import com.qihoo.gamecenter.sdk.login.plugin.utils.EncryptUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.JsonUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * HTTP请求执行类
 */
public class HttpExecutor {

	private static final String TAG = "HttpExecutor";

	private static final String MULTIPART_FORM_DATA = "multipart/form-data";

	/**
	 * Separator between multipart parts: upload announces it in the Content-Type header, each part
	 * opens with MP_BOUNDARY and END_MP_BOUNDARY closes the body, so all three must stay in step.
	 */
	private static final String BOUNDARY = "7cd4a6d158c";

	private static final String MP_BOUNDARY = "--" + BOUNDARY;

	private static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";

	/**
	 * User agent that execute applies only when a request has no User-Agent header of its own.
	 */
	private String mUserAgent;

	/**
	 * Cookies attached to outgoing requests; set by setCookies and overwritten by execute with
	 * each response's cookies, so they carry from one call to the next.
	 */
	private String[] mCookies;

	private Context mContext;

	/**
	 * Private so instances come from newInstance; a null or empty userAgent falls back to the one
	 * Utils derives from the context.
	 */
	private HttpExecutor(Context context, String userAgent) {
		mUserAgent = userAgent;
		mContext = context;
		if (TextUtils.isEmpty(mUserAgent)) {
			mUserAgent = Utils.getUserAgent(mContext);
		}
	}

	/**
	 * 获取附加的Cookie字符串
	 * 
	 * @return
	 */
	private String getHttpCookie() {
		// Joins the stored cookies into one header value, dropping empty entries and the literal
		// text "null" and ending each kept entry with a semicolon, with no space between entries.
		// For example, {"a=1", "null", "b=2;"} gives "a=1;b=2;", while null or empty mCookies
		// gives an empty string, which execute then skips.
		String httpCookie = "";
		if (mCookies != null && mCookies.length > 0) {
			for (String cookie : mCookies) {
				if (!TextUtils.isEmpty(cookie)
						&& !cookie.equalsIgnoreCase("null")) {
					if (!cookie.endsWith(";")) {
						cookie = cookie.concat(";");
					}
					httpCookie = httpCookie.concat(cookie);
				}
			}
		}
		LogUtil.d(TAG, "the attached httpCookie = " + httpCookie);
		return httpCookie;
	}

	/**
	 * 获取上传参数的byte数组
	 * 
	 * @param params 参数
	 * @return
	 */
	private byte[] getUploadParamsBytes(ArrayList<NameValuePair> params) {
		// Builds one form-data part per parameter, each opened by MP_BOUNDARY and followed by its
		// value and CRLF; null entries and entries with an empty name are skipped, and the result
		// is null for null or empty params. No closing boundary is written here because
		// getUploadFileBytes ends the body, so these parts must come before the file part.
		byte[] bs = null;
		if (params != null && !params.isEmpty()) {
			ByteArrayBuffer byteArray = new ByteArrayBuffer(0);
			for (NameValuePair param : params) {
				if (param == null) {
					continue;
				}
				String key = param.getName();
				if (TextUtils.isEmpty(key)) {
					continue;
				}

				StringBuilder temp = new StringBuilder();
				temp.append(MP_BOUNDARY).append("\r\n");
				temp.append(
						"content-disposition: form-data; name=\"").append(key)
						.append("\"\r\n\r\n");
				// StringBuilder writes a null value as the text "null".
				temp.append(param.getValue()).append("\r\n");
				// Encoded with the platform default charset, which then applies to any non-ASCII
				// name or value.
				byte[] array = temp.toString().getBytes();
				if (array != null) {
					byteArray.append(array, 0, array.length);
				}
			}
			bs = byteArray.toByteArray();
		}
		return bs;
	}

	/**
	 * 获取上传文件的数组
	 * 
	 * @param fileInfo 文件信息
	 * @return
	 * @throws IOException
	 */
	private byte[] getUploadFileBytes(FileInfo fileInfo) throws IOException {
		// Each check throws IllegalArgumentException, which upload catches by dropping the
		// request, so execute reports the illegal-arguments error and sends nothing.
		File file = new File(fileInfo.getFilePath());
		if (!file.exists() || !file.isFile()) {
			throw new IllegalArgumentException(
					"the 'Upload File' is not found");
		}

		String fileKey = fileInfo.getFileKey();
		if (TextUtils.isEmpty(fileKey)) {
			throw new IllegalArgumentException(
					"the 'Upload Key' is undefined");
		}

		String fileType = fileInfo.getFileType();
		if (TextUtils.isEmpty(fileType)) {
			throw new IllegalArgumentException(
					"the 'file type' is undefined");
		}

		StringBuilder temp = new StringBuilder();
		temp.append(MP_BOUNDARY).append("\r\n");
		temp.append("Content-Disposition: form-data; ");
		temp.append("name=\"").append(fileKey).append("\"; ");
		temp.append("filename=\"").append(file.getName()).append("\"\r\n");
		temp.append("Content-Type: ").append(fileType).append("\r\n\r\n");
		byte[] bytes = temp.toString().getBytes();
		ByteArrayBuffer byteArray = new ByteArrayBuffer(0);
		if (bytes != null) {
			byteArray.append(bytes, 0, bytes.length);
		}

		// The part body is not the file's own bytes: the path goes through
		// Utils.getCompressedBitmap with 480 and 800, and the body is whatever
		// HttpHelper.bitmap2bytes produces from that bitmap.
		Bitmap bitmap = Utils.getCompressedBitmap(
				fileInfo.getFilePath(), 480, 800);
		bytes = HttpHelper.bitmap2bytes(bitmap);
		// With no bytes the part keeps its headers but has no body, and the closing boundary below
		// is still written.
		if (bytes != null) {
			byteArray.append(bytes, 0, bytes.length);
			bytes = "\r\n\r\n".getBytes();
			byteArray.append(bytes, 0, bytes.length);
		}

		// Closing delimiter for the whole body, written without a trailing CRLF.
		bytes = END_MP_BOUNDARY.getBytes();
		byteArray.append(bytes, 0, bytes.length);

		return byteArray.toByteArray();
	}

	/**
	 * 设置附加的Cookie
	 * 
	 * @param cookies
	 */
	public void setCookies(String[] cookies) {
		// Keeps the given array itself; the next response handled by execute replaces it.
		mCookies = cookies;
	}

	/**
	 * 获取Http连接的Cookies
	 * 
	 * @return
	 */
	public String[] getCookies() {
		return mCookies;
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param fileInfo
	 * @return
	 */
	public String upload(String url, FileInfo fileInfo) {
		return upload(url, null, fileInfo);
	}

	/**
	 * 上传文件
	 * 
	 * @param url 网络路径
	 * @param params 参数
	 * @param fileInfo 文件信息
	 * @return
	 */
	public String upload(String url, ArrayList<NameValuePair> params, FileInfo fileInfo) {
		HttpPost request = null;
		try {
			// If the URL can't be encoded, request stays null and execute returns the
			// illegal-arguments result.
			request = new HttpPost(HttpHelper.encodeUrl(url));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With a null fileInfo the POST is still sent, but with neither the multipart header nor a
		// body.
		if (request != null && fileInfo != null) {
			// Setting Content-Type here keeps execute from applying its form-urlencoded default.
			request.setHeader("Content-Type", MULTIPART_FORM_DATA
					+ "; boundary=" + BOUNDARY);
			try {
				ByteArrayBuffer byteArray = new ByteArrayBuffer(0);
				// Params go first and the file part last, because only the file part writes the
				// closing boundary.
				byte[] bytes = getUploadParamsBytes(params);
				if (bytes != null) {
					byteArray.append(bytes, 0, bytes.length);
				}
				bytes = getUploadFileBytes(fileInfo);
				if (bytes != null) {
					byteArray.append(bytes, 0, bytes.length);
				}

				bytes = byteArray.toByteArray();
				if (bytes != null && bytes.length > 0) {
					ByteArrayEntity reqEntity = new ByteArrayEntity(bytes);
					request.setEntity(reqEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while building the body, including the checks in getUploadFileBytes,
				// discards the request so nothing partial is sent.
				request = null;
			}
		}
		// A null handler means the body is never read and nothing is decrypted, so the JSON
		// carries only the code and message with null content.
		return execute(request, null);
	}

	/**
	 * 下载文件
	 * 
	 * @param url 网络路径
	 * @param savePath 保存路径
	 * @return 下载结果，success|fail
	 */
	public String download(String url, final String savePath) {

		// The handler's "success" or "fail" becomes the content that execute decrypts and wraps,
		// so callers read the outcome from the returned JSON.
		return doGet(url, new ResponseHandler() {

			@Override
			public String handleResponse(HttpResponse response, int stCode) {
				String retBody = "fail";
				if (response != null) {

					// Any status other than 200, including a 3xx when redirects are off, returns
					// "fail" without touching savePath.
					if (stCode != HttpStatus.SC_OK) {
						return retBody;
					}

					InputStream is = null;
					FileOutputStream fos = null;

					try {
						// An existing file is overwritten from the start because FileOutputStream
						// truncates it; if the parent directory is missing, createNewFile throws
						// and the result stays "fail".
						File file = new File(savePath);
						if (!file.exists()) {
							file.createNewFile();
						}
						fos = new FileOutputStream(file);

						byte[] buffer = new byte[2 * 1024];
						is = HttpHelper.getUnzippedContent(response.getEntity());
						int count = 0;
						while ((count = is.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}

						// Set only after the whole stream is copied; an exception midway leaves a
						// partial file and returns "fail".
						retBody = "success";
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				return retBody;
			}
		});
	}

	/**
	 * Turns a response into the text that execute later decrypts and wraps; execute calls it
	 * whenever a handler is given, passing stCode -1 when no response came back.
	 */
	public static interface ResponseHandler {
		public String handleResponse(HttpResponse response, int stCode);
	}

	/**
	 * Reads the whole body as a string whatever the status code, so error pages also come back as
	 * content; a read failure yields null.
	 */
	public static final class DefaultResponseHandler implements
			ResponseHandler {
		@Override
		public String handleResponse(HttpResponse response, int stCode) {
			String retBody = null;
			if (response != null) {
				InputStream is = null;

				try {
					is = HttpHelper.getUnzippedContent(response.getEntity());
					retBody = HttpHelper.stream2String(is);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return retBody;
		}

	}

	public String doPost(String url, HttpEntity reqEntity, ResponseHandler resHandler) {
		return doPost(url, reqEntity, resHandler, null);
	}

	public String doPost(String url, HttpEntity reqEntity, ResponseHandler resHandler, String openApiDesKey) {
		return doPost(url, reqEntity, resHandler, false, openApiDesKey);
	}

	/**
	 * 执行POST请求，采用默认的DefaultResponseHandler来处理Response
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String doPost(String url, ArrayList<NameValuePair> params) {
		return doPost(url, params, null);
	}

	public String doPost(String url, ArrayList<NameValuePair> params, String openApiDesKey) {
		HttpEntity reqEntity = null;
		try {
			// If the form entity can't be built, reqEntity stays null and the POST is then sent
			// with no body.
			reqEntity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doPost(url, reqEntity, openApiDesKey);
	}

	/**
	 * 执行POST请求，采用默认的DefaultResponseHandler来处理Response
	 * 
	 * @param url
	 * @param reqEntity
	 * @return
	 */
	public String doPost(String url, HttpEntity reqEntity) {
		// An empty key is treated by execute like null, so the reply is decrypted through
		// QucIntfUtil.
		return doPost(url, reqEntity, "");
	}

	public String doPost(String url, HttpEntity reqEntity, String openApiDesKey) {
		return doPost(url, reqEntity, new DefaultResponseHandler(), false, openApiDesKey);
	}

	/**
	 * 执行POST请求
	 * 
	 * @param url
	 * @param reqEntity
	 * @param resHandler
	 * @return
	 */
	public String doPost(String url, HttpEntity reqEntity,
			ResponseHandler resHandler, boolean isRedirect) {
		return doPost(url, reqEntity, resHandler, isRedirect, null);
	}

	/**
	 * 执行POST请求
	 * 
	 * @param url 网络路径
	 * @param reqEntity 请求数据
	 * @param resHandler 数据处理接口
	 * @param isRedirect 是否需要重定向
	 * @param openApiDesKey 数据解密密钥
	 * @return 请求结果
	 */
	public String doPost(String url, HttpEntity reqEntity,
			ResponseHandler resHandler, boolean isRedirect, String openApiDesKey) {
		HttpPost request = null;
		try {
			request = new HttpPost(HttpHelper.encodeUrl(url));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Copying the entity's Content-Type onto the request stops execute from replacing it with
		// its form-urlencoded default.
		if (request != null && reqEntity != null) {
			request.setEntity(reqEntity);
			Header contentType = reqEntity.getContentType();
			LogUtil.d(TAG, "doPost --> content type = " + ((contentType == null)?"null":contentType.getValue()));
			if (contentType != null) {
				request.setHeader(contentType);
			}
		}
		return execute(request, resHandler, isRedirect, openApiDesKey);
	}

	/**
	 * 执行GET请求
	 * 
	 * @param url
	 * @param resHandler
	 * @return
	 */
	public String doGet(String url, ResponseHandler resHandler) {
		return doGet(url, resHandler, false, null);
	}

	public String doGet(String url, ResponseHandler resHandler, String openApiDesKey) {
		return doGet(url, resHandler, false, openApiDesKey);
	}

	/**
	 * 执行GET请求，采用默认的DefaultResponseHandler来处理Response
	 * 
	 * @param url
	 * @return
	 */
	public String doGet(String url) {
		return doGet(url, new DefaultResponseHandler(), false, null);
	}

	public String doGet(String url, String openApiDesKey) {
		return doGet(url, new DefaultResponseHandler(), false, openApiDesKey);
	}
	/**
	 * 执行GET请求
	 * 
	 * @param url
	 * @param resHandler
	 * @return
	 */
	public String doGet(String url, ResponseHandler resHandler, boolean isRedirect) {
		return doGet(url, resHandler, isRedirect, null);
	}

	public String doGet(String url, ResponseHandler resHandler, boolean isRedirect, String openApiDesKey) {
		HttpGet request = null;
		try {
			// A URL that fails to encode leaves request null, which execute reports as illegal
			// arguments.
			request = new HttpGet(HttpHelper.encodeUrl(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return execute(request, resHandler, isRedirect, openApiDesKey);
	}

	public String execute(HttpUriRequest request, String openApiDesKey) {
		return execute(request, false, openApiDesKey);
	}

	/**
	 * 执行请求，采用默认的DefaultResponseHandler来处理Response
	 * 
	 * @param request
	 * @return
	 */
	public String execute(HttpUriRequest request, boolean isRedirect, String openApiDesKey) {
		return execute(request, new DefaultResponseHandler(), isRedirect, openApiDesKey);
	}

	public String execute(HttpUriRequest request, ResponseHandler resHandler, String openApiDesKey) {
		return execute(request, resHandler, false, openApiDesKey);
	}

	/**
	 * 执行请求
	 * 
	 * @param request
	 * @param resHandler
	 * @return 由错误码、错误信息和响应内容生成的json字符串
	 */
	public String execute(HttpUriRequest request, ResponseHandler resHandler, boolean isRedirect, String openApiDesKey) {
		// Starts as a generic failure; replaced by NORMAL only when a response arrives, or by a
		// specific code in the catch blocks.
		int errorCode = HttpConst.ERROR_CODE_FAIL;
		String errorMsg = HttpRes.getString(HttpRes.string.http_req_fail);

		String retContent = null;
		SingleHttpClient httpClient = null;
		// The certificate-bound client is used unless Config.DBG_TRUST_ALL_CER is set. The two
		// flags start as opposites, so the break condition below already holds after the first
		// pass and the loop body runs once.
		boolean useLocalCertificate = (!Config.DBG_TRUST_ALL_CER);
		boolean retryNoCertificate = !useLocalCertificate;
		while (true) {
			try {
				if (request == null || request.getURI() == null) {
					throw new IllegalArgumentException("the 'request' is invalid");
				}
				// 需要使用自定义的Keystore
				if (useLocalCertificate && request.getURI().getHost().contains(".360.cn")) {
					httpClient = SingleHttpClient.newInstanceWithCertificate(null, mContext);
				} else {
					retryNoCertificate = true;
					httpClient = SingleHttpClient.newInstance(null, mContext);
				}

				HttpParams httpParams = httpClient.getParams();
				// isRedirect decides whether the client follows redirects; when false, a 3xx
				// reaches the handler as its stCode.
				HttpClientParams.setRedirecting(httpParams, isRedirect);

				// Set proxy at the mobile NetWork
				HttpHost proxy = HttpHelper.getApnProxy(HttpHelper.getCurrentApnInUse(mContext));
				if (proxy != null) {
					httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				// Each default below is added only when absent, so headers already set by upload
				// or doPost take priority.
				if (!request.containsHeader("User-Agent")) {
					request.setHeader("User-Agent", mUserAgent);
				}
				if (!request.containsHeader("Content-Type")) {
					String contentType = "application/x-www-form-urlencoded";
					LogUtil.d(TAG, "Http Content-Type --> " + contentType);
					request.setHeader("Content-Type", contentType);
				}
				if (!request.containsHeader("Accept-Encoding")) {
					String acceptEncoding = "gzip, deflate";
					LogUtil.d(TAG, "Http Accept-Encoding --> " + acceptEncoding);
					request.setHeader("Accept-Encoding", acceptEncoding);
				}

				// Built from the previous response's cookies or those passed to setCookies; a
				// Cookie header already on the request wins.
				String cookie = getHttpCookie();
				if (!request.containsHeader("Cookie") && !TextUtils.isEmpty(cookie)) {
					LogUtil.d(TAG, "Http Cookie --> " + cookie);
					request.setHeader("Cookie", cookie);
				}

				int stCode = -1;
				HttpResponse httpResp = httpClient.execute(request);
				if (httpResp != null) {
					StatusLine statusLine = httpResp.getStatusLine();
					stCode = statusLine.getStatusCode();
					// Replaced on every response, so the next request sends whatever HttpHelper
					// extracts from this one.
					mCookies = HttpHelper.getHttpCookie(httpResp);
					// NORMAL only means a response arrived, whatever its status; judging the
					// status is left to the handler.
					errorCode = HttpConst.ERROR_CODE_NORMAL;
					errorMsg = HttpRes.getString(HttpRes.string.http_req_success);
				}
				LogUtil.d(TAG, "execute --> HttpStatusCode = " + stCode);

				if (resHandler != null) {
					retContent = resHandler.handleResponse(httpResp, stCode);
					LogUtil.d(TAG, "retContent=" + retContent);
					String url = request.getURI().toURL().toString();
					LogUtil.d(TAG, "url=" + url);
					// A null or empty key routes the content through QucIntfUtil with the URL; a
					// non-empty key routes it through decryptOpenApiContent.
					if (TextUtils.isEmpty(openApiDesKey)) {
						retContent = QucIntfUtil.decryptRespContent(url, retContent);
						LogUtil.d(TAG, "retContent=" + retContent);
					} else {
						retContent = decryptOpenApiContent(url, openApiDesKey, retContent);
					}
				}
			} catch (IllegalArgumentException e) {
				// Raised for a null or URI-less request, which covers URLs that failed to encode
				// and uploads whose body couldn't be built.
				errorCode = HttpConst.ERROR_CODE_ILLEGAL_ARGS;
				errorMsg = HttpRes.getString(HttpRes.string.http_illegal_args);
			} catch (SSLException e) {
				e.printStackTrace();
				errorCode = HttpConst.ERROR_CODE_SSL;
				errorMsg = HttpRes.getString(HttpRes.string.http_ssl_exception);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				errorCode = HttpConst.ERROR_CODE_TIME_OUT;
				errorMsg = HttpRes.getString(HttpRes.string.http_time_out);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				errorCode = HttpConst.ERROR_CODE_TIME_OUT;
				errorMsg = HttpRes.getString(HttpRes.string.http_time_out);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d(TAG, e.toString());
				errorCode = HttpConst.ERROR_CODE_IO;
				errorMsg = HttpRes.getString(HttpRes.string.http_io_exception);
			} finally {
				// A new client is made for each pass and always closed here, so no connection
				// outlives execute.
				if (httpClient != null) {
					httpClient.close();
				}
			}
			LogUtil.d(TAG, "useLocalCertificate=" + useLocalCertificate);
			LogUtil.d(TAG, "retryNoCertificate=" + retryNoCertificate);

			// One pass only: an SSL failure with the local certificate is not retried without it
			if (useLocalCertificate || retryNoCertificate) {
				break;
			}
		}

		// On a mobile WAP connection, a result that is not a successful JSON object is replaced
		// with the WAP error and a toast. For example, a 200 reply whose body is an HTML page, or
		// a timeout, gives ERROR_CODE_NOT_SUPPORT_APN_WAP instead of NORMAL or TIME_OUT.
		boolean isNeedTestIfWap = true;
		if (errorCode == HttpConst.ERROR_CODE_NORMAL && !TextUtils.isEmpty(retContent)) {
			try {
				// Parsed only to test that the content is a JSON object; the parsed value is
				// discarded.
				new JSONObject(retContent);
				isNeedTestIfWap = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (isNeedTestIfWap && Utils.isMobileWap(mContext)) {
			errorCode = HttpConst.ERROR_CODE_NOT_SUPPORT_APN_WAP;
			errorMsg = HttpRes.getString(HttpRes.string.http_apn_wap_tips);
			ToastUtil.show2Bottom(mContext, errorMsg);
		}

		LogUtil.d(TAG, "execute()  --> errorCode = " + errorCode + ",  errorMsg = " + errorMsg
				+ ", content = " + retContent);
		// Content is the decrypted handler text, or null when no handler ran or the request failed
		// before reaching it.
		return JsonUtil.toJSONString(errorCode, errorMsg, retContent);
	}

	/**
	 * 获取HTTP请求执行类的实例
	 * 
	 * @param context
	 * @return
	 */
	public static HttpExecutor newInstance(Context context) {
		return newInstance(context, null);
	}

	/**
	 * 获取HTTP请求执行类的实例
	 * 
	 * @param context 上下文
	 * @param userAgent 用户代理
	 * @return {@link HttpExecutor}
	 */
	public static HttpExecutor newInstance(Context context,
			String userAgent) {
		return new HttpExecutor(context, userAgent);
	}

	/**
	 * 解密OpenApi的内容
	 * @param url 请求路径
	 * @param key 密钥
	 * @param content 响应数据
	 * @return
	 */
	private static String decryptOpenApiContent(String url, String key, String content) {
		LogUtil.d(TAG, "content=" + content);

		// With an empty or null key the content is returned unchanged; otherwise
		// EncryptUtil.decryptStr decides the result.
		if(!TextUtils.isEmpty(key)) {
			content = EncryptUtil.decryptStr(content, key);
		}

		return content;
	}
}
