/*
 * Plays the bundled raw video full screen and finishes on completion or on error. Either way the
 * result returns to DonutGameActivity under request code 3, which then posts PLAY_VEDIO_END.
 */
package com.ixleria.restaurant.gastronome;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

public class VedioActivity extends Activity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
    		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	    CustomVideoView videoview = new CustomVideoView(this);
	    setContentView(videoview);
	    videoview.setOnCompletionListener(this);
	    videoview.setOnErrorListener(this);
	    // The android.resource URI built from the package name and raw resource id plays the video
	    // packaged in the app.
	    videoview.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.vedio_new));
	    videoview.start();

	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
	  // Any playback error also finishes the activity, so the caller moves on exactly as it does
	  // after a normal end.
	  finish();
	  return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
	  finish();
	}	
}
