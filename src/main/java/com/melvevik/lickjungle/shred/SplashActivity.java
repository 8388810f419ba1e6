/*
 * Plays an intro video, then opens the main menu and passes the quality level used (1 for UHD down
 * to 4 for LQ) to the main menu, player and notes activities through static setters. onCreate
 * starts at level 2, or 3 when the forcesd preference is set. A playback error, or a completion
 * that reports zero video width, moves one level lower and plays again. Past level 4 the video
 * view is hidden, a message is shown instead, and the level becomes 0.
 */
package com.melvevik.lickjungle.shred;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvevik.lickjungle.shred.free.R;

public class SplashActivity extends Activity {
	
	private VideoView videoView;
	private TextView messageView;

	/**
	 * Shared with the listeners: it holds the level being tried and is the value handed on when
	 * the menu opens.
	 */
	private int videoQuality = 1;
	private boolean forceSdVideo = false;

	private void retryWithLowerQuality()
	{

		Log.d("lickjungle", "Detecting quality for videos...");
		// Increments before selecting, so 2 tries 3 next and 3 tries 4. At 5 no source matches and
		// the branch below gives up.
		videoQuality++;
		selectVideoSource();
			
		if (videoQuality > 4){
			messageView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			videoQuality = 0;
			Log.d("lickjungle", "(cant play) VideoQuality = " + videoQuality);
		}
			
	
	}
	
	private void startMainMenu()
	{

		Log.d("lickjungle", "Starting Main Menu...");
		Intent mainMenuIntent = new Intent(SplashActivity.this, MainMenuActivity.class);
		startActivity(mainMenuIntent);
		MainMenuActivity.setVideoQuality(videoQuality);
		VideoPlayActivity.setResolution(videoQuality);
		LickNotesActivity.setVideoMode(videoQuality);

		finish();
	
	}
	
	//Select between UHD,HD,HQ or LQ
	private void selectVideoSource()
	{
		// Level 1 and any level above 4 set no URI, so the view keeps whatever source it already
		// had.
		if (videoQuality == 2){
			videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131755008"));
		}
		
		if (videoQuality == 3){
			videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131755010"));
		}
		
		if (videoQuality == 4){
			videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131755009"));
		}
	}

	public void playVideo()
	{
	
		selectVideoSource();
		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) 
			{
				videoView.start();
			}
		});
			
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			public void onCompletion(MediaPlayer mp){
				Log.d("lickjungle", "VideoQuality = " + videoQuality + ". " + mp.getVideoWidth() + "x" + mp.getVideoHeight());
				// A zero width means no frames were decoded even though playback completed, so
				// this is treated like an error.
				if (mp.getVideoWidth() == 0){
					retryWithLowerQuality();
					return;
				}
				startMainMenu();
			}});
				
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Log.d("lickjungle", "mediaplayer error, " + what + "," + extra);
						retryWithLowerQuality();
						// Returning true marks the error as handled, so the completion listener is
						// not also called for it.
						return true;
					}
				});
	
	}
	
	/**
	 * Uses the same width boundaries as SettingsActivity.getScreenTier. Below 272 no branch
	 * matches and the field keeps its value.
	 */
	public void detectVideoQuality()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Log.d("lickjungle", "Screensize = " + metrics.widthPixels + "," + metrics.heightPixels);
		
	//	Detect maximum available video quality (screen size)
		
		int width = metrics.widthPixels + 80;
			
		if (width >= 1080)
			videoQuality = 1; //UHD
		else if (width >= 720)
			videoQuality = 2; //HD
		else if (width >= 406)
			videoQuality = 3; //HQ
		else if (width >= 272)
			videoQuality = 4; //LQ
		
		
		if (AppUtils.isKindleFire())
			Log.d("lickjungle", "This is a kindleFire");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		messageView = findViewById(R.id.textViewmsg);
		videoView = findViewById(R.id.surfaceView1);
		messageView.setVisibility(View.GONE);

		detectVideoQuality();
		videoQuality = 2;
		forceSdVideo = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("forcesd", AppUtils.isBlackBerry());
		
		//Force lower quality video
		if (forceSdVideo)
			videoQuality = 3;
		
		playVideo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
