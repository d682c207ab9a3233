/*
 * Holds one parsed server reply; errno starts at -1, and getServerRet prefers the json text, then
 * decoded, then org.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import org.json.JSONObject;

public class ServerRetParseRes {
	public int errno;
	public JSONObject json;
	public String decoded;
	public String org;
	
	public ServerRetParseRes() {
		this.errno = -1;
		this.json = null;
		this.decoded = null;
		this.org = null;
	}
	
	public String getServerRet() {
		return json != null ? json.toString() : (decoded != null ? decoded : org);
	}
}
