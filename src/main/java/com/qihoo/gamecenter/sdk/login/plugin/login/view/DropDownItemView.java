/*
 * Builds one drop-down row once in the constructor: a 16dp mark, the name and a 16dp delete icon.
 * updateUi then fills the row for one name. updateUi can be called again on the same row, because
 * it replaces the text, the mark and the delete handler each time.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

/**
 * One row of the saved-account drop-down: a mark when it is the selected name, the name, and a
 * delete icon.
 */
public class DropDownItemView extends LinearLayout {

	/**
	 * Receives the row's name when its delete icon is tapped; the list owner removes it.
	 */
	public interface DeleteUserListener {
		void onDeleteUser(String userName);
	}

	private final ImageView mSelected;
	private final TextView mName;
	private final ImageView mDelete;

	public DropDownItemView(Context context, String inSDKVer) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = Utils.dip2px(context, 8);
		setPadding(pad, pad, pad, pad);
		LoadResource res = LoadResource.getInstance(context);
		int icon = Utils.dip2px(context, 16);
		mSelected = new ImageView(context);
		res.loadImageView(mSelected, "select_o.png", inSDKVer);
		addView(mSelected, new LayoutParams(icon, icon));
		mName = new TextView(context);
		mName.setTextColor(Color.BLACK);
		mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		mName.setPadding(pad, 0, pad, 0);
		// Width 0 with weight 1 lets the name fill the space left between the two fixed icons.
		addView(mName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mDelete = new ImageView(context);
		res.loadImageView(mDelete, "del.png", inSDKVer);
		addView(mDelete, new LayoutParams(icon, icon));
	}

	public void updateUi(final String userName, String selectedUserName, final DeleteUserListener l) {
		mName.setText(userName);
		// INVISIBLE keeps the mark's 16dp space, so names line up whether or not they are
		// selected. userName must not be null; a null selectedUserName just leaves the mark
		// hidden.
		mSelected.setVisibility(userName.equals(selectedUserName) ? VISIBLE : INVISIBLE);
		// Replaced on each call, so a reused row deletes the name it now shows. With a null
		// listener a tap does nothing.
		mDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (l != null) {
					l.onDeleteUser(userName);
				}
			}
		});
	}
}
