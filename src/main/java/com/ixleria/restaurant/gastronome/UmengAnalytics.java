package com.ixleria.restaurant.gastronome;

import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Wraps Umeng analytics calls behind a lazily created single instance that holds the Activity
 * passed on its first creation. handerEvent dispatches an event id by type to a custom event or a
 * page start or end. relaseShare drops the instance, so the next shareUmengAnalytics call binds to
 * a new Activity.
 */
public class UmengAnalytics {

    public static final int     EventType_EVENT        = 0;            // 自定义事件事件类型
    public static final int     EventType_EVENT_BEGIN  = 1;     // 页面开始
    public static final int     EventType_EVENT_END    = 2;

    private static UmengAnalytics _instance = null;
    public Activity                 context     = null;

    private UmengAnalytics(Activity context)
    {
        this.context = context;
    }

    /**
     * The context is used only on first creation; later calls return the existing instance and
     * ignore their argument until relaseShare clears it.
     */
    public static UmengAnalytics shareUmengAnalytics(Activity context)
    {
        if (_instance == null)
        {
            _instance = new UmengAnalytics(context);
        }
        return _instance;
    }

    public static void relaseShare()
    {
        if (_instance != null)
        {
            _instance = null;
        }
    }

    /*
     * 自定义event
     */
    public void event(String event_id)
    {
    	MobclickAgent.onEvent(context, event_id);	
    }

    /*
     * 页面开始
     */
    public void beginLogPageView(String pageName)
    {
    	MobclickAgent.onPageStart(pageName);	
    }

    /*
     * 页面结束
     */
    public void endLogPageView(String pageName)
    {    
    	MobclickAgent.onPageEnd(pageName);	
    }

    /*
     * 友盟事件接口
     */
    public void handerEvent(String event_id, int event_type)
    {
        Log.d("handerEvenrt", "event_id:" + event_id + "-------event_id :" + event_type);
        // An unknown event_type falls to default and sends nothing.
        switch (event_type)
        {
        case EventType_EVENT: // 自定义事件
            event(event_id);
            break;
        case EventType_EVENT_BEGIN: // 页面开始
            beginLogPageView(event_id);
            break;
        case EventType_EVENT_END: // 页面结束
            endLogPageView(event_id);
            break;
        default:
            break;
        }
    }

}
