package com.ixleria.restaurant.gastronome;

import android.content.Context;
import android.widget.VideoView;

/** A VideoView that fills its whole area instead of keeping the video's aspect. */
public class CustomVideoView extends VideoView {
	public CustomVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever size the parent offers in each axis and ignores the video's aspect. An
		// UNSPECIFIED spec gives 0.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
