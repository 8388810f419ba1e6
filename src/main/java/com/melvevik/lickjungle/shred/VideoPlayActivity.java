/*
 * Plays one numbered lick clip at a time in a zoomable video view, with wheels for playback speed
 * and camera framing, a navigation drawer of licks and links, and a download dialog for clips not
 * stored locally. Control runs through refreshPlayer: it applies the lock limit, sets the title,
 * builds the clip name from lickNumber and speedIndex, then either binds a raw resource or a
 * hidden external file, or opens the download dialog, whose task calls refreshPlayer again when it
 * returns 0. Playback starts only in the prepared listener, which sets `prepared`, and most play,
 * pause and touch handlers act only while it is true. Lick, speed and resolution live in static
 * fields, so other screens can set them through the static setters, and openTabView hands them on
 * to LickNotesActivity.
 */
package com.melvevik.lickjungle.shred;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import wheel.WheelTextAdapter;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;

import app.gesture.AdManager;

import com.melvevik.lickjungle.shred.free.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity
{
	/**
	 * Static, so selectLick and the other static members share lick, speed and resolution state
	 * with whatever instance is current and with other screens.
	 */
	private static ImageView playButtonImage=null;
	/**
	 * lickNumber 0 selects the full song, 1..maxLickNumber a single lick. resolutionIndex 0
	 * disables downloads, and 1..4 map to the FullHD, HD, SD and LD folders in showDownloadDialog
	 * and startDownload.
	 */
	private static int lickNumber=0, resolutionIndex=3;
	private static int maxLickNumber = 27; //The highest number of licks in the menu
	private static int freeLickLimit=6; //licks above this number may be locked
	/**
	 * 0, 1 and 2 select the superslow, slow and normal clips, matching the SpeedAdapter labels and
	 * the name suffixes in currentFileName.
	 */
	private static int speedIndex=2;
	
	private static RelativeLayout rootLayout;
	AdManager menuHelper;
	
	/**
	 * While true, onResume turns alwaysDownload off on a mobile connection so the dialog asks
	 * first. Toggling the dialog checkbox clears it for the rest of the process.
	 */
	private static boolean showPromptOnResume=true;

	/**
	 * Appended to the storage root. Both localFileState and refreshPlayer must build the same
	 * path, or a downloaded file would never be found.
	 */
	private final String dataDirPath="/Android/data/com.melvevik.lickjungle.shred/files/";


	private final Handler handler = new Handler();
	
	private static boolean activeFlag = true; //cleared once the activity is stopped
	
	public boolean alwaysDownload=false;
	
	private ZoomableVideoView videoView=null;

	/**
	 * Set by onPrepared and cleared by refreshPlayer. PlayPause, onPause and the touch handler do
	 * nothing while it is false, and forcePlayPause acts only then.
	 */
	private boolean prepared = true;	
	
	public static FileDownloadTask downloadTask;

	DisplayMetrics displayMetrics = new DisplayMetrics();

	private TextView lickTitle;
	private TextView tabModeText;
	private CheckBox loopCheckBox;
	private AbstractWheel speedWheel;
	private AbstractWheel cameraWheel;
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;

	/**
	 * Wheel items are indexed 0..2 in the same order as speedIndex, so the wheel position can be
	 * stored straight into that field.
	 */
	private class SpeedAdapter extends WheelTextAdapter {
		private String [] labels = new String [] {getString(R.string.superslow),getString(R.string.slow),getString(R.string.normal)};
		// Constructor
		protected SpeedAdapter(Context context) {
			super(context, R.layout.speeds_item);
			setTextViewResourceId(R.id.speed_name);
		}
		@Override
		public int getItemsCount() {
			return labels.length; 
		}
		@Override
		protected CharSequence getItemText(int index) {
			return labels[index];
		}
	}
	
	/**
	 * The order 0..3 is the order of the cases in the camera wheel listener in onCreate.
	 */
	private class CameraAdapter extends WheelTextAdapter {
		private String [] labels = new String [] {getString(R.string.camera_normal),getString(R.string.camera_rh1),getString(R.string.camera_tab),getString(R.string.camera_left)};
		// Constructor
		protected CameraAdapter(Context context) {
			super(context, R.layout.speeds_item);
			setTextViewResourceId(R.id.speed_name);
		}
		@Override
		public int getItemsCount() {
			return labels.length; 
		}
		@Override
		protected CharSequence getItemText(int index) {
			return labels[index];
		}
	}
	
	
	@Override public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	private void refreshPlayer() {
		// Locking applies only when the AppUtils flag is set and the lick is past freeLickLimit. A
		// lick is unlocked by a true value under "L" plus its number in the "PREFERENCE" store,
		// e.g. "L9" for lick 9. A locked lick falls back to freeLickLimit.
		if ((AppUtils.isEnabledByDefault()) && (lickNumber>freeLickLimit)) 
			if (getSharedPreferences("PREFERENCE",0).getBoolean("L"+Integer.toString(lickNumber),false)==false) {
				Toast.makeText(this, "Lick "+lickNumber+" "+getResources().getString(R.string.lock_video),Toast.LENGTH_LONG).show();
				lickNumber=freeLickLimit;
			}
		try { 
			// Title and subtitle arrays are indexed from 0, so lick 5 reads entry 4. For the full
			// song (lickNumber 0) the index is -1, the lookup throws, and the title becomes "Lick
			// 0".
			lickTitle.setText(getResources().getStringArray(R.array.Titles)[lickNumber-1]+" "+getResources().getStringArray(R.array.SubTitles)[lickNumber-1]);
		} catch(Exception e) { lickTitle.setText("Lick "+lickNumber); }
		
		// Tears down the clip that was prepared before and shows the controls. `prepared` stays
		// false until the new source reports ready, so taps in between do not act on a half-loaded
		// player.
		if (prepared) {
			prepared=false;
			handler.removeCallbacks(hideControlsTask);
			if (videoView.isPlaying()) videoView.stopPlayback();
			playButtonImage.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
		};

		String clip = currentFileName();
			
		// 0 means a raw resource, 1 means a usable external file, and negative means missing or a
		// size mismatch, both of which route to the download dialog.
		int fileState=localFileState(clip);
		if (fileState<0) { 
			Log.d("lickjungle", "file needs to be downloaded");
			showDownloadDialog(clip);
			return;
		}
		if (fileState==0) { 
			//file is a raw resource
			int resourceID= getResources().getIdentifier(clip.substring(0,clip.indexOf(".")), "raw", getPackageName());
			if (resourceID != 0) videoView.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+ resourceID)); 
		} else { 
			if (fileState!=1) {
				topLayout.setVisibility(View.VISIBLE);
				return;
			}
			//file is an external file, ready to go
			String path=AppUtils.getStorageRoot(getBaseContext())+dataDirPath+"."+Integer.toString(clip.hashCode())+".m4v"; 
			Log.d("lickjungle","playing from "+path);
			videoView.setVideoPath(path);
		};
		try { 
			// Only hides the controls once a source is set. Playback itself begins in onPrepared.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
			playButtonImage.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
		} catch(Exception e) {};
	}
	
	private void showDownloadDialog(final String fileName) {
		final AppCompatDialog dialog = new AppCompatDialog(this);
		dialog.setContentView(R.layout.downloaddialog);
		String postFix="";
		// Only labels the dialog title. Index 0 and any out-of-range index give no suffix.
		switch(resolutionIndex) {
		case 1: postFix="-FullHD"; break;
		case 2: postFix="-HD"; break;
		case 3: postFix="-SD"; break;
		case 4: postFix="-LD"; break;
		default: postFix="";
		};
		dialog.setTitle(getResources().getString(R.string.Download)+postFix);
		dialog.setCancelable(true);
		final ProgressBar progress=dialog.findViewById(R.id.progressBar1);
		final Button downloadButton = dialog.findViewById(R.id.downloadbutton);
		final Button btButton = dialog.findViewById(R.id.btbutton);
		final CheckBox alwaysCheck = dialog.findViewById(R.id.alwaysdownloadcheck);
		alwaysCheck.setChecked(alwaysDownload); //set to whatever the shared pref is
		final TextView warningText = dialog.findViewById(R.id.warningText); 

		if ((new AppUtils(this)).isMobileConnected(this)) {
			warningText.setVisibility(View.VISIBLE);
		} else {
			warningText.setVisibility(View.GONE);
		}
		
		topLayout.setVisibility(View.VISIBLE);
		progress.setVisibility(View.INVISIBLE);
		// Hides the download button once pressed, so the same dialog cannot start the task from
		// that button twice.
		downloadButton.setOnClickListener(new OnClickListener() { public void onClick(View v) { progress.setVisibility(View.VISIBLE); downloadButton.setVisibility(View.INVISIBLE); startDownload(fileName); } });
		// While a download runs, this button asks it to stop and leaves the dialog open showing
		// "Canceling..." until the task closes it. Before any download starts it closes the dialog.
		btButton.setOnClickListener(new OnClickListener() { public void onClick(View v) { 
			warningText.setVisibility(View.VISIBLE); 
			warningText.setText("Canceling...");
			if (downloadTask!=null && downloadTask.getStatus()==AsyncTask.Status.RUNNING) {
				downloadTask.cancelDownload();
				downloadTask.cancel(false);
			} else { 
				dialog.cancel(); 
				} 
			} });
		alwaysCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showPromptOnResume=false;
				alwaysDownload=isChecked;
				// Saved with commit, so onCreate and onResume read the new value on their next
				// read of the default preferences.
				PreferenceManager.getDefaultSharedPreferences(VideoPlayActivity.this).edit().putBoolean("alwaysdownload", alwaysDownload).commit();
				// Checking the box starts the download at once, with the progress bar made visible
				// and set just above zero.
				if (isChecked) { progress.setProgress(1); progress.setVisibility(View.VISIBLE); startDownload(fileName); };
			}
		});		
	    // A task left over from an earlier dialog is cancelled before the field is replaced,
	    // because both button handlers reach the task only through the static field.
	    if (downloadTask != null) downloadTask.cancel(true);
	    
	    downloadTask = new FileDownloadTask() {
	    	@Override
	    	protected void onPostExecute(Integer result) {
	    	      super.onPostExecute(result);
	    		  // Result 0 is taken as success. refreshPlayer then runs localFileState again and
	    		  // plays the new file; any other result leaves the player idle.
	    		  if (result==0) refreshPlayer();
	    	}    	
	    };
	    
		downloadTask.setProgressBar(progress);
	    downloadTask.setProgressDialog(dialog);
	    dialog.show();
	    // With always-download on, the task starts as soon as the dialog appears, before the user
	    // presses anything.
	    if (alwaysDownload) { 
	    	progress.setVisibility(View.VISIBLE);
	    	startDownload(fileName); 
	    }
	}
	
	private void startDownload(String filename) {
		String location=null;
		switch(resolutionIndex) {
		// Resolution 0 means no download at all, so the task is never executed.
		case 0: return;
		case 1: location="fullhd"; break;
		case 2: location="highres"; break;
		case 3: location="midres"; break;
		case 4: location="lowres"; break;
		};
    	// An AsyncTask runs only once, and a second execute throws IllegalStateException. This
    	// catch drops it when both the checkbox and the download button try to start the same
    	// task.
    	try { 
	    	downloadTask.execute(location,filename);
    	} catch (Exception e) {
    	};
	}
	
	/**
	 * Posted with a 3.5 s delay after a pause or a tap, and removed whenever playback is rebuilt
	 * or a clip completes, so the controls do not vanish at the wrong moment.
	 */
	private final Runnable hideControlsTask = new Runnable() {
		@Override public void run() { 
			runOnUiThread(new Runnable() { public void run() { 
	    	playButtonImage.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
		} }); }
	};	
	
	public static void selectLick(Context context, int lick) {
			// Clamps into 1..maxLickNumber, e.g. 0 becomes 1 and 40 becomes 27, before the
			// free-version check.
			lickNumber=lick; if (lickNumber<1) lickNumber=1; if (lickNumber>maxLickNumber) lickNumber=maxLickNumber;
			// When both checks hold, the lick is forced back to freeLickLimit and a snackbar is
			// shown on the static rootLayout, which onCreate assigns only after its first
			// refreshPlayer.
			if ((AppUtils.isSupported()) && (lickNumber>freeLickLimit)) {
				if ( !AppUtils.isEnabledByDefault()) {
					lickNumber=freeLickLimit; 
					AppUtils.showSnackbar(context, rootLayout, R.string.free_getfullbutton, R.string.free_twovideos, 8000, 0);
				}
			}
			// Receives the argument as passed, not the clamped lickNumber.
			MainMenuActivity.setSelectedLick(lick);
	}

	public static void setResolution(int resolution) {
		resolutionIndex=resolution;
	}
	
	public static void setSpeed(int speed) {
		speedIndex = speed;
	}

	
	private String currentFileName() {
		String clip="";
		// Lick 0 always maps to the full song whatever the speed. Otherwise lick 12 at speed 0
		// gives "lick12_superslow.m4v", and a speed outside 0..2 gives "lick12_.m4v".
		if (lickNumber==0) //full
			clip="fullsong.mp4"; 
		else clip="lick"+lickNumber+"_"+((speedIndex==0)?"superslow":"")+((speedIndex==1)?"slow":"")+((speedIndex==2)?"fast":"")+".m4v";
		return clip;
	}
		
	private int localFileState(String fileName) {
		//determine if local file exists or raw resource exists and check file size 
		int fileState=0;
		// A raw resource wins over any downloaded file of the same clip.
		if (getResources().getIdentifier(fileName.substring(0,fileName.indexOf(".")), "raw", getPackageName())!=0) 
			{ fileState=0; } 
		else { 
			fileState=-1; //not nonexistent until proven otherwise
        	File directory = new File(AppUtils.getStorageRoot(getBaseContext())+dataDirPath);
        	File file = new File(directory, "."+Integer.toString(fileName.hashCode())+".m4v");
        	if (file.exists()) {
        		//mark it as okay unless size has changed
        		fileState=1; 
        		// The expected size is stored under the clip name in "FILESIZES". A stored 0 (or
        		// nothing stored) accepts any existing file, while a nonzero value that differs
        		// from the file length gives -2 and forces a new download.
        		long verifyFileSize=getSharedPreferences("FILESIZES",MODE_PRIVATE).getLong(fileName, 0); 
        		if (file.length()!=verifyFileSize) {
            		if (verifyFileSize!=0) fileState=-2; //local file size doesn't match so mark as "invalid"
        		}
        	}
		}; 
		return fileState;		
	}

	
	private void showSnackbar(RelativeLayout lytLayout, String title, String nextButton) {
		try {
			// Title and next button are string resource names, not text. An unknown name yields id
			// 0, Snackbar.make throws, and the catch below means nothing is shown.
			Snackbar s = Snackbar.make(lytLayout, this.getResources().getIdentifier(title,"string", this.getPackageName()), Snackbar.LENGTH_INDEFINITE)
	       	 	.setAction((nextButton.length()<1?"Close":"Next"), new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				if (nextButton.length()>0) showSnackbar(lytLayout, nextButton, "");
	 			}
	 		});
			TextView textView = s.getView().findViewById(R.id.snackbar_text);
			// Lifts the snackbar's default line limit so long lick notes are not cut off.
			textView.setMaxLines(50);  // show multiple line
			s.getView().bringToFront();
			s.getView().requestLayout();
			s.show();
		} catch(Exception e) {
		}		
	}
	
	public void PlayPause(View v)	{
    	// Ignored until the current clip is prepared. forcePlayPause handles the unprepared case.
    	if (prepared) {
    		if (videoView.isPlaying())	{ 
    			videoView.pause(); 
    			playButtonImage.setImageResource(R.drawable.playbutton);
    			playButtonImage.setVisibility(View.VISIBLE); 
    			topLayout.setVisibility(View.VISIBLE); 
    			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
    			// Removing before posting keeps a single pending hide even after repeated pauses.
    			handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 3500);
    		} 
    		else {
				playButtonImage.setImageResource(R.drawable.pausebutton); 
				playButtonImage.setVisibility(View.GONE); 
				topLayout.setVisibility(View.GONE); 
				
	        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        	// Resuming goes through refreshPlayer, which sets the source again, and onPrepared
	        	// then starts playback.
	        	refreshPlayer();
    		};
    	}
	}
	
	public void ShowLickInfo(View v) {
		// Builds resource names from the lick number, e.g. lick 7 opens "lick7note_1" with
		// "lick7note_2" as its next page.
		showSnackbar(findViewById(R.id.videoplayroot), "lick"+lickNumber+"note_1", "lick"+lickNumber+"note_2");
	}
	
	public void onRibbonItemSelected(int id) {
		switch(id) {
		// Licks 1..27 are played here after selectLick applies the clamp and lock rules, while
		// 28..30 open YouTube instead.
		case R.id.showvideomenu: openTabView(lickTitle); break;
		case R.id.ribbon_lick1: selectLick(this,1); refreshPlayer(); break;
		case R.id.ribbon_lick2: selectLick(this,2); refreshPlayer(); break;
		case R.id.ribbon_lick3: selectLick(this,3); refreshPlayer(); break;
		case R.id.ribbon_lick4: selectLick(this,4); refreshPlayer(); break;
		case R.id.ribbon_lick5: selectLick(this,5); refreshPlayer(); break;
		case R.id.ribbon_lick6: selectLick(this,6); refreshPlayer(); break;
		case R.id.ribbon_lick7: selectLick(this,7); refreshPlayer(); break;
		case R.id.ribbon_lick8: selectLick(this,8); refreshPlayer(); break;
		case R.id.ribbon_lick9: selectLick(this,9); refreshPlayer(); break;
		case R.id.ribbon_lick10: selectLick(this,10); refreshPlayer(); break;
		case R.id.ribbon_lick11: selectLick(this,11); refreshPlayer(); break;
		case R.id.ribbon_lick12: selectLick(this,12); refreshPlayer(); break;
		case R.id.ribbon_lick13: selectLick(this,13); refreshPlayer(); break;
		case R.id.ribbon_lick14: selectLick(this,14); refreshPlayer(); break;
		case R.id.ribbon_lick15: selectLick(this,15); refreshPlayer(); break;
		case R.id.ribbon_lick16: selectLick(this,16); refreshPlayer(); break;
		case R.id.ribbon_lick17: selectLick(this,17); refreshPlayer(); break;
		case R.id.ribbon_lick18: selectLick(this,18); refreshPlayer(); break;
		case R.id.ribbon_lick19: selectLick(this,19); refreshPlayer(); break;
		case R.id.ribbon_lick20: selectLick(this,20); refreshPlayer(); break;
		case R.id.ribbon_lick21: selectLick(this,21); refreshPlayer(); break;
		case R.id.ribbon_lick22: selectLick(this,22); refreshPlayer(); break;
		case R.id.ribbon_lick23: selectLick(this,23); refreshPlayer(); break;
		case R.id.ribbon_lick24: selectLick(this,24); refreshPlayer(); break;
		case R.id.ribbon_lick25: selectLick(this,25); refreshPlayer(); break;
		case R.id.ribbon_lick26: selectLick(this,26); refreshPlayer(); break;
		case R.id.ribbon_lick27: selectLick(this,27); refreshPlayer(); break;
		case R.id.ribbon_lick28: openYoutube(28); break;
		case R.id.ribbon_lick29: openYoutube(29); break;
		case R.id.ribbon_lick30: openYoutube(30); break;
		case R.id.ribbon_youtube: AppUtils.openUrl(this, getResources().getString(R.string.webyoutube)); break;
		case R.id.ribbon_facebook: AppUtils.openUrl(this, getResources().getString(R.string.webfacebook)); break;
		case R.id.ribbon_instagram: AppUtils.openUrl(this, getResources().getString(R.string.webinstagram)); break;
		case R.id.ribbon_twitter: AppUtils.openUrl(this, getResources().getString(R.string.webtwitter)); break;
		case R.id.ribbon_merch: AppUtils.openUrl(this, getResources().getString(R.string.merchstore)); break;
		case R.id.ribbon_melvevik: AppUtils.openUrl(this, getResources().getString(R.string.webamparosoft)); break; 
		case R.id.ribbon_otherproducts: AppUtils.openMoreApps(this); break;
		}
		
	}

	
	public void backButton(final View v) {
		v.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
		// The 100 ms delay lets the accent highlight show before the activity finishes.
		v.postDelayed(new Runnable() { public void run() {
			v.setBackgroundColor(0x40000000);
			finish();
		} }, 100);
	}
	
	public void forcePlayPause(View v) {
		// Lets a tap start loading when nothing is prepared, such as after a locked lick or a
		// dismissed download dialog.
		if (!prepared) { 
			refreshPlayer();
		}
	}
	
	public void nextVideo(final View v) {
		v.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
		// Past the last lick the number is put back with a toast and the clip is not reloaded.
		// Otherwise selectLick may still lower it to freeLickLimit before the delayed
		// refreshPlayer.
		lickNumber++;
		if (lickNumber>maxLickNumber) { 
			lickNumber=maxLickNumber;
			Toast.makeText(this, getString(R.string.lastlick),Toast.LENGTH_SHORT).show();
			v.postDelayed(new Runnable() { public void run() { v.setBackgroundColor(Color.TRANSPARENT); } }, 100);
		} else {
			selectLick(this,lickNumber);
			v.postDelayed(new Runnable() { public void run() { v.setBackgroundColor(Color.TRANSPARENT); refreshPlayer(); } }, 100);
		}
	}
	
	public void previousVideo(final View v) {
		v.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
		// Mirrors nextVideo: going below 1 restores 1 and keeps the current clip.
		lickNumber--;
		if (lickNumber<1) { 
			lickNumber=1;
			Toast.makeText(this, getString(R.string.firstlick),Toast.LENGTH_SHORT).show();
			v.postDelayed(new Runnable() { public void run() { v.setBackgroundColor(Color.TRANSPARENT); } }, 100);
		} else {
			selectLick(this,lickNumber);
			v.postDelayed(new Runnable() { public void run() { v.setBackgroundColor(Color.TRANSPARENT); refreshPlayer(); } }, 100);
		}		
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);

		videoView = findViewById(R.id.videoView1);
		playButtonImage=findViewById(R.id.imagePlayButton);
		lickTitle = findViewById(R.id.textLick);
		tabModeText = findViewById(R.id.tabMode);
		loopCheckBox =findViewById(R.id.loopcheckbox);
		topLayout = findViewById(R.id.TopLayout);
		bottomLayout= findViewById(R.id.BottomLayout);
		drawerLayout = findViewById(R.id.myDrawerLayout);
		navigationView = findViewById(R.id.navigation);
		navigationView.setItemIconTintList(null);
		
		
        // Overrides the field's true start value, so the first refreshPlayer below skips the
        // teardown block, as no clip has been loaded yet.
        prepared=false;
        videoView.requestFocus();
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override public void onDrawerOpened(View drawerView) { playButtonImage.setVisibility(View.GONE); }
			@Override public void onDrawerClosed(View drawerView) { playButtonImage.setVisibility(View.VISIBLE); }
			@Override public void onDrawerStateChanged(int newState) {}
			// Brings the drawer above the video surface while it slides and keeps the play button
			// hidden.
			@Override public void onDrawerSlide(View drawerView, float slideOffset) { 
				playButtonImage.setVisibility(View.GONE);
				drawerLayout.bringChildToFront(drawerView);
				drawerLayout.requestLayout();
			}
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override public boolean onNavigationItemSelected(MenuItem item) {
				drawerLayout.closeDrawers();
                onRibbonItemSelected(item.getItemId());
 				return true;	
			}
		}); // Handling navigation view item event
        
        videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                		//if player is ready, hide controls panel and play
                		prepared=true;
                		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                		playButtonImage.setVisibility(View.GONE); 
                		topLayout.setVisibility(View.GONE); 
                		videoView.start(); 
                }
        });
        
		videoView.setOnTouchListener(new OnTouchListener() { 
			@Override public boolean onTouch(View v, MotionEvent event) {
		    	// Taps only show the controls. While playing, a hide is scheduled after 3.5 s;
		    	// when paused they stay up. Returning false leaves the event to the view.
		    	if (prepared) {
			    	if (videoView.isPlaying()) { 
			    		playButtonImage.setImageResource(R.drawable.pausebutton);
			    		handler.postDelayed(hideControlsTask, 3500); 
			    	}
		    		else {
			    		playButtonImage.setImageResource(R.drawable.playbutton);
		    		}; 
			    	playButtonImage.setVisibility(View.VISIBLE);	
			    	topLayout.setVisibility(View.VISIBLE);
		    	}
		    	return false;
			} 
		});
		 
		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(hideControlsTask); //clear scheduled button fades
				// With looping on, the same clip is reloaded and prepared again rather than
				// seeked. Otherwise the screen may sleep and the play controls return.
				if (loopCheckBox.isChecked()) {
					//play again
					refreshPlayer(); 
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					playButtonImage.setImageResource(R.drawable.playbutton);
					playButtonImage.setVisibility(View.VISIBLE); 
					topLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
					// This one error pair is treated as a failed zoom: the camera wheel returns to
					// the normal view and true reports the error as handled.
					if ((extra==-18) && (what==MediaPlayer.MEDIA_ERROR_UNKNOWN)) {
						Toast.makeText(VideoPlayActivity.this, R.string.NoVideoZooming, Toast.LENGTH_LONG).show();
						cameraWheel.setCurrentItem(0);
						return true;
					}
					return false;
				}
		});

        lickTitle.setOnClickListener(new OnClickListener() { public void onClick(View v) { showMenu(null); } });		
		tabModeText.setOnClickListener(new OnClickListener() { 
			public void onClick(final View v) { 
				v.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				v.postDelayed(new Runnable() { public void run() { v.setBackgroundColor(Color.TRANSPARENT); openTabView(tabModeText); } }, 100);
			} 
		});
		
		// setup wheels and adapters
		speedWheel = findViewById(R.id.speeds);
		speedWheel.setVisibleItems(3);
		speedWheel.setViewAdapter(new SpeedAdapter(this));
		// Set before any listener is added, so this start value neither reloads the clip nor
		// changes speedIndex.
		speedWheel.setCurrentItem(2);
		speedWheel.addScrollingListener(new OnWheelScrollListener() {
			// The clip reloads only when scrolling ends, using the speedIndex left by the changing
			// listener.
			@Override public void onScrollingFinished(AbstractWheel wheel) { /* Load the video for the selected speed */
				refreshPlayer(); 
			} 
			@Override public void onScrollingStarted(AbstractWheel wheel) { /* Pause media playback */
				if (prepared && videoView.isPlaying()) {
					videoView.pause();
				}
			}				
		});
		speedWheel.addChangingListener(new OnWheelChangedListener() {
			@Override public void onChanged(AbstractWheel wheel, int oldValue, int newValue) { /* Wheel Selection Change: Set speed index */
				speedIndex=newValue;
			} 
		});
		
		cameraWheel = findViewById(R.id.cameraviews);
		cameraWheel.setVisibleItems(3);
		cameraWheel.setViewAdapter(new CameraAdapter(this));
		// Set before its listener is added, so no zoom runs here. The listener reads
		// displayMetrics only later, after the metrics are filled in below.
		cameraWheel.setCurrentItem(0);
		cameraWheel.addChangingListener(new OnWheelChangedListener() {
			@Override public void onChanged(AbstractWheel wheel, int oldValue, int newValue) { /* Wheel Selection Change: Set camera view */
				Log.d("bgs","Zooming Video");
				switch(newValue) {
				case 0: //normal
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					// Normal view: zero margins, centred, sized to the screen. Only this case adds
					// centering, so the other cases are placed from the top-left by their margins.
					lp1.setMargins((int)(-displayMetrics.widthPixels*0.0f), (int)(-displayMetrics.heightPixels*0.0d), 0,0);
					lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					videoView.setLayoutParams(lp1);
					videoView.setVideoSize(displayMetrics.widthPixels,displayMetrics.heightPixels);
					break;
				case 1: //show both FBs and strings
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					// On a 1920x1080 screen this shifts up 1080 px and sizes the video 5760x2160.
					lp2.setMargins(0,(int)(-1*displayMetrics.heightPixels*1.0d), 0,0);
					videoView.setLayoutParams(lp2);
					videoView.setVideoSize(displayMetrics.widthPixels*3,displayMetrics.heightPixels*2);
					break;
				case 2: //zoom to tabs
					RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					// On 1920x1080: margins (-672, -356), since the int cast drops the .4 of
					// 356.4, and size 2630x2052.
					lp3.setMargins((int)(-displayMetrics.widthPixels*0.35f), (int)(-displayMetrics.heightPixels*0.33f), 0,0);
					videoView.setLayoutParams(lp3);
					videoView.setVideoSize((int)(displayMetrics.widthPixels*1.37f),(int)(displayMetrics.heightPixels*1.9f));
					break;
				case 3: //zoom to left hand
					RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					// On 1920x1080: margins (-192, +108) and size 2496x1404, the only case that
					// moves the video down.
					lp4.setMargins((int)(-displayMetrics.widthPixels*0.1f), (int)(displayMetrics.heightPixels*0.1f), 0,0);
					videoView.setLayoutParams(lp4);
					videoView.setVideoSize((int)(displayMetrics.widthPixels*1.3f),(int)(displayMetrics.heightPixels*1.3f));
					break;
				};
			};
		});
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    // Read before refreshPlayer so the first download dialog honours the saved choice.
	    alwaysDownload =  prefs.getBoolean("alwaysdownload", false);
	    
		//determine screen metrics
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Log.d("bgs","Screensize = "+displayMetrics.widthPixels+","+displayMetrics.heightPixels);
		
		//player content
        refreshPlayer();
        // Assigned after refreshPlayer, so a lock snackbar raised before this point uses the
        // layout of an earlier instance, or null.
        rootLayout=findViewById(R.id.videoplayroot);
        menuHelper=new AdManager(this,this,null);
        // Passes the free limit and highest lick number to AdManager with the navigation view.
        menuHelper.updateRibbonMenu(this.freeLickLimit, maxLickNumber, navigationView);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_lickvideo_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
			// The hardware menu key toggles the lick drawer instead of opening the options menu.
			case KeyEvent.KEYCODE_MENU:
				showMenu(null);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.menu_licksmenu: showMenu(null); return true;
		case R.id.menu_switchviewmenu: openTabView(lickTitle); return true;
		case R.id.menu_melvevik:
	        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.webamparosoft))));
			return true;
		case R.id.menu_moreapps:
			AppUtils.openMoreApps(this);	return true;
		case R.id.menu_settings: 
	        startActivity(new Intent(this, SettingsActivity.class));
	        return true;
		};
        return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try {
			// Only a prepared, playing clip is paused; the controls are shown and the screen is
			// allowed to sleep.
			if (prepared) {
				if (videoView.isPlaying()) {
	    			videoView.pause();		
					playButtonImage.setImageResource(R.drawable.playbutton);
					playButtonImage.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
				}
			} 
		} catch (Exception e) {};
	}
	
	@Override
	public void onResume() {
		// Reloads the saved download choice each time, then turns it off on a mobile connection
		// until the user has used the dialog checkbox in this process.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    alwaysDownload =  prefs.getBoolean("alwaysdownload", false);
	    try {
		    if (showPromptOnResume) { 
			    if ((new AppUtils(this)).isMobileConnected(this)) {
				    alwaysDownload=false; 
			    }
		    }
	    } catch (Exception e) {};
	    super.onResume();
	    // Puts the speed wheel back to the static speedIndex, which setSpeed may have changed
	    // while this screen was away.
	    speedWheel.setCurrentItem(speedIndex); 
	}
	
	@Override
	public void onStop() {
		super.onStop();
		activeFlag = false;
	}
	
	/**
	 * The static setters run after startActivity but within this same handler, before the notes
	 * screen is created. finish followed by overridePendingTransition(0, 0) removes the exit
	 * animation.
	 */
	public void openTabView(View v) {
		if (videoView.isPlaying()) videoView.stopPlayback();
		Intent intent=new Intent();
		intent.setClassName(this, LickNotesActivity.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		LickNotesActivity.setVideoMode(resolutionIndex);
		LickNotesActivity.openLick(this, lickNumber);
		LickNotesActivity.setSpeedIndex(speedIndex);
		finish();
		overridePendingTransition(0, 0);
	}

	
	public void openYoutube(int i) {
			// Lick i uses entry i-1 of both arrays, e.g. lick 28 uses the video id and start
			// seconds at index 27.
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.youtube.com/watch?v="+
					getResources().getStringArray(R.array.Youtube)[i-1]+"&t="+getResources().getStringArray(R.array.YoutubeStartTime)[i-1]+"s"))); 
	}
	
	public void showMenu(View v) {
		// Toggles the left drawer; used by the title tap, the menu key and the options menu.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			drawerLayout.openDrawer(Gravity.START);
		}
	}
	
	public void showRibbon(final View v) {
		v.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
		// Same 100 ms highlight as the other buttons, with the drawer toggled after the highlight
		// is cleared.
		v.postDelayed(new Runnable() { public void run() { v.setBackgroundColor(Color.TRANSPARENT); showMenu(v); } }, 100);
	}
	
}
