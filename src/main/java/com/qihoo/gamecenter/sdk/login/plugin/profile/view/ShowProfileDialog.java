/*
 * Form card for choosing and uploading a head shot. One of four bundled pictures, a camera shot or
 * an album image goes through choose. choose writes it to head_shot.png in the cache directory,
 * remembers that path and displays it. The host must forward activity results to
 * onActivityResultControl for camera and album picks to arrive. upload runs MofifyUserHeadShotTask
 * on a copy of the starting intent carrying the path, under the UploadProgress given to
 * setProgress. On errno 0 it stores the answer in mResult and sets the account's head-shot flag.
 */
package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.component.FormCard;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.login.plugin.profile.task.MofifyUserHeadShotTask;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;
import com.qihoo.gamecenter.sdk.login.protocols.CommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The head-shot screen (function code 8): a picture from the recommended ones, the camera or the
 * album is saved to a file and uploaded with MofifyUserHeadShotTask under UploadProgress. The
 * upload's JSON (with "avatar") becomes mResult; started by the login guide, the screen then
 * answers with it and closes, since Back answers null there.
 */
public class ShowProfileDialog extends FormCard {
	/**
	 * Request codes for startActivityForResult; onActivityResultControl uses them to tell a camera
	 * Bitmap from an album Uri.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	/**
	 * JSON of the last successful upload; stays null until an upload succeeds.
	 */
	public String mResult;
	private final Intent mIntent;
	private final int mProtocolVer;
	private final ImageView mHead;
	private UploadProgress mProgress;
	/**
	 * Path of the last picture written by choose; null before any choice.
	 */
	private String mHeadFile;

	public ShowProfileDialog(Activity activity, String inSDKVer, Intent intent, int protocolVer) {
		super(activity, inSDKVer);
		mIntent = intent;
		mProtocolVer = protocolVer;
		final LoadResource res = LoadResource.getInstance(activity);
		addTitle(Resources.getString(Resources.string.sethead_dlg_title));
		mHead = new ImageView(activity);
		res.loadImageView(mHead, "profile_head_pic_default.png", inSDKVer);
		addView(mHead, new LayoutParams(Utils.dip2px(activity, 64), Utils.dip2px(activity, 64)));
		LinearLayout row = new LinearLayout(activity);
		TextView label = new TextView(activity);
		label.setText(Resources.getString(Resources.string.profile_recommend_pic));
		row.addView(label);
		// Bundled pictures 1 to 4. Each is displayed through the resource loader, and a tap opens
		// the same name from the unzipped resource folder in assets.
		for (int i = 1; i <= 4; i++) {
			final String name = "profile_head_pic" + i + ".png";
			ImageView pic = new ImageView(activity);
			res.loadImageView(pic, name, inSDKVer);
			pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						choose(mActivity.getAssets().open(CommonConstants.PRO_PACKAGE_RES_UNZIP_DIR + "/" + name));
					} catch (Exception e) {
						// If the asset cannot be opened, null is passed, and choose turns that
						// into its no-thumbnail error.
						choose(null);
					}
				}
			});
			row.addView(pic, new LayoutParams(Utils.dip2px(activity, 48), Utils.dip2px(activity, 48)));
		}
		addView(row);
		addButton(Resources.getString(Resources.string.profile_take_picture), new OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			}
		});
		addButton(Resources.getString(Resources.string.profile_native_album), new OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
			}
		});
		addButton(Resources.getString(Resources.string.profile_btn_save), new OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	public void setProgress(UploadProgress progress) {
		mProgress = progress;
	}

	private void pick(Intent intent, int requestCode) {
		// When no app handles the intent, startActivityForResult throws, and the card shows the
		// no-gallery text instead.
		try {
			mActivity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			showError(Resources.getString(Resources.string.profile_modify_headshot_toast_no_gallery));
		}
	}

	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Object picture = null;
		try {
			if (requestCode == REQUEST_CAMERA) {
				// The camera intent has no output target, so it returns a small Bitmap in the
				// "data" extra. The album returns a content Uri, which is opened as a stream.
				picture = data.getExtras().get("data");
			} else if (requestCode == REQUEST_ALBUM) {
				picture = mActivity.getContentResolver().openInputStream(data.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		choose(picture);
	}

	/** Saves the chosen picture (a stream of an image file, or the camera's Bitmap) as the file to upload, and shows it. */
	private void choose(Object picture) {
		try {
			File file = new File(mActivity.getCacheDir(), "head_shot.png");
			FileOutputStream out = new FileOutputStream(file);
			// A Bitmap is re-encoded as PNG at quality 100. Anything else is copied as raw bytes
			// in 4096-byte blocks until read returns 0 or -1.
			if (picture instanceof Bitmap) {
				((Bitmap) picture).compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				InputStream in = (InputStream) picture;
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			out.close();
			mHeadFile = file.getAbsolutePath();
			mHead.setImageBitmap(BitmapFactory.decodeFile(mHeadFile));
			showError("");
		} catch (Exception e) {
			showError(Resources.getString(Resources.string.profile_modify_headshot_toast_no_thumbnail));
		}
	}

	private void upload() {
		// setProgress must have been called before any save, since the overlay is used directly.
		mProgress.setVisibility(VISIBLE);
		Intent intent = new Intent(mIntent);
		intent.putExtra("head_shot", mHeadFile);
		new MofifyUserHeadShotTask(mActivity).run(mActivity, mProtocolVer, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				mProgress.setVisibility(GONE);
				JSONObject jo;
				try {
					jo = new JSONObject(data);
				} catch (Exception e) {
					return;
				}
				// errmsg is shown whatever the errno, so a success with no message clears the
				// error line.
				showError(jo.optString("errmsg"));
				if (jo.optInt("errno", -1) == 0) {
					mResult = data;
					ProfileUtils.setModifyHeadShot(mActivity, CookieUtils.getQid(), true);
					// Only when the card was opened with is_from_login true does success answer
					// the host through ActivityInitInterface and close it. Otherwise the card
					// stays open with mResult set.
					if (mIntent.getBooleanExtra("is_from_login", false)) {
						((ActivityInitInterface) mActivity).execCallback(mResult);
						mActivity.finish();
					}
				}
			}
		});
	}
}
