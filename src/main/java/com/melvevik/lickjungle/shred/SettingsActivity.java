/*
 * Hosts the preference screen built from my_settings and reacts to changes of two keys. A change
 * to forcesd recomputes a video quality level and pushes it to three activities' static setters; a
 * change to clearcache deletes cached media and then resets the key. The class extends the
 * framework PreferenceActivity but routes content, menu and lifecycle calls through one
 * AppCompatDelegate created on first use. The listener is registered in onCreate on the default
 * preferences and in onResume on the screen's preferences, and it is removed in onPause from the
 * screen's preferences.
 */
package com.melvevik.lickjungle.shred;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.melvevik.lickjungle.shred.free.R;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	/**
	 * Maps screen width plus 80 pixels to a level: 1 at 1080 or more, 2 from 720, 3 from 406, 4
	 * from 272, and 1 again below 272. Each check overwrites the one before, so the last true one
	 * wins. For a 600-pixel screen, 680 passes the 1080 and 720 checks but fails 406, giving 3.
	 */
	public int getScreenTier()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Log.d("bgs", "Screensize = " + metrics.widthPixels + "," + metrics.heightPixels);
		
		//	Detect maximum available video quality (screen size)
			int videoQuality = 1; //UHD. Default
			int width = metrics.widthPixels + 80;
		
			if (width < 1080)
				videoQuality = 2; //HD
			
			if (width < 720)
				videoQuality = 3; //HQ
			
			if (width < 406)
				videoQuality = 4; //LQ
			
			//Very small screens fall back to the default
			if (width < 272)
				videoQuality = 1;
			
			return videoQuality;

	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.d("bgs", "key changed: " + key);
		
		// Cached videos are deleted because the quality level is changing, while audio is kept.
		// The toast then shows the restart string.
		if (key.compareTo("forcesd") == 0){
			   
			//Clear cache
			try{
				AppUtils.clearCacheFiles(getBaseContext(), true, false);
			}catch(Exception ee){}
			
			Toast.makeText(this.getBaseContext(), getResources().getString(R.string.restart), Toast.LENGTH_LONG).show();
			// Uses the same default as SplashActivity, so both read the same value when the key
			// has never been set.
			boolean value = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("forcesd", AppUtils.isBlackBerry());
			// The result always lies between 2 and 4. Example: tier 1 becomes 2 and forcing adds
			// 1, giving 3; tier 4 plus forcing gives 5, which is capped to 4.
			int maxQuality = getScreenTier();
			if(maxQuality == 1) maxQuality = 2; //Skip UHD
			if (value == true) maxQuality += 1;
			if (maxQuality > 4) maxQuality = 4; //Cap at LQ
			
			MainMenuActivity.setVideoQuality(maxQuality);
			VideoPlayActivity.setResolution(maxQuality);
			LickNotesActivity.setVideoMode(maxQuality);
			
			}
		
		//Cache files
		// Runs only when checked: writing the flag back to false below fires this listener again.
		if (key.compareTo("clearcache") ==  0 && sharedPreferences.getBoolean("clearcache", false)){
			try{
				AppUtils.clearCacheFiles(getBaseContext(), true,true);
			}catch(Exception e){}
			
			// apply saves in the background, and the change it causes re-enters this listener with
			// the flag now false.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("clearcache", false).apply();
			Toast.makeText(this.getBaseContext(), getResources().getString(R.string.settings_deletecache_done), Toast.LENGTH_LONG).show();
					
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences()
	            .unregisterOnSharedPreferenceChangeListener(this);
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().addContentView(view, params);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return getDelegate().getMenuInflater();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().invalidateOptionsMenu();
	}

	/**
	 * The delegate must install its view factory and receive onCreate before super.onCreate, so
	 * that views inflated afterwards go through the compat factory.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		getDelegate().installViewFactory();
		getDelegate().onCreate(savedInstanceState);

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.my_settings);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		pref.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDelegate().onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		getDelegate().setTitle(title);
	}

	@Override
	public void setContentView(int layoutResID) {
		getDelegate().setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().setContentView(view, params);
	}

	private AppCompatDelegate delegate;

	/**
	 * Created on first use with a null callback. Every override above shares this one instance for
	 * the life of the activity.
	 */
	private AppCompatDelegate getDelegate()
	{
		if (delegate == null)
		{
			delegate = AppCompatDelegate.create(this, null);
		}
		return delegate;
	}


}
