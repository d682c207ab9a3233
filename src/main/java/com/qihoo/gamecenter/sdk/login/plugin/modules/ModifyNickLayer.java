/*
 * Shows the nickname-editing panel inside the host container activity and hands its outcome back
 * to the caller. run reads orientation, background and SDK-version settings from the launching
 * intent, prepares the window and registers a ShowModifyNickControl, which builds the view tree
 * later in onCreateControl. The panel reports through onModifyResult, which passes its result
 * string to the container's callback and finishes the activity; a permitted back press passes null
 * instead. The inner control reads the outer fields mContainer, mIntent, mInSDKVer and
 * mProtocolVer, so run must complete before the control's lifecycle methods fire.
 */
package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.BindId;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.ModifyNickDialog;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class ModifyNickLayer implements ModuleLayer {
private static final String TAG = "Plugin.ModifyNickLayer";
	
	private Activity mContainer;
	
	private int mProtocolVer;
	
	private String mInSDKVer;
	
	private Intent mIntent;
	
	private LoadResource mLoadResource;
	
	private boolean isFromLogin;
	
	@Override
	public void run(ActivityControlInterface container,int protocolVer,Intent intent) {
		mContainer = (Activity)container;
		mProtocolVer = protocolVer;
		mIntent = intent;
		mInSDKVer = ExtraUtils.getInSdkVer(mIntent);
		mLoadResource = LoadResource.getInstance(mContainer);
		
		isFromLogin = intent.getBooleanExtra("is_from_login", false);
		
		// Records the modify-nickname flag for the current qid as soon as the module starts,
		// before any UI is built.
		ProfileUtils.setModifyNickName(mContainer,CookieUtils.getQid(),true);
		
		LogUtil.d(TAG,"保存数据");
		
		boolean isLandscape = mIntent.getBooleanExtra("screen_orientation", true);
		Utils.setOrientation(isLandscape, mContainer);
		// Window features are requested here because Android accepts them only before content is
		// set, and content is set later in createUI.
		mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        
        LogUtil.d(TAG,"设置横竖屏");
        
        // The extra defaults to true, so the login background drawable is applied only when the
        // caller asks for an opaque background; a null drawable leaves the window background
        // unchanged.
        boolean isBgTransparent = mIntent.getBooleanExtra("login_bg_transparent", true);
   		if(!isBgTransparent){
   			Drawable bg = mLoadResource.getResourceDrawable(Utils.getLoginBack(isLandscape),mInSDKVer);
   			if(bg != null){
   				mContainer.getWindow().setBackgroundDrawable(bg);
   			}
   		}
        LogUtil.d(TAG,"设置透明");
		// If the container is not a ContainerActivity the cast throws, the exception is only
		// printed, and no control is registered.
		try {
			ContainerActivity act = (ContainerActivity)mContainer;
			act.setActivityControl(new ShowModifyNickControl(container));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class ShowModifyNickControl extends BaseActivityControl implements ModifyNickDialog.DlgCallBack {
		private ResizeRelativeLayout mMainLayoutParent;
		private ModifyNickDialog mModifyNickDialog;
		private LinearLayout mMainLayout;
		private ManualLoginProgress mManualLoginProgress;
		
		public ShowModifyNickControl(ActivityControlInterface controlInterface) {
			super(controlInterface);
		}
		
		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			createUI();
		}
		
		/**
		 * When login_show_close_icon is false the back key is ignored entirely and is not passed
		 * to the base class. Otherwise the keyboard is hidden and a null result goes to the
		 * container's callback before it finishes.
		 */
		@Override
		public void onBackPressedControl() {
			// 如果是可以 通过后退键 退出界面,不调用完全退出,只销毁当前
			if(mIntent.getBooleanExtra("login_show_close_icon", true)){
			    
			    Utils.inputMethodHideNotAlways(mContainer);
			    
				if (mContainer != null) {
					ActivityInitInterface act = (ActivityInitInterface) mContainer;
					act.execCallback(null);
					mContainer.finish();
				} else {
					super.onBackPressedControl();
				}
			}
		}
		
		private void createUI(){
			// The root id is the ordinal of BindId.MAIN_LAYOUT_ID, so it changes if that enum's
			// constants are reordered.
			mMainLayoutParent = new ResizeRelativeLayout(mContainer);
			mMainLayoutParent.setId(BindId.MAIN_LAYOUT_ID.ordinal());
			mMainLayoutParent.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			
			//实例化主布局
			RelativeLayout.LayoutParams rlMainLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlMainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mMainLayout = new LinearLayout(mContainer);
			mMainLayout.setLayoutParams(rlMainLayoutParams);
			mMainLayoutParent.addView(mMainLayout);
			// The progress view is created before the dialog so that setManualLoginProgress
			// receives a non-null instance. It is added to the root after mMainLayout, so it draws
			// above the panel.
			mContainer.setContentView(mMainLayoutParent);
			
			// init login progress
			initManualLoginProgress();
			// init the main panel
			initModifyNickNameDialog();
		}
		
		/**
		 * init the main panel of modify nick name
		 */
		private void initModifyNickNameDialog(){
			mModifyNickDialog = new ModifyNickDialog(mContainer,
					mInSDKVer, mIntent, mProtocolVer, this);
			mModifyNickDialog.setManualLoginProgress(mManualLoginProgress);
			ScrollView scrollView = new ScrollView(mContainer);
			android.widget.FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			scrollView.setLayoutParams(frameLayoutParams);
			// The dialog sits in a wrap-content ScrollView so it can scroll when it is taller than
			// the space available.
			scrollView.addView(mModifyNickDialog);
			mMainLayout.addView(scrollView);
		}
		
		/**
		 * init login progress linearlayout
		 */
		private void initManualLoginProgress(){
			// The null check means a repeated call reuses the existing view instead of adding a
			// second one to the root.
			if(mManualLoginProgress == null){
				mManualLoginProgress = new ManualLoginProgress(mContainer,mInSDKVer);
				// Starts hidden and stays hidden until something else shows it.
				mManualLoginProgress.hide();
				mMainLayoutParent.addView(mManualLoginProgress);
			}
		}
		
		/**
		 * Called by ModifyNickDialog with its result. The keyboard is hidden first, then the
		 * result string goes to the container's callback and the activity finishes.
		 */
		@Override
		public void onModifyResult(String result) {
			
			Utils.inputMethodHideNotAlways(mContainer);
			
			if(mContainer != null){
				ActivityInitInterface act = (ActivityInitInterface)mContainer;
				act.execCallback(result);
				mContainer.finish();
			}
		}
	}
	
	
}
