/*
 * Hosts the rapid registration form in the container activity. run reads the orientation extra and
 * registers a RegisterControl. That control's onCreateControl builds the RegisterMainLayout and
 * installs it, wrapped in a ScrollView, as content 320dp wide and centred. Back presses go to the
 * form first and reach the base class only when the form does not consume them.
 */
package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.register.rapid.RegisterMainLayout;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class Register implements ModuleLayer {
	private static final String TAG = "Register";
	private Activity mContainer;
	private Intent mIntent;
	
	private RegisterMainLayout mRegisterMainLayout;
	
	@Override
	public void run(ActivityControlInterface container, int protocolVer, Intent intent) {
		mContainer = (Activity) container;
		mIntent = intent;
		
		// getExtras() is dereferenced directly, so the intent must carry extras; only orientation
		// is applied here, with no window features or background.
		boolean isLandscape = mIntent.getExtras().getBoolean("screen_orientation", true);
		Utils.setOrientation(isLandscape, mContainer);
		
		try {
			ContainerActivity act = (ContainerActivity)mContainer;
			act.setActivityControl(new RegisterControl(container));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Must run before setContentView, which adds mRegisterMainLayout to the scroll view;
	 * onCreateControl calls the two in that order.
	 */
	private void initUI(){
		mRegisterMainLayout = new RegisterMainLayout(mContainer, mIntent);
	}
	
	private void setContentView(){
		ScrollView scrollView = new ScrollView(mContainer);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		scrollView.setLayoutParams(frameLayoutParams);
		scrollView.addView(mRegisterMainLayout);
		
		// These params are passed to setContentView, so the scroll view gets a width of 320dp and
		// is centred in the content frame.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.dip2px(mContainer, 320.0F),FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		mContainer.setContentView(scrollView,lp);
	}
	
	private class RegisterControl extends BaseActivityControl {
		public RegisterControl(ActivityControlInterface controlInterface) {
			super(controlInterface);
		}
		
		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			Register.this.initUI();
			Register.this.setContentView();
		}
		
		@Override
		public void onBackPressedControl() {
			// mRegisterMainLayout is assigned only in onCreateControl, so this relies on creation
			// having happened; a true return means the form handled the key.
			if(mRegisterMainLayout.onBackPressed()){
				return;
			}
			super.onBackPressedControl();
		}
		
		@Override
		public void onPauseControl() {
			super.onPauseControl();
		}
		
		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
		}
	}
}
