/*
 * Shows a prompt dialog view full-screen in the container activity and reports back when it is
 * dismissed with the back key. run applies orientation, window features and an optional opaque
 * background from intent extras, then registers a PromptDlgControl. The control picks OkDlgView
 * when the dlg_type extra is "ok" and PromptDlgView otherwise. A back press sends the string
 * "false" to the container's callback before finishing.
 */
package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.promptdlg.OkDlgView;
import com.qihoo.gamecenter.sdk.login.plugin.promptdlg.PromptDlgView;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class PromptDlgLayer implements ModuleLayer {
	private static final String TAG = "PromptDlgLayer";
	private Activity mContainer;
	private Intent mIntent;

	@Override
	public void run(ActivityControlInterface container, int protocolVer, Intent intent) {
		mContainer = (Activity) container;
		mIntent = intent;
		// 设置横竖屏
		boolean isLandscape = mIntent.getExtras().getBoolean(
				"screen_orientation", true);
		// getExtras() is dereferenced directly above, so the launching intent must carry extras.
		Utils.setOrientation(isLandscape, mContainer);
		// Both features are requested before onCreateControl sets the content, since Android
		// rejects requestWindowFeature after setContentView.
		mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContainer.requestWindowFeature(Window.FEATURE_PROGRESS);
		// 设置背景透明
		boolean isBgTransparent = mIntent.getBooleanExtra(
				"login_bg_transparent", true);
		if (!isBgTransparent) {
			LoadResource lr = LoadResource.getInstance(mContainer);
			// The drawable is loaded with a null version argument rather than an SDK version read
			// from the intent.
			Drawable bg = lr.getResourceDrawable(
					Utils.getLoginBack(isLandscape), null);
			if (bg != null) {
				mContainer.getWindow().setBackgroundDrawable(bg);
			}
		}
		try {
			ContainerActivity act = (ContainerActivity) container;
			act.setActivityControl(new PromptDlgControl(container));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class PromptDlgControl extends BaseActivityControl {
		private View mPromptView;

		public PromptDlgControl(ActivityControlInterface controlInterface) {
			super(controlInterface);
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			String dlgType = mIntent.getStringExtra("dlg_type");
			// The isEmpty check covers a missing extra; any value other than "ok", including null,
			// falls back to PromptDlgView.
			if (!TextUtils.isEmpty(dlgType) && dlgType.equals("ok")) {
				mPromptView = new OkDlgView(mContainer, mIntent);
			} else {
				mPromptView = new PromptDlgView(mContainer, mIntent);
			}
			mContainer.setContentView(mPromptView);
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
		}

		@Override
		public void onPauseControl() {
			super.onPauseControl();
		}

		/**
		 * The base back handling runs first, then "false" is delivered as the result and the
		 * container finishes.
		 */
		@Override
		public void onBackPressedControl() {
			super.onBackPressedControl();
			ActivityInitInterface parent = (ActivityInitInterface) mContainer;
			parent.execCallback("false");
			mContainer.finish();
		}
	}
}
