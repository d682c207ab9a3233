/*
 * Holds one Context for the statistics and push SDK calls. getInstance(Context) creates the
 * singleton, init starts both SDKs and sets the push alias, and handerLevel maps level begin and
 * end events to statistics calls.
 */
package com.ixleria.utils;

import android.content.Context;

import com.qihoo.psdk.QPushAgent;
import com.qihoo.stat.QHStatDo;

public class QihooTools{
	private Context _context;
	private static QihooTools _instanse;
	public static final int EventType_LEVEL = 0;
	public static final int EventType_LEVEL_BEGIN = 1;
	public static final int EventType_LEVEL_END = 2;
	
	public static QihooTools getInstance(Context context){
		// The context is kept only from the first call, and contexts passed on later calls are
		// ignored.
		if(_instanse == null)
			_instanse = new QihooTools(context);
		return _instanse;	
	}
	
	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static QihooTools getInstance(){
		if(_instanse == null){
			return null;
		}else{
			return _instanse;
		}
	}
	
	private QihooTools(Context context){
		_context = context;
	}
	
	/**
	 * 初始化360统计和推送
	 */
	public void init(){
		QHStatDo.init(_context);
		QPushAgent.init(_context);
        QPushAgent.setAlias(_context, "all");
	}
	
	/**
	 * 360统计应用退出
	 */
	public void onExit(){
		QHStatDo.OnExit();
	}
	
	/**
	 *	处理360数据统计事件 
	 */
	public void handerLevel(String event_id, int event_type){
		switch (event_type) {
		// Plain level events are accepted but record nothing.
		case EventType_LEVEL:
			break;
		case EventType_LEVEL_BEGIN:
			QHStatDo.startLevel(event_id);
			break;
		case EventType_LEVEL_END:
			QHStatDo.finishLevel(event_id);
			break;
		default:
			break;
		}
	}
}
