/*
 * Completes an offline-mode login request at once without showing any UI. run registers an
 * OfflineLoginControl with the container. Its onCreateControl posts finishTask, which sends a
 * fixed JSON result to the container's callback, marks the cookie state offline and closes the
 * activity. A function_code extra of 4 is answered with a not-supported result instead, and the
 * offline flag is left unset.
 */
package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class OfflineLoginLayer implements ModuleLayer {
    private static final String TAG = "Plugin.OfflineLoginLayer";
 // 离线模式直接返回登录成功，state字段随便填就行
	private static final String OFFLINE_LOGIN_RES = "{\"data\":{\"mode\":\"offline\", \"state\":\"test_state111\",\"code\":\"\"},\"errno\":0}";
	
	private Intent mIntent = null;
	
	@Override
	public void run(ActivityControlInterface container, int protocolVer,
			Intent intent) {
		mIntent = intent;
		
		LogUtil.d(TAG, "run entry!");
		
		Activity aContainer = (Activity)container;
		try{
			ContainerActivity act = (ContainerActivity)aContainer;
			act.setActivityControl(new OfflineLoginControl(container));
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private class OfflineLoginControl extends BaseActivityControl{
        private static final String TAG = "Plugin.OfflineLoginControl";
		Activity mContainer;

		public OfflineLoginControl(ActivityControlInterface ctrlInterface) {
			super(ctrlInterface);
			mContainer = (Activity)ctrlInterface;
		}
		
		@Override
		public void onCreateControl(Bundle savedInstanceState) {
		    LogUtil.d(TAG, "onCreateControl Entry!");
			super.onCreateControl(savedInstanceState);
			
			// Posting with zero delay defers finishTask until the current message, including
			// onCreateControl, has finished. The activity is therefore not finished during its own
			// creation.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finishTask();
				}
			}, 0);
		}
		
		private void finishTask(){
			String result = OFFLINE_LOGIN_RES;
			
			boolean bLogined = true;
			
			// A null intent, or a missing extra that defaults to -1, keeps the offline success
			// result.
			if (null != mIntent) {
			    int funcCode = mIntent.getIntExtra("function_code", -1);
			    if ( 4 == funcCode ) {
			        result = Utils.getJsonData(0, "not support in offline mode");
			        bLogined = false;
			    }
			}
			
			// Only a successful offline result sets the offline flag in CookieUtils.
			if (bLogined) {
			    CookieUtils.setOffline(true);
			}
			
			ActivityInitInterface parent = (ActivityInitInterface)mContainer;
			parent.execCallback(result);
			mContainer.finish();
		}
	}
	
}
