/*
 * Sends an SMS verification code to a phone number and reports the outcome as a JSON string
 * through the callback given to run. The number and its registered flag are fixed at construction.
 * run first validates the number with checkPhone and, on failure, finishes with that error JSON
 * without contacting SmsCodeFetcher. Otherwise it passes the number, whether it matches the
 * device's own number, and the registered flag to SmsCodeFetcher, and rewrites any error message
 * in the reply before forwarding it.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.api.LoginParam;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.SmsCodeFetchListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.SmsCodeFetcher;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import org.json.JSONObject;

public class SendSmsCode2PhoneTask implements ExecutorLayer {
    private final static String TAG = "Plugin.SendSmsCode2PhoneTask"; 
	private String mPhone = null;
	private boolean mPhoneRegisted = false;
	private Context mContext = null;
	private Intent mIntent = null;
	private IDispatcherCallback mCallback = null;

	public SendSmsCode2PhoneTask(String phone, boolean phoneRegisted) {
		mPhone = phone;
		mPhoneRegisted = phoneRegisted;
	}

	@Override
	public void run(Context context, int pluginver, Intent intent,
			IDispatcherCallback callback) {
		mContext = context;
		mIntent = intent;
		// A null intent is replaced by an empty one, so mIntent is never null once run has
		// started.
		if (null == mIntent) {
			mIntent = new Intent();
		}
		mCallback = callback;
		
		boolean isLocalPhone = false;
		//是否为本机手机号
		final String localPhone = Utils.getLocalPhoneNumber(mContext);
		// isLocalPhone is true only when the device reports a non-empty number equal to mPhone; an
		// unreadable local number counts as a different phone.
		if (!TextUtils.isEmpty(localPhone) && localPhone.equals(mPhone))
		    isLocalPhone = true;
		ErrorInfo info = checkPhone(mPhone);
		// checkPhone returns the no-argument ErrorInfo when every check passes, so a nonzero errno
		// here is a local validation failure and no fetch is attempted.
		if (info.errno != 0) {
			if(mCallback != null){
				mCallback.onFinished(info.toJsonString());
			}
			return;
		}
		SmsCodeFetcher codefetcher = new SmsCodeFetcher(mContext, null);
		codefetcher.fetchSmsCode(mPhone, isLocalPhone, mPhoneRegisted, new SmsCodeFetchListener() {
			
			@Override
			public void onSmsCodeFetched(String result) {
				//如果错误就需要返回具体错误信息
				try{
				    JSONObject jo = new JSONObject(result);
				    // A reply without errno is read as -1 and handled as an error; a reply with
				    // errno 0 is passed on as the original string, unmodified.
				    int errno = jo.optInt("errno", -1);
				    if(errno != 0){
				        String err = jo.optString("errmsg", "");
				        // Code 1106 always gets the bound-phone-in-use resource text, overriding
				        // the server's errmsg; other errors keep the server text unless it is
				        // empty.
				        if (1106 == errno){
				            err = Resources.getString(Resources.string.serverret_phonenum_bind_phonenum_has_used);
				        } else if (TextUtils.isEmpty(err)){
				            err = Resources.getString(Resources.string.verify_phone_number_wrong);
				        }
				        jo.put("errmsg", err);
				        result = jo.toString();
				    }
				}catch(Exception e){
				    e.printStackTrace();
				}
				
				if(mCallback != null){
					mCallback.onFinished(result);
				}
			}
		});
	}
	
    /**
     * Checks run in a fixed order and the first failure wins: empty, then Utils.isNumeric, then
     * exactly 11 characters, then Utils.isMobilePhoneNumber. For example, a ten-digit string
     * accepted by isNumeric stops at the length check with LOCALERROR_PHONE_LEN.
     */
    ErrorInfo checkPhone(String phone){
        ErrorInfo info = new ErrorInfo();
        
        LogUtil.d(TAG, "checkPhone Entry phone = ", phone);

        if(TextUtils.isEmpty(phone)){
            info = new ErrorInfo(LoginParam.LOCALERROR_PHONE_EMPTY, Resources.getString(Resources.string.error_empty_phone_number));
        }else if(!Utils.isNumeric(phone)){
            info = new ErrorInfo(LoginParam.LOCALERROR_PHONE_INVALID, Resources.getString(Resources.string.error_invaid_phone_number));
        }else if(phone.length() != 11){
            info = new ErrorInfo(LoginParam.LOCALERROR_PHONE_LEN, Resources.getString(Resources.string.error_invaid_phone_number_len));
        }else{
            if(!Utils.isMobilePhoneNumber(phone)){
                info = new ErrorInfo(LoginParam.LOCALERROR_PHONE_INVALID, Resources.getString(Resources.string.error_invaid_phone_number));
            }
        }
        
        
        return info;
    }
}
