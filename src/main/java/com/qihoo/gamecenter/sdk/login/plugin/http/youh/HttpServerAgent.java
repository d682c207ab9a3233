/*
 * Contract for a request layer that hands back response bodies as strings: form POST, file upload,
 * GET with or without an extra argument, a login request with a flag, a verify-image request, and
 * a file download reporting success.
 */
package com.qihoo.gamecenter.sdk.login.plugin.http.youh;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 功能描述: 网络请求代理接口
 */
public interface HttpServerAgent {
	public String doPostHttpResp(final ArrayList<NameValuePair> nameValues,final String urlString);
	public String doPostImage(final String url, String filePath, String fileKey);
	public boolean doDownloadFile(String url, String path);
	
	public String doGetHttpResp(String url);
	
	public String doGetHttpResp(String params,String url);

	public String doGetLoginInfo(final ArrayList<NameValuePair> nameValues, String url, int flag);
	
	public String doGetVerifyBitmap(String url,String tag);
}
