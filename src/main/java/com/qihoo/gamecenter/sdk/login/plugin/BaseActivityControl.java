/*
 * Wraps an ActivityControlInterface and passes every call, with its arguments and return value
 * unchanged, to that target. Module controls extend it and override only what they change; calling
 * super from an override reaches the target, normally the container, whose *Control method runs
 * the Activity default. The target is typed as the interface, so one control can wrap another,
 * forming a chain that ends at the container. The target, fixed at construction, is the only state
 * it keeps.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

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

import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;

/**
 * A module's control over the container: every method goes on to the wrapped container, so a
 * subclass that overrides one and calls super gets the container's default (the Activity's own
 * behaviour). The wrapped reference is private: the modules' inner controls use their outer
 * module's own mContainer.
 */
public class BaseActivityControl implements ActivityControlInterface {

	/**
	 * Final, so a control forwards to the same target for its whole life.
	 */
	private final ActivityControlInterface mTarget;

	public BaseActivityControl(ActivityControlInterface container) {
		mTarget = container;
	}

	/**
	 * Override this to handle results of activities the module starts. Calling super keeps the
	 * Activity's own handling.
	 */
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		mTarget.onActivityResultControl(requestCode, resultCode, data);
	}

	public void onApplyThemeResourceControl(Resources.Theme arg0, int arg1, boolean arg2) {
		mTarget.onApplyThemeResourceControl(arg0, arg1, arg2);
	}

	public void onAttachedToWindowControl() {
		mTarget.onAttachedToWindowControl();
	}

	/**
	 * With the container as target this reaches Activity.onBackPressed, which finishes the screen.
	 * An override that skips super keeps the screen open.
	 */
	public void onBackPressedControl() {
		mTarget.onBackPressedControl();
	}

	public void onChildTitleChangedControl(Activity arg0, CharSequence arg1) {
		mTarget.onChildTitleChangedControl(arg0, arg1);
	}

	public void onConfigurationChangedControl(Configuration newConfig) {
		mTarget.onConfigurationChangedControl(newConfig);
	}

	public void onContentChangedControl() {
		mTarget.onContentChangedControl();
	}

	/**
	 * Boolean results come back untouched, so a true from the target still means the item was
	 * handled.
	 */
	public boolean onContextItemSelectedControl(MenuItem item) {
		return mTarget.onContextItemSelectedControl(item);
	}

	public void onContextMenuClosedControl(Menu menu) {
		mTarget.onContextMenuClosedControl(menu);
	}

	public void onCreateContextMenuControl(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		mTarget.onCreateContextMenuControl(menu, v, menuInfo);
	}

	/**
	 * The bundle reaches the container's onCreateControl and so Activity.onCreate. An override
	 * must call super, or the activity fails to start.
	 */
	public void onCreateControl(Bundle outState) {
		mTarget.onCreateControl(outState);
	}

	public CharSequence onCreateDescriptionControl() {
		return mTarget.onCreateDescriptionControl();
	}

	public Dialog onCreateDialogControl(int id) {
		return mTarget.onCreateDialogControl(id);
	}

	public boolean onCreateOptionsMenuControl(Menu menu) {
		return mTarget.onCreateOptionsMenuControl(menu);
	}

	public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
		return mTarget.onCreatePanelMenuControl(featureId, menu);
	}

	public View onCreatePanelViewControl(int featureId) {
		return mTarget.onCreatePanelViewControl(featureId);
	}

	public boolean onCreateThumbnailControl(Bitmap bitmap, Canvas canvas) {
		return mTarget.onCreateThumbnailControl(bitmap, canvas);
	}

	public View onCreateViewControl(String arg0, Context context, AttributeSet attrs) {
		return mTarget.onCreateViewControl(arg0, context, attrs);
	}

	/**
	 * An override that skips super leaves Activity.onDestroy uncalled, which Android rejects.
	 */
	public void onDestroyControl() {
		mTarget.onDestroyControl();
	}

	public void onDetachedFromWindowControl() {
		mTarget.onDetachedFromWindowControl();
	}

	/**
	 * An override that returns true without calling super consumes the key, so the Activity
	 * default never sees it.
	 */
	public boolean onKeyDownControl(int keyCode, KeyEvent event) {
		return mTarget.onKeyDownControl(keyCode, event);
	}

	public boolean onKeyLongPressControl(int keyCode, KeyEvent keyEvent) {
		return mTarget.onKeyLongPressControl(keyCode, keyEvent);
	}

	public boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event) {
		return mTarget.onKeyMultipleControl(keyCode, repeatCount, event);
	}

	public boolean onKeyUpControl(int keyCode, KeyEvent event) {
		return mTarget.onKeyUpControl(keyCode, event);
	}

	public void onLowMemoryControl() {
		mTarget.onLowMemoryControl();
	}

	public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
		return mTarget.onMenuItemSelectedControl(featureId, item);
	}

	public boolean onMenuOpenedControl(int featureId, Menu menu) {
		return mTarget.onMenuOpenedControl(featureId, menu);
	}

	public void onNewIntentControl(Intent intent) {
		mTarget.onNewIntentControl(intent);
	}

	public boolean onOptionsItemSelectedControl(MenuItem item) {
		return mTarget.onOptionsItemSelectedControl(item);
	}

	public void onOptionsMenuClosedControl(Menu menu) {
		mTarget.onOptionsMenuClosedControl(menu);
	}

	public void onPanelClosedControl(int featureId, Menu menu) {
		mTarget.onPanelClosedControl(featureId, menu);
	}

	/**
	 * Like onCreate and onDestroy, this must reach super for the Activity to accept the pause.
	 */
	public void onPauseControl() {
		mTarget.onPauseControl();
	}

	public void onPostCreateControl(Bundle arg0) {
		mTarget.onPostCreateControl(arg0);
	}

	public void onPostResumeControl() {
		mTarget.onPostResumeControl();
	}

	public void onPrepareDialogControl(int id, Dialog dialog) {
		mTarget.onPrepareDialogControl(id, dialog);
	}

	public boolean onPrepareOptionsMenuControl(Menu menu) {
		return mTarget.onPrepareOptionsMenuControl(menu);
	}

	public boolean onPreparePanelControl(int featureId, View view, Menu menu) {
		return mTarget.onPreparePanelControl(featureId, view, menu);
	}

	public void onRestartControl() {
		mTarget.onRestartControl();
	}

	public void onRestoreInstanceStateControl(Bundle savedInstanceState) {
		mTarget.onRestoreInstanceStateControl(savedInstanceState);
	}

	/**
	 * Must reach super for the same reason as onPauseControl.
	 */
	public void onResumeControl() {
		mTarget.onResumeControl();
	}

	/**
	 * Whatever the target returns, null included, is returned here as is.
	 */
	public Object onRetainNonConfigurationInstanceControl() {
		return mTarget.onRetainNonConfigurationInstanceControl();
	}

	public void onSaveInstanceStateControl(Bundle outState) {
		mTarget.onSaveInstanceStateControl(outState);
	}

	public boolean onSearchRequestedControl() {
		return mTarget.onSearchRequestedControl();
	}

	public void onStartControl() {
		mTarget.onStartControl();
	}

	public void onStopControl() {
		mTarget.onStopControl();
	}

	public void onTitleChangedControl(CharSequence arg0, int arg1) {
		mTarget.onTitleChangedControl(arg0, arg1);
	}

	public boolean onTouchEventControl(MotionEvent event) {
		return mTarget.onTouchEventControl(event);
	}

	public boolean onTrackballEventControl(MotionEvent event) {
		return mTarget.onTrackballEventControl(event);
	}

	public void onUserInteractionControl() {
		mTarget.onUserInteractionControl();
	}

	public void onUserLeaveHintControl() {
		mTarget.onUserLeaveHintControl();
	}

	public void onWindowAttributesChangedControl(WindowManager.LayoutParams params) {
		mTarget.onWindowAttributesChangedControl(params);
	}

	public void onWindowFocusChangedControl(boolean hasFocus) {
		mTarget.onWindowFocusChangedControl(hasFocus);
	}

	public boolean hasWindowFocusControl() {
		return mTarget.hasWindowFocusControl();
	}

	/**
	 * This is the first stage of key delivery, so an override that skips super stops keys before
	 * onKeyDownControl.
	 */
	public boolean dispatchKeyEventControl(KeyEvent event) {
		return mTarget.dispatchKeyEventControl(event);
	}

	public boolean dispatchTouchEventControl(MotionEvent event) {
		return mTarget.dispatchTouchEventControl(event);
	}

	/**
	 * A read-only query, forwarded with no change.
	 */
	public int getRequestedOrientationControl() {
		return mTarget.getRequestedOrientationControl();
	}

	/**
	 * Forwarded as is, so the animations apply to the container's next transition.
	 */
	public void overridePendingTransitionControl(int inAnim, int outAnim) {
		mTarget.overridePendingTransitionControl(inAnim, outAnim);
	}
}
