/*
 * Streams the video at the URL from VitamioToos.getUrl in a Vitamio VideoView, with a loading
 * overlay during buffering and a home button that shows only while the media controller is shown.
 * onInfo pauses on buffering start and resumes on buffering end, using startOnBufferingEnd so that
 * a user pause is not overridden. On completion it reloads the same URI and plays again, and on
 * pause it saves progress as a percentage in the "test" preferences.
 */
package com.ixleria.restaurant.gastronome;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.VitamioToos;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class MyVideoActivity extends Activity implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private String path = "";
	private VideoView mVideoView;
	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;
	private MediaController controller;
	private ImageButton home;
	private Uri uri;
	private TextView load_tip;
	// The first buffering end starts the stream; a later one restarts it only after a buffering
	// pause, not after the user's.
	private boolean startOnBufferingEnd = true;

	@Override
	public void onCreate(Bundle icicle) {
		Log.e("VideoActivity", "onCreate!!");
		super.onCreate(icicle);
		// Without the Vitamio libraries the activity stops here with no layout set.
		if (!LibsChecker.checkVitamioLibs(this)) {
			return;
		}
		path=VitamioToos.getUrl();
		System.out.println("*********************path2:"+path);
		setContentView(R.layout.activity_video);
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		
		home=(ImageButton)findViewById(R.id.home);
		home.setVisibility(View.INVISIBLE);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		load_tip=(TextView)findViewById(R.id.load_tip);

		// An empty URL is treated as a network failure. The method returns before the URI,
		// controller and listeners are set, so no playback callbacks are registered.
		if ("".equals(path)) {
			Toast.makeText(MyVideoActivity.this, "网络连接失败，请检查网络设置",
					Toast.LENGTH_LONG).show();
			return;
		} else {  
			uri = Uri.parse(path);
			mVideoView.setVideoURI(uri);
			controller = new MediaController(this);
			// The home button's visibility follows the controller: visible while it is shown, GONE
			// when it hides.
			controller.setOnShownListener(new MediaController.OnShownListener(){
				@Override
				public void onShown() {
					home.setVisibility(View.VISIBLE);
				}
			});
			controller.setOnHiddenListener(new MediaController.OnHiddenListener(){
				@Override
				public void onHidden() {		
					home.setVisibility(View.GONE);
				}
				
			});
			controller.setInstantSeeking(true);
			mVideoView.setMediaController(controller);
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setOnPreparedListener(this);
			mVideoView.setOnCompletionListener(this);
			

		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// BUFFERING_START only acts when the video is actually playing, which leaves a user-paused
		// video paused.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.e("onInfo", "MEDIA_INFO_BUFFERING_START!!");
			// Pauses only if it was playing, and only then does BUFFERING_END restart playback.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				startOnBufferingEnd = true;
				controller.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.GONE);
				loadRateView.setVisibility(View.VISIBLE);
				load_tip.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
		    downloadRateView.setText("" + extra + "kb/s" + "  ");
		    break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.e("onInfo", "MEDIA_INFO_BUFFERING_END!!");
			// The flag starts true, so the first buffering end starts playback; it is then cleared
			// until a buffering pause sets it again.
			if (startOnBufferingEnd) {
				mVideoView.start();
				startOnBufferingEnd = false;
			}
			// The overlay is hidden and the controller restored on every buffering end, whether or
			// not playback was restarted.
			controller.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			load_tip.setVisibility(View.GONE);
			break;
		}
		// Returns true for every info code, including those it ignores.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		loadRateView.setText(percent + "%");			
		// Keeps the controller hidden while the buffer is below 100%; at 100 its visibility is
		// left as it was.
		if(percent <100)
		{
			controller.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("VideoActivity", "onCompletion!!");
		Toast.makeText(MyVideoActivity.this, "已播放完毕，准备重新播放！", 1000).show();
		// Setting the same URI again and starting plays the stream from the beginning, so it loops
		// until the user leaves.
		mVideoView.setVideoURI(uri);
		mVideoView.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("VideoActivity", "onPrepared!!");
		mp.setPlaybackSpeed(1.0f);
	}

	@Override
	public void onRestart() {
		Log.e("VideoActivity", "onRestart");
		super.onRestart();
		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
	}

	@Override
	public void onPause() {
		Log.e("VideoActivity", "onPause");
		super.onPause();
		// The integer product is exact while the position is at most 21474836 ms.
		int currentPosition = (int) mVideoView.getCurrentPosition();
		int duration = (int) mVideoView.getDuration();
		// Stores progress as a whole percent, for example 30000 of 120000 ms gives 25; with no
		// duration known yet (0) it stores 0.
		int time = duration == 0 ? 0 : (currentPosition * 100) / duration;
		Log.e("VideoActivity", "currentPosition: " + currentPosition
				+ "duration: " + duration + "time: " + time);
		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("time", time);
		editor.commit();
	}

	@Override
	public void onStop() {
		Log.e("VideoActivity", "onStop");
		super.onStop();
	}
}
