package com.qihoo.gamecenter.sdk.login.plugin.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

/**
 * Decodes the ".9" images read from assets. A compiled nine-patch (one that carries its chunk)
 * becomes a NinePatchDrawable; a plain image becomes a BitmapDrawable.
 */
public class NinePatchTool {

	public static Drawable decodeDrawableFromAsset(Context context, InputStream in) {
		// Null when the stream does not decode as an image.
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		// Only a compiled nine-patch carries a chunk. An uncompiled .9.png decodes as a plain
		// bitmap, its marker border included.
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			// The empty Rect gives zero padding.
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
