/*
 * Builds Apache HttpClient instances and sends form POSTs, GETs and multipart image uploads
 * through them. Each request method first passes its URL through rewrite and gets a fresh client
 * from initHttpClient, which picks the HTTPS socket factory. The method then sets 15-second
 * timeouts, the redirect rule and an APN proxy when HttpHelper finds one, and adds the Cookie and
 * the User-Agent built in the constructor. Form and GET URLs also go through urlEncode, while the
 * upload sends its URL unescaped. The only state kept between calls is the context, the User-Agent
 * and the trust managers loaded per instance.
 */
package com.qihoo.gamecenter.sdk.login.plugin.http.youh;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import com.qihoo.gamecenter.sdk.login.plugin.http.HttpHelper;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Config;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;
import com.qihoo.gamecenter.sdk.login.protocols.CommonConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 功能描述: 创建http请求并管理请求
 */
public class HttpConnectionFactory {

	private static final String TAG = "HttpConnectionFactory";
	/**
	 * Public and set by the constructor; with version "2.0" and channel "abc" it reads
	 * "Qhopensdk-2.0;abc".
	 */
	public  String HTTP_CONTENT_USER_AGENT = "";
	private Context mContext;
	/**
	 * Milliseconds. After initHttpClient, the request methods apply CONN_TIMEOUT to both the
	 * connect and socket timeouts. So the SO_TIMEOUT of 20000, set when Config.DBG_TRUST_ALL_CER
	 * is false, is replaced by 15000 before any request runs.
	 */
	private static final int CONN_TIMEOUT  = 15000;
	private static final int SO_TIMEOUT    = 20000;
	/**
	 * Sent only by the image upload, which asks for a gzip-compressed response.
	 */
	private static final Header HEADER_GZIP = new BasicHeader("Accept-Encoding", "gzip");

	public HttpConnectionFactory(Context context, String version) {
		mContext = context;
		HTTP_CONTENT_USER_AGENT = (new StringBuilder())
		.append("Qhopensdk")
		.append("-")
		.append(version)
		.append(";")
		.append(Utils.getAppChannel(context))
		.toString();
	}

	/**
	 * login http post接口
	 * @param list
	 * @param urlString
	 * @return HttpResponse
	 * @throws SSLHandshakeException,UnsupportedEncodingException 
	 */
	public HttpResponse createLoginHttpClientConnection(final ArrayList<NameValuePair> list, final String urlString)throws SSLHandshakeException,UnsupportedEncodingException, ClientProtocolException, IOException, TimeoutException 
	{
		HttpResponse httpResp = null;
		HttpHost apnProxy; 
		String apn; 
		boolean isParam = false;
		boolean  tryAgain ;
		// On API level 11 and above, this lets initHttpClient check matching hosts against the
		// bundled certificate. Below that level, those hosts use the default HTTPS factory.
		boolean enableCer = (Build.VERSION.SDK_INT >= 11 ? true : false);
		// Rewritten once before the loop, so every pass sends to the same target.
		final String requestUrl =  rewrite(urlString);
		// One attempt: an SSLException is rethrown, never retried with pinning off.
		do{
			tryAgain = false;
			// A null list posts with no body entity at all, not an empty form.
			if (list != null) {
				isParam = true;
			}
			try{
				HttpClient httpclient = initHttpClient(requestUrl, enableCer);

				HttpParams params = httpclient.getParams();
				// Both timeouts get 15000 ms here. Turning redirects off hands any 3xx response
				// back to the caller as is.
				HttpConnectionParams
				.setConnectionTimeout(params, CONN_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, CONN_TIMEOUT);
				HttpClientParams.setRedirecting(params, false);

				// When the current APN maps to a proxy host, this client's traffic is routed
				// through it; a null proxy leaves the connection direct.
				apn = HttpHelper.getCurrentApnInUse(mContext);
				apnProxy = HttpHelper.getApnProxy(apn);

				if (apnProxy != null) {
					params.setParameter(
							"http.route.default-proxy",
							apnProxy);
				}
				// Spaces become %20 and multi-byte characters are percent-encoded. Reserved ASCII
				// such as & and ? is kept, so an already built query string survives.
				HttpPost httpPost = new HttpPost(urlEncode(requestUrl));
				
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				httpPost.setHeader("Charset", "UTF-8");
				httpPost.setHeader("Cookie", CookieUtils.getCookie());
				httpPost.setHeader("User-Agent", HTTP_CONTENT_USER_AGENT);
				if (isParam){
					// Pairs are sent as UTF-8 form data, e.g. ("name","a b") becomes name=a+b.
					UrlEncodedFormEntity entityreq = new UrlEncodedFormEntity(
							list, "utf-8");
					httpPost.setEntity(entityreq);
				}
				httpResp = httpclient.execute(httpPost);

			} catch (SSLException e) {
				// A failed handshake is not retried with pinning off.
				throw e;
			}
			if(!tryAgain){
				return httpResp;
			}
		}while(tryAgain);
		return null;
	}
	
	/**
	 * Youh http post接口
	 * @param list
	 * @param urlString
	 * @return HttpResponse
	 * @throws SSLHandshakeException,UnsupportedEncodingException 
	 */
	public HttpResponse createPostHttpClientConnection(final ArrayList<NameValuePair> list, final String urlString)throws SSLHandshakeException,UnsupportedEncodingException, ClientProtocolException, IOException, TimeoutException 
	{
		HttpResponse httpResp = null;
		boolean isParam = false;
		boolean  tryAgain ;
		// Unlike the login POST, the bundled-certificate check applies here on every API level.
		boolean enableCer = true;
		final String requestUrl =  rewrite(urlString);
		do{
			tryAgain = false;
			if (list != null) {
				isParam = true;
			}
			try{
				HttpClient httpclient = initHttpClient(requestUrl, enableCer);

				HttpParams params = httpclient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, CONN_TIMEOUT);
				HttpClientParams.setRedirecting(params, false);

				String apn = HttpHelper.getCurrentApnInUse(mContext);
				HttpHost apnProxy = HttpHelper.getApnProxy(apn);

				if (apnProxy != null) {
					params.setParameter(
							"http.route.default-proxy",
							apnProxy);
				}
				HttpPost httpPost = new HttpPost(urlEncode(requestUrl));
				
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				httpPost.setHeader("Charset", "UTF-8");
				httpPost.setHeader("Cookie", CookieUtils.getCookie());
				httpPost.setHeader("User-Agent", HTTP_CONTENT_USER_AGENT);
				if (isParam){
					UrlEncodedFormEntity entityreq = new UrlEncodedFormEntity(
							list, "utf-8");
					httpPost.setEntity(entityreq);
				}
				httpResp = httpclient.execute(httpPost);

			} catch (SSLException e) {
				// A failed handshake is not retried with pinning off.
				throw e;
			}
			if(!tryAgain){
				return httpResp;
			}
		}while(tryAgain);
		return null;
	}

	/**
	 * login http get 请求
	 * @param urlString
	 * @return HttpResponse
	 * @throws SSLHandshakeException,UnsupportedEncodingException 
	 */
	public HttpResponse createGetHttpClientConnection(String urlString)throws SSLHandshakeException,UnsupportedEncodingException, ClientProtocolException, IOException, TimeoutException 
	{
		HttpResponse httpResp = null;
		HttpHost apnProxy; 
		String apn; 
		boolean tryAgain ;
		// Same rule as the POST methods, but an SSL failure surfaces as a bare IOException without
		// the cause.
		boolean enableCer = (Build.VERSION.SDK_INT >= 11 ? true : false);
		final String requestUrl =  rewrite(urlString);
		do{
			tryAgain = false;
			try{
				HttpClient httpclient = initHttpClient(requestUrl, enableCer);

				HttpParams params = httpclient.getParams();
				HttpConnectionParams
				.setConnectionTimeout(params, CONN_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, CONN_TIMEOUT);
				HttpClientParams.setRedirecting(params, false);

				apn = HttpHelper.getCurrentApnInUse(mContext);
				apnProxy = HttpHelper.getApnProxy(apn);

				if (apnProxy != null) {
					params.setParameter(
							"http.route.default-proxy",
							apnProxy);
				}
				// A GET carries no body, so any parameters must already be in the URL, which
				// urlEncode leaves structurally intact.
				HttpGet httpGet = new HttpGet(urlEncode(requestUrl));
				
				httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
				httpGet.setHeader("Charset", "UTF-8");
				httpGet.setHeader("Cookie", CookieUtils.getCookie());
				httpGet.setHeader("User-Agent", HTTP_CONTENT_USER_AGENT);
				httpResp = httpclient.execute(httpGet);

			} catch (SSLException e) {
				// A failed handshake is not retried with pinning off.
				throw new IOException();
			}
			if(!tryAgain){
				return httpResp;
			}
		}while(tryAgain);
		return null;
	}
	
	/**
	 * http get 请求，附加一个自定义请求头
	 * @param key
	 * @param value
	 * @param urlString
	 * @return HttpResponse
	 * @throws SSLHandshakeException,UnsupportedEncodingException 
	 */
	public HttpResponse createGetHttpClientConnection(String key, String value, String urlString)throws SSLHandshakeException,UnsupportedEncodingException, ClientProtocolException, IOException, TimeoutException 
	{
		HttpResponse httpResp = null;
		boolean tryAgain ;
		boolean enableCer = (Build.VERSION.SDK_INT >= 11 ? true : false);
		final String requestUrl =  rewrite(urlString);
		do{
			tryAgain = false;
			try{
				HttpClient httpclient = initHttpClient(requestUrl, enableCer);

				HttpParams params = httpclient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, CONN_TIMEOUT);
				HttpClientParams.setRedirecting(params, false);

				String apn = HttpHelper.getCurrentApnInUse(mContext);
				HttpHost apnProxy = HttpHelper.getApnProxy(apn);

				if (apnProxy != null) {
					params.setParameter(
							"http.route.default-proxy",
							apnProxy);
				}
				HttpGet httpGet = new HttpGet(urlEncode(requestUrl));
				
				httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
				httpGet.setHeader("Charset", "UTF-8");
				httpGet.setHeader("Cookie", CookieUtils.getCookie());
				httpGet.setHeader("User-Agent", HTTP_CONTENT_USER_AGENT);
				// Set after the fixed headers, and setHeader replaces by name. A key such as
				// "Cookie" or "User-Agent" therefore overrides the default value instead of adding
				// a second header.
				httpGet.setHeader(key, value);
				httpResp = httpclient.execute(httpGet);

			} catch (SSLException e) {
				// A failed handshake is not retried with pinning off.
				throw e;
			}
			if(!tryAgain){
				return httpResp;
			}
		}while(tryAgain);
		return null;
	}

	/**
	 * The one setting for all hosts: when the system property "standin.server" holds a base URL
	 * (e.g. a loopback stand-in), every request goes there with its path and query kept; unset,
	 * the URL stays as written.
	 */
	public static String rewrite(String url) {
		String base = System.getProperty("standin.server");
		int host = url == null ? -1 : url.indexOf("://");
		// A null url, a url without "://", or an empty or unset property returns the input
		// unchanged.
		if (TextUtils.isEmpty(base) || host < 0) {
			return url;
		}
		int path = host + 3;
		while (path < url.length() && "/?#".indexOf(url.charAt(path)) < 0) {
			path++;
		}
		return base + url.substring(path);
	}

	public static String urlEncode(String uri) throws UnsupportedEncodingException {

		LogUtil.d("HttpConnectionFactory", "uri = " + uri);
		String result = null;
		// Spaces are handled first because a space is a single byte, and the loop below would copy
		// it unchanged. The uri must be non-null, or replaceAll throws.
		uri = uri.replaceAll(" ", "%20");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < uri.length(); i++) {
			char ch = uri.charAt(i);
			// The byte count in the platform default charset decides the case. One byte copies the
			// char as is; more bytes mean it is re-encoded as UTF-8. On a UTF-8 default, "中"
			// becomes "%E4%B8%AD".
			byte[] b = String.valueOf(ch).getBytes();
			if (b == null || b.length <= 0) {
				throw new UnsupportedEncodingException();
			}
			if (b.length == 1) {
				buf.append(ch);
			} else {
				String temp = URLEncoder.encode(new String(b), "UTF-8");
				buf.append(temp);
			}
		}
		result = buf.toString();
		return result;
	}
    /**
     * Loaded per instance from the platform default trust store. It is null if the factory cannot
     * be built, and sslSocketFactory passes it straight to SSLContext.init.
     */
    TrustManager[] defaultTrustManagers = platformTrustManagers();

    private static TrustManager[] platformTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA certificates.
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Builds a TLS socket factory over defaultTrustManagers with no client key. It returns null
     * when the TLS context cannot be created or initialised.
     */
    private SSLSocketFactory sslSocketFactory() {
    	SSLSocketFactory ssfFactory =null;
    	SSLContext sc;
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, defaultTrustManagers, new SecureRandom());
	        ssfFactory = sc.getSocketFactory();			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
    	
    	return ssfFactory;
    	
    }
	public HttpClient initHttpClient(String httpUrl , boolean enableCer) throws IOException
	{
		HttpClient httpclient = null;
		boolean tryAgain;
		do {
			tryAgain = false;
			try {
				if (httpUrl.startsWith("https://"))
				{
					// When this flag is set, the javax factory from sslSocketFactory is wrapped in
					// Apache's SSLSocketFactory through its reflected one-argument constructor,
					// with the browser-compatible hostname check.
					if(Config.DBG_TRUST_ALL_CER)
					{
						SSLSocketFactory ssf = sslSocketFactory();
						org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory = null;
						try {
							Class<?> clsf = Class.forName("org.apache.http.conn.ssl.SSLSocketFactory");
							Constructor<?> cons;
							cons = clsf.getConstructor(SSLSocketFactory.class);
							sslSocketFactory = (org.apache.http.conn.ssl.SSLSocketFactory) cons.newInstance(ssf);
						} catch (Exception e) {
							e.printStackTrace();
						} 
						
						sslSocketFactory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
						// Taking the manager from a fresh DefaultHttpClient keeps its default
						// scheme registry; registering "https" again replaces that entry.
						ClientConnectionManager ccm = new DefaultHttpClient().getConnectionManager();
						SchemeRegistry sr = ccm.getSchemeRegistry();
						sr.register(new Scheme("https", sslSocketFactory, 443));
						HttpParams params = new BasicHttpParams();
						params.setParameter("http.connection.timeout", CONN_TIMEOUT);
						params.setParameter("http.socket.timeout", CONN_TIMEOUT);
						httpclient = new DefaultHttpClient(ccm, params);
					}else{
						ClientConnectionManager ccm = new DefaultHttpClient() .getConnectionManager();
						Scheme sch;
						// Only hosts whose name contains the fixed suffix are checked against the
						// one certificate built from CommonConstants.QH_HTTPS_CER_BYTES. Every
						// other HTTPS host uses the default socket factory. A URL without a host
						// makes getHost return null, and the resulting NullPointerException ends
						// as an IOException in the catch below.
						if (enableCer && Uri.parse(httpUrl).getHost().contains(".360.cn")) {
							// 用我们自己早就的证书验证服务端的证书
							CertificateFactory cf;
							Certificate cer;
							cf = CertificateFactory.getInstance("X.509");
							cer = cf.generateCertificate(new ByteArrayInputStream(CommonConstants.QH_HTTPS_CER_BYTES));
							// The "BC" provider must exist on the device; without it this throws
							// and the generic catch fails the request.
							KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
							keyStore.load(null, null);
							// The keystore holds just this entry, so the resulting factory accepts
							// only server chains that lead to this certificate.
							keyStore.setCertificateEntry("trust",cer);
							org.apache.http.conn.ssl.SSLSocketFactory socketFactory = new org.apache.http.conn.ssl.SSLSocketFactory(keyStore);
							sch = new Scheme("https", socketFactory, 443);
						} else {
							sch = new Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443);
						}
						ccm.getSchemeRegistry().register(sch);
						HttpParams params = new BasicHttpParams() ;
						params.setParameter("http.connection.timeout", CONN_TIMEOUT);
						params.setParameter("http.socket.timeout", SO_TIMEOUT);
						httpclient = new DefaultHttpClient(ccm, params) ;						
					}
					
					

				} else {	
					// The plain client starts with library default params; the caller then sets
					// timeouts on them.
					httpclient = new DefaultHttpClient();

				}
			} catch (SSLException e) {
				// An SSL failure while building is not retried with pinning off.
				throw e;
			} catch (Exception e) {
				// A client that can't be built fails the request as an IOException.
				e.printStackTrace();
				throw new IOException(e);
			}
		} while (tryAgain);
		return httpclient;
	}
	
	/**
	 * Uploads one file as a multipart POST. Unlike the other methods, it follows redirects, skips
	 * urlEncode and requests gzip.
	 */
	public HttpResponse createPostImageHttpClientConnection( final String urlString ,String filePath  ,String whichFile) 
			throws SSLHandshakeException ,UnsupportedEncodingException,ClientProtocolException, IOException, TimeoutException {
		HttpResponse resp = null;
		boolean tryAgain;
		boolean enableCer = (Build.VERSION.SDK_INT >= 11) ? true : false;

		do {
			tryAgain = false;
			try {
				final String urlStr = rewrite(urlString);
				HttpClient httpclient  = initHttpClient(urlStr, enableCer);
				HttpParams httpParams = httpclient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, CONN_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParams, CONN_TIMEOUT);
				HttpClientParams.setRedirecting(httpParams, true);
				String apn = HttpHelper.getCurrentApnInUse(mContext);
				HttpHost apnProxy = HttpHelper.getApnProxy(apn);
				if (apnProxy != null) {
					httpParams.setParameter(
							"http.route.default-proxy",
							apnProxy);
				}
				HttpPost httpPost = new HttpPost(urlStr);

				MultipartEntity reqEntity = new MultipartEntity();
				// An empty path, or a path that is not a regular file, sends the multipart body
				// with no part instead of failing.
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.isFile()) {
						// The part name comes from whichFile and its MIME type from the file
						// extension.
						ContentBody cbFile = new FileBody(file, getContentType(filePath));
						reqEntity.addPart(whichFile, cbFile);
					}
				}

				// No Content-Type header is set, so the multipart entity supplies its own, with
				// the boundary.
				httpPost.setHeader("Charset", "UTF-8");
				httpPost.setHeader("Cookie", CookieUtils.getCookie());
				httpPost.setHeader("User-Agent", HTTP_CONTENT_USER_AGENT);
				httpPost.setEntity(reqEntity);
				httpPost.addHeader(HEADER_GZIP);

				resp = httpclient.execute(httpPost);
			} catch (SSLException e) {
				// A failed handshake is not retried with pinning off.
				throw e;
			}
			if (!tryAgain) {
				return resp;
			}

		} while (tryAgain);
		throw new IOException(); 
	}
	/**
	 * Maps the text from the last '.' onward to an image MIME type, case-insensitively. "b.PNG"
	 * gives image/png, and anything other than jpg, jpeg, png or gif, such as ".bmp", falls back
	 * to image/jpeg. The path must contain a '.', since substring(-1) throws. A dot in a directory
	 * name, as in "/a.b/c", yields ".b/c" and so image/jpeg.
	 */
	private String getContentType(String filePath) {
		String tmp = filePath.substring(filePath.lastIndexOf("."));
		String contentType;
		if (".jpeg".equalsIgnoreCase(tmp) || ".jpg".equalsIgnoreCase(tmp)) {
			contentType = "image/jpeg";
		} else if(".png".equalsIgnoreCase(tmp)) {
			contentType = "image/png";
		}else if(".gif".equalsIgnoreCase(tmp)){
			contentType = "image/gif";
		}else {
			contentType = "image/jpeg";
		}
		return contentType;
	}
}
