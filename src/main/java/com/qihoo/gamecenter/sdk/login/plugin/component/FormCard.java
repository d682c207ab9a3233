package com.qihoo.gamecenter.sdk.login.plugin.component;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

/**
 * A 320dp dialog card in the look of OkDlgView (dialog_bg, orange title): texts, input fields,
 * buttons and one error line, stacked. The register, bind and profile screens build on it.
 */
public class FormCard extends LinearLayout {
	protected final Activity mActivity;
	protected final String mInSDKVer;
	/**
	 * Created by the first showError, so it sits below whatever was added before that call.
	 */
	private TextView mError;

	public FormCard(Activity activity, String inSDKVer) {
		super(activity);
		mActivity = activity;
		mInSDKVer = inSDKVer;
		setOrientation(VERTICAL);
		// 14dp on every side, converted to pixels for this screen's density.
		int pad = dp(14);
		setPadding(pad, pad, pad, pad);
		// Fixed at 320dp wide, with height following the content. A parent may replace these
		// params, as AutoLoginProgress does to centre itself.
		setLayoutParams(new ViewGroup.LayoutParams(dp(320), ViewGroup.LayoutParams.WRAP_CONTENT));
		setBackgroundDrawable(LoadResource.getInstance(activity).getResourceDrawable("dialog_bg.9.png", inSDKVer));
	}

	protected int dp(float v) {
		return Utils.dip2px(mActivity, v);
	}

	protected TextView addText(CharSequence text) {
		TextView tv = new TextView(mActivity);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		tv.setText(text);
		addView(tv);
		return tv;
	}

	/**
	 * Built through addText, so a subclass that overrides addText changes titles too.
	 */
	protected TextView addTitle(String text) {
		TextView tv = addText(text);
		tv.setTextColor(Color.parseColor("#ff7f16"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		return tv;
	}

	/**
	 * When password is false the EditText keeps its default input type; callers set another one,
	 * as the code field does.
	 */
	protected EditText addField(String hint, boolean password) {
		EditText et = new EditText(mActivity);
		et.setHint(hint);
		et.setSingleLine(true);
		if (password) {
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		addView(et, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return et;
	}

	protected Button addButton(String text, View.OnClickListener l) {
		Button btn = new Button(mActivity);
		btn.setText(text);
		btn.setOnClickListener(l);
		addView(btn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return btn;
	}

	/**
	 * Shows the message in red in a line added at the first call (under the controls built so
	 * far); null or "" clears and hides it.
	 */
	public void showError(String msg) {
		if (mError == null) {
			mError = addText("");
			mError.setTextColor(Color.RED);
		}
		mError.setText(msg);
		mError.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
	}

	/**
	 * Only hides the card. Fields keep their text for the next show.
	 */
	public void hide() {
		setVisibility(GONE);
	}
}
