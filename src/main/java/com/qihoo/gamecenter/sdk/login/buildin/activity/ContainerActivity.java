/*
 * Lets a module take over this activity's lifecycle. onCreate has DispatcherImpl pick the module,
 * which can install its own control through setActivityControl, and only then starts the
 * onCreateControl chain. The overridden callbacks call mControl, and the *Control methods here are
 * the way back to the Activity's own implementations. A control that forwards, as
 * BaseActivityControl does, therefore ends up here. The caller's callback is stored in
 * ActivityCallbackManager under the callback id.
 */
package com.qihoo.gamecenter.sdk.login.buildin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.login.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.DispatcherImpl;

/**
 * The plug-in's own container (declared in the app's manifest). It reads function_code and
 * callback_id, lets DispatcherImpl pick the module before any content view exists, and routes its
 * lifecycle through the control the module sets. Results go to the caller's callback once; a
 * screen that closes without one answers null.
 */
public class ContainerActivity extends Activity implements ActivityControlInterface, ActivityInitInterface {

	/**
	 * Starts as the activity itself, so until a module installs a control every call goes straight
	 * to the super methods.
	 */
	private ActivityControlInterface mControl = this;
	private long mCallbackId;

	public void setActivityControl(ActivityControlInterface control) {
		// A null argument restores the activity as its own control instead of leaving a null that
		// the next lifecycle call would use.
		mControl = control != null ? control : this;
	}

	public void execCallback(String msg) {
		// removeCallback takes the entry out, so only the first call for an id reaches the caller.
		// Later calls, including the null sent from onDestroy, find nothing.
		IDispatcherCallback cb = ActivityCallbackManager.removeCallback(mCallbackId);
		if (cb != null) {
			cb.onFinished(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A missing extra gives 0, and that id is what execCallback looks up.
		mCallbackId = intent.getLongExtra("callback_id", 0L);
		// Must run before onCreateControl, so that a control the module installs also receives
		// onCreate.
		new DispatcherImpl().dispatch(this, 1, intent.getIntExtra("function_code", 0), intent);
		// The chain has to end in super.onCreate, as Android requires. If a control neither
		// forwards nor calls onCreateControl here, the activity fails with
		// SuperNotCalledException. onResume, onPause and onDestroy below follow the same rule.
		mControl.onCreateControl(savedInstanceState);
	}

	@Override
	protected void onResume() {
		mControl.onResumeControl();
	}

	@Override
	protected void onPause() {
		mControl.onPauseControl();
	}

	@Override
	protected void onDestroy() {
		mControl.onDestroyControl();
		// Runs after the control's destroy. If the module already sent a result this does nothing;
		// otherwise the caller receives null.
		execCallback(null);
	}

	@Override
	public void onBackPressed() {
		// On the default path this reaches Activity.onBackPressed, which finishes the activity and
		// so leads to the null result sent from onDestroy.
		mControl.onBackPressedControl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The default path ends in onActivityResultControl below, which calls the Activity's own
		// handling.
		mControl.onActivityResultControl(requestCode, resultCode, data);
	}

	/**
	 * Each method from here on calls the matching Activity super method. A control calls these to
	 * get the default behaviour, because it cannot call super on the activity itself.
	 */
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
	}

	public void onAttachedToWindowControl() {
		super.onAttachedToWindow();
	}

	public void onBackPressedControl() {
		super.onBackPressed();
	}

	public void onChildTitleChangedControl(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}

	public void onConfigurationChangedControl(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onContentChangedControl() {
		super.onContentChanged();
	}

	public boolean onContextItemSelectedControl(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public void onContextMenuClosedControl(Menu menu) {
		super.onContextMenuClosed(menu);
	}

	public void onCreateContextMenuControl(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Default end of the chain that onCreate starts. Reaching it satisfies Android's
	 * super.onCreate requirement.
	 */
	public void onCreateControl(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public CharSequence onCreateDescriptionControl() {
		return super.onCreateDescription();
	}

	public Dialog onCreateDialogControl(int id) {
		return super.onCreateDialog(id);
	}

	public boolean onCreateOptionsMenuControl(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	public View onCreatePanelViewControl(int featureId) {
		return super.onCreatePanelView(featureId);
	}

	public boolean onCreateThumbnailControl(Bitmap bitmap, Canvas canvas) {
		return super.onCreateThumbnail(bitmap, canvas);
	}

	public View onCreateViewControl(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Default end of onDestroy. The callback flush in onDestroy runs only after this returns.
	 */
	public void onDestroyControl() {
		super.onDestroy();
	}

	public void onDetachedFromWindowControl() {
		super.onDetachedFromWindow();
	}

	public boolean onKeyDownControl(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyLongPressControl(int keyCode, KeyEvent keyEvent) {
		return super.onKeyLongPress(keyCode, keyEvent);
	}

	public boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	public boolean onKeyUpControl(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	public void onLowMemoryControl() {
		super.onLowMemory();
	}

	public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	public boolean onMenuOpenedControl(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	}

	public void onNewIntentControl(Intent intent) {
		super.onNewIntent(intent);
	}

	public boolean onOptionsItemSelectedControl(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void onOptionsMenuClosedControl(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	public void onPanelClosedControl(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	/**
	 * Default end of onPause, which Android also requires to reach super.
	 */
	public void onPauseControl() {
		super.onPause();
	}

	public void onPostCreateControl(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	public void onPostResumeControl() {
		super.onPostResume();
	}

	public void onPrepareDialogControl(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	public boolean onPrepareOptionsMenuControl(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onPreparePanelControl(int featureId, View view, Menu menu) {
		return super.onPreparePanel(featureId, view, menu);
	}

	public void onRestartControl() {
		super.onRestart();
	}

	public void onRestoreInstanceStateControl(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Default end of onResume, which Android also requires to reach super.
	 */
	public void onResumeControl() {
		super.onResume();
	}

	public Object onRetainNonConfigurationInstanceControl() {
		return super.onRetainNonConfigurationInstance();
	}

	public void onSaveInstanceStateControl(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public boolean onSearchRequestedControl() {
		return super.onSearchRequested();
	}

	public void onStartControl() {
		super.onStart();
	}

	public void onStopControl() {
		super.onStop();
	}

	public void onTitleChangedControl(CharSequence title, int color) {
		super.onTitleChanged(title, color);
	}

	public boolean onTouchEventControl(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public boolean onTrackballEventControl(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	public void onUserInteractionControl() {
		super.onUserInteraction();
	}

	public void onUserLeaveHintControl() {
		super.onUserLeaveHint();
	}

	public void onWindowAttributesChangedControl(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	public void onWindowFocusChangedControl(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * A query rather than a callback, routed the same way and returning the Activity's own value.
	 */
	public boolean hasWindowFocusControl() {
		return super.hasWindowFocus();
	}

	public boolean dispatchKeyEventControl(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	public boolean dispatchTouchEventControl(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	public int getRequestedOrientationControl() {
		return super.getRequestedOrientation();
	}

	public void overridePendingTransitionControl(int inAnim, int outAnim) {
		super.overridePendingTransition(inAnim, outAnim);
	}
}
