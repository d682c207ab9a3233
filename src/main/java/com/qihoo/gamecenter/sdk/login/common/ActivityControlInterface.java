/*
 * Declares a Control counterpart for Activity lifecycle, input, menu, dialog, panel and window
 * callbacks, plus a few Activity queries, each taking the same parameters as the matching Activity
 * method. An implementation can thus receive a host Activity's events through this interface
 * alone. DispatcherImpl casts the ActivityControlInterface it receives to Activity, so objects
 * handed to it must be Activity subclasses as well.
 */
package com.qihoo.gamecenter.sdk.login.common;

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

/**
 * <pre>
 * 对Activity的各种方法进行封装
 * </pre>
 */
public interface ActivityControlInterface {

	/**
	 * Receives the request code, result code and result Intent in the order
	 * Activity.onActivityResult uses.
	 */
	void onActivityResultControl(int requestCode, int resultCode, Intent data);

	void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first);

	void onAttachedToWindowControl();

	void onBackPressedControl();

	void onChildTitleChangedControl(Activity childActivity, CharSequence title);

	void onConfigurationChangedControl(Configuration newConfig);

	void onContentChangedControl();

	boolean onContextItemSelectedControl(MenuItem item);

	void onContextMenuClosedControl(Menu menu);

	void onCreateContextMenuControl(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo);

	/**
	 * Mirrors Activity.onCreate's Bundle parameter, which Android sets to null when there is no
	 * saved state.
	 */
	void onCreateControl(Bundle savedInstanceState);

	CharSequence onCreateDescriptionControl();

	Dialog onCreateDialogControl(int id);

	boolean onCreateOptionsMenuControl(Menu menu);

	boolean onCreatePanelMenuControl(int featureId, Menu menu);

	View onCreatePanelViewControl(int featureId);

	boolean onCreateThumbnailControl(Bitmap bitmap, Canvas canvas);

	View onCreateViewControl(String name, Context context, AttributeSet attrs);

	void onDestroyControl();

	void onDetachedFromWindowControl();

	boolean onKeyDownControl(int keyCode, KeyEvent event);

	boolean onKeyLongPressControl(int keyCode, KeyEvent keyEvent);

	boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event);

	boolean onKeyUpControl(int keyCode, KeyEvent event);

	void onLowMemoryControl();

	boolean onMenuItemSelectedControl(int featureId, MenuItem item);

	boolean onMenuOpenedControl(int featureId, Menu menu);

	void onNewIntentControl(Intent intent);

	boolean onOptionsItemSelectedControl(MenuItem item);

	void onOptionsMenuClosedControl(Menu menu);

	void onPanelClosedControl(int featureId, Menu menu);

	void onPauseControl();

	void onPostCreateControl(Bundle savedInstanceState);

	void onPostResumeControl();

	void onPrepareDialogControl(int id, Dialog dialog);

	boolean onPrepareOptionsMenuControl(Menu menu);

	boolean onPreparePanelControl(int featureId, View view, Menu menu);

	void onRestartControl();

	void onRestoreInstanceStateControl(Bundle savedInstanceState);

	void onResumeControl();

	/**
	 * Returns a plain Object, like Activity.onRetainNonConfigurationInstance, so any state carried
	 * across a configuration change is untyped here.
	 */
	Object onRetainNonConfigurationInstanceControl();

	void onSaveInstanceStateControl(Bundle outState);

	boolean onSearchRequestedControl();

	void onStartControl();

	void onStopControl();

	void onTitleChangedControl(CharSequence title, int color);

	boolean onTouchEventControl(MotionEvent event);

	boolean onTrackballEventControl(MotionEvent event);

	void onUserInteractionControl();

	void onUserLeaveHintControl();

	void onWindowAttributesChangedControl(WindowManager.LayoutParams params);

	void onWindowFocusChangedControl(boolean hasFocus);

	/**
	 * Queries rather than callbacks start here: these last methods mirror Activity.hasWindowFocus,
	 * dispatchKeyEvent, dispatchTouchEvent, getRequestedOrientation and overridePendingTransition.
	 */
	boolean hasWindowFocusControl();

	boolean dispatchKeyEventControl(KeyEvent event);

	boolean dispatchTouchEventControl(MotionEvent event);

	int getRequestedOrientationControl();

	/**
	 * Takes the enter and exit animation resource ids in that order, as
	 * Activity.overridePendingTransition does.
	 */
	void overridePendingTransitionControl(int inAnim, int outAnim);

}
