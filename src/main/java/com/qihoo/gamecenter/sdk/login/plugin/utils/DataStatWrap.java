/*
 * Static wrapper that logs each call and then forwards statistics setup and event reporting to
 * QHStatDo, passing the context, event id and extras map through unchanged.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;

import com.qihoo.stat.QHStatDo;

import java.util.Map;

public class DataStatWrap {

	private static final String TAG = "Login.DataStatWrap";

	//数据统计类
	private static final String DATA_STAT_CLS_NAME = "com.qihoo.stat.QHStatDo";
	//数据统计类里面的初始化方法
	private static final String INIT_METHOD_NAME = "init";
	//数据统计类里面的事件方法
	private static final String EVENT_METHOD_NAME = "event";

	public static void init(Context context) {
		LogUtil.d(TAG, "init entry!");
		QHStatDo.init(context);
	}
	
	public static void event(String eventId, Map<?, ?> extras) {
		LogUtil.d(TAG, "event entry!", eventId, extras);
		QHStatDo.event(eventId, extras);
	}
}
