/*
 * Form card for changing the nickname. save trims the input and lets LoginUtils.checkNickFrontEnd
 * reject it with a message. It then runs MofifyNickNameTask with a copy of the starting intent
 * that carries "nick_name", showing the shared progress overlay while the task runs. On errno 0
 * the task's JSON, with "nick" added, goes to the DlgCallBack; otherwise its errmsg is shown on
 * the card. setManualLoginProgress must be called before any save, since save uses the overlay
 * directly.
 */
package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.component.FormCard;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.profile.task.MofifyNickNameTask;

import org.json.JSONObject;

/**
 * The nickname screen (function code 12): the nick is checked with LoginUtils.checkNickFrontEnd,
 * then saved with MofifyNickNameTask; a saved nick is answered with that task's JSON plus "nick".
 */
public class ModifyNickDialog extends FormCard {
	/**
	 * Receives only the success JSON string; failures stay on the card.
	 */
	public interface DlgCallBack {
		void onModifyResult(String result);
	}

	private final Intent mIntent;
	private final int mProtocolVer;
	private final DlgCallBack mCallBack;
	private final EditText mNick;
	private ManualLoginProgress mProgress;

	public ModifyNickDialog(Activity activity, String inSDKVer, Intent intent, int protocolVer, DlgCallBack cb) {
		super(activity, inSDKVer);
		mIntent = intent;
		mProtocolVer = protocolVer;
		mCallBack = cb;
		addTitle(Resources.getString(Resources.string.setnick_dlg_title));
		mNick = addField(Resources.getString(Resources.string.modify_nick_empty), false);
		addButton(Resources.getString(Resources.string.profile_btn_save), new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	public void setManualLoginProgress(ManualLoginProgress progress) {
		mProgress = progress;
	}

	private void save() {
		final String nick = mNick.getText().toString().trim();
		String err = LoginUtils.checkNickFrontEnd(nick);
		if (err != null) {
			showError(err);
			return;
		}
		// Clears any earlier error before the request starts.
		showError("");
		mProgress.show(Resources.getString(Resources.string.setnick_dlg_title));
		// A copy, so the added nick does not change the intent kept for later saves.
		Intent intent = new Intent(mIntent);
		intent.putExtra("nick_name", nick);
		new MofifyNickNameTask(mActivity).run(mActivity, mProtocolVer, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				mProgress.hide();
				try {
					JSONObject jo = new JSONObject(data);
					if (jo.optInt("errno", -1) == 0) {
						mCallBack.onModifyResult(jo.put("nick", nick).toString());
						return;
					}
					showError(jo.optString("errmsg"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
