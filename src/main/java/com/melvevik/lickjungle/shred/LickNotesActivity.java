/*
 * Shows one numbered lick as a zoomable tab image with a moving playback trace, and plays its
 * demo, the lick at a chosen speed, its backing track, or a looping metronome. reloadLickLayout
 * inflates the per-lick layout, decodes the tab bitmap from assets and wires up the controls.
 * playFile prepares a MediaPlayer whose listeners call startPlayback; that method computes
 * pixelsPerMs and may post playbackTicker, which reposts itself every 25 ms on the shared handler
 * until the trace nears the bitmap's right edge. currentLick, speedIndex and videoMode are static,
 * so openLick and the static setters can change them from outside, and they outlive any single
 * instance.
 */
package com.melvevik.lickjungle.shred;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.melvevik.lickjungle.shred.free.R;
import com.google.android.material.navigation.NavigationView;

import app.gesture.AdManager;
import app.gesture.Sample;
import app.gesture.ViewportController;
import app.gesture.ViewportTouchListener;

import wheel.WheelTextAdapter;

import java.io.IOException;
import java.io.InputStream;

public class LickNotesActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares these values. currentLick is 1-based and indexes the string
     * arrays at currentLick-1. onCreate replaces lickCount with the length of the Titles array.
     * speedIndex 0, 1 and 2 match the wheel items superslow, slow and normal.
     */
    private static int currentLick=1, lickCount=30, freeLickLimit=6, speedIndex=2, videoMode=0;

    private TabZoomView tabView;
    /**
     * Decoded from the asset "lick<N>_tab.png" on each reload and recycled before the next decode
     * and in onDestroy. It stays null if decoding fails, and then the delayed trace setup in
     * reloadLickLayout is skipped.
     */
    private Bitmap tabImage=null;
    /**
     * The tabView and the touch listener share this controller. resetZoom and startPlayback put it
     * back to centre offsets at zoom 1.
     */
    private ViewportController zoomState;
    private ViewportTouchListener touchListener;
    private LinearLayout lickLayout=null;
    private CheckBox loopCheckBox;
    private boolean focused=false;

    private MediaPlayer mediaPlayer = null;
    private final Handler handler = new Handler();
    /**
     * Wall-clock start of the trace, in ms since boot. The ticker derives every position from it
     * and may shift it once per run to line up with the player.
     */
    private long startTime=0;
    public boolean alwaysDownload=false;
    /**
     * 0 means no file is playing or the metronome is in use, 1 means lick or demo, 2 means backing
     * track. It picks the ticker's time offset, whether startPlayback posts the ticker, and which
     * method the wheel restarts.
     */
    private int playMode=0;
    /**
     * syncDone, lastPlayerPosition and lastPlaybackPosition form the ticker's one-time sync state;
     * startPlayback resets all three.
     */
    private boolean syncDone=false;
    private Sample[][] samples;
    private static RelativeLayout rootLayout;
    private long playbackPosition, playerPosition, lastPlayerPosition, lastPlaybackPosition;
    /**
     * Holds 30000 bytes, one byte per 8-bit sample. PlayMetronome writes only the first lat bytes;
     * at the 30 bpm floor that is 11025*60/30 = 22050, which fits.
     */
    private byte bytebuffer[] = new byte[60*500];
    private static AudioTrack metronomeTrack;
    private boolean metronomeOn=false;

    private AbstractWheel speedWheel;

    private AdManager beatsManager;
    private boolean adsAllowed = true;

    private boolean checkPurchase = true;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView titleView;

    /**
     * Trace speed in bitmap pixels per wall-clock ms, set by startPlayback from the bitmap width,
     * the player duration and speedFactor.
     */
    private float pixelsPerMs = 1.0f;
    /**
     * Read from the lick's Info array in playFile. If the array lacks the entry, the previous
     * value carries over to the next file.
     */
    private float speedFactor = 1.0f;
    /**
     * Set true, then false once an asset "<Licks entry>superslow.mp3" is found. playLick moves the
     * wheel from superslow to slow only while this is true.
     */
    private boolean hasSuperslow=false;

    private Button metronomeButton;
    private SeekBar bpmSeekBar;
    private TextView bpmText;

    /**
     * unlockLickNumber is set by showUnlockDialog and read by the dialog's buttons. unlockCost is
     * compared against beatsManager.beats.
     */
    public Integer unlockLickNumber=0;
    public Integer unlockCost=100;

    /**
     * Runs on the handler while a trace is shown, rescheduling itself every 25 ms.
     * playbackPosition comes either from metronome time or from the wall clock checked against the
     * MediaPlayer's reported position.
     */
    private final Runnable playbackTicker = new Runnable() {
        @Override
        public void run() {
            if (metronomeOn) {
                // Elapsed ms minus 60, scaled by bpm/75. Example: 1060 ms elapsed at 150 bpm gives
                // 1000*150/75 = 2000.
                playbackPosition = (long)  ( (SystemClock.elapsedRealtime() - startTime - 60) * 1.0f * bpmSeekBar.getProgress() / 75.0f );
                if (playbackPosition < 0) playbackPosition = 0;
            } else {
                playbackPosition = SystemClock.elapsedRealtime() - startTime;
                // Fixed offsets are subtracted per mode, 40 for lick or demo and 120 for the
                // backing track, and the result is clamped at 0.
                if (playMode==1) playbackPosition-=40;
                if (playMode==2) playbackPosition-=120;
                if (playbackPosition<0) playbackPosition=0;

                playerPosition = mediaPlayer.getCurrentPosition();

                // This applies only on the first tick after startPlayback, when both last values
                // are still 0. Sync counts as done if the clock is already behind the player, or
                // if more than 200 ms have passed and the player still reports 0.
                if (syncDone == false && lastPlayerPosition== 0 && lastPlaybackPosition == 0) {
                    //bottleneck detected!
                    if (playbackPosition < playerPosition)  syncDone = true;
                    if (playbackPosition > 200 && playerPosition == 0)  syncDone = true;
                }

                // On the first later tick where the player has advanced, the clock position is
                // rebased onto the player's last position. startTime is then recomputed, so every
                // later tick follows the rebased timeline, and this happens only once per run.
                if (syncDone == false && lastPlayerPosition > 0 && playerPosition - lastPlayerPosition > 0) {

                    //fix bottlenecks
                    playbackPosition -= lastPlaybackPosition;
                    playbackPosition += lastPlayerPosition;

                    if (playbackPosition<0) playbackPosition=0;
                    startTime = SystemClock.elapsedRealtime() - playbackPosition;
                    syncDone=true;
                }
                // Kept for the next tick's sync checks. They are stored before the speed
                // correction below is applied.
                lastPlayerPosition = playerPosition;
                lastPlaybackPosition = playbackPosition;

                //speed correction
                switch (speedIndex) {
                    case 0:
                        playbackPosition *=0.6;
                        break;

                    case 1:
                        break;

                    case 2:
                        playbackPosition *=1.7333333333334;
                        break;

                    default: 
                }
            }

            // Shown as 2 while a trace is running; 0 hides it again in the stop paths.
            tabView.setShowPosition(2);

            int xStart=70;
            int xEnd=tabImage.getWidth();
            // The trace starts 70 px into the bitmap and moves with wall-clock time. Example:
            // pixelsPerMs 0.1 after 2000 ms gives 70 + 200 = 270.
            int tracePos = (int) ( (SystemClock.elapsedRealtime() - startTime) * pixelsPerMs) + xStart;

            // With the metronome looping, reaching the right edge restarts the trace, which posts
            // a new tick. startTime is then aligned to the track head: a head of 5512 samples at
            // 11025 Hz puts startTime about 500 ms in the past.
            if (metronomeOn && loopCheckBox.isChecked()==true && tracePos>=xEnd) {
                startPlayback(true);

                int pos = metronomeTrack.getPlaybackHeadPosition();
                startTime = (long) (SystemClock.elapsedRealtime() - pos/11025.0f*1000.0f);
                return;
            }

            // The trace stops 20 px short of the edge. Past that point it is cleared, the zoom is
            // reset, the fling is stopped with zero velocity and no further tick is posted.
            if (tracePos<xEnd-20) {
                handler.postDelayed(playbackTicker, 25);
                tabView.setTracePos(tracePos);
            }
            else {
                tabView.setTracePos(0);
                resetZoom();
                zoomState.fling(0,0);
                tabView.setShowPosition(0);
                handler.removeCallbacks(playbackTicker);
            }
        }
    };

    /**
     * Centres the viewport at zoom 1, then updateZoomState applies the image's aspect scale on
     * top.
     */
    private void resetZoom() {
        zoomState.getState().setOffsetX(0.5f);
        zoomState.getState().setOffsetY(0.5f);
        zoomState.getState().setZoom(1.0f);
        updateZoomState();
    }

    /**
     * Supplies the three speed names, whose item index equals speedIndex.
     */
    private class SpeedWheelAdapter extends WheelTextAdapter
    {
        /**
         * Built from string resources when the adapter is constructed, which onCreate does after
         * the activity is created.
         */
        private String[] speedNames = new String[]{getString(R.string.superslow) , getString(R.string.slow), getString(R.string.normal)};

        protected SpeedWheelAdapter(Context context) {
            super(context, R.layout.speeds_item);
            setTextViewResourceId(R.id.speed_name);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return speedNames[index];
        }

        @Override
        public int getItemsCount() {
            return speedNames.length;
        }
    }

    /**
     * Returns 0 if the asset opens and -1 on IOException. playFile rejects negative values and
     * loads only on 0.
     */
    private int assetExists(String filename) {
        AssetManager assets = getResources().getAssets();
        try {
            assets.open(filename).close();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Works depth first: it detaches each background drawable's callback, recurses into every
     * child, then empties each ViewGroup, so the old lick layout is torn apart before the next one
     * is inflated.
     */
    private void recycleViewTree(View view) {
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if ( view instanceof ViewGroup) {
            for (int i = 0; i<((ViewGroup) view).getChildCount(); i++ ) recycleViewTree(((ViewGroup) view).getChildAt(i));
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * If the current lick is above the free limit and has no "L<n>" unlock flag, the unlock dialog
     * opens for that lick and the free-limit lick is loaded instead. It then rebuilds the lick
     * area, the tab image and the control listeners.
     */
    private void reloadLickLayout(){
        if ( AppUtils.isEnabledByDefault() && currentLick > freeLickLimit ) {
            if ( getSharedPreferences("PREFERENCE",MODE_PRIVATE).getBoolean("L"+Integer.toString(currentLick),false )==false ) {
                showUnlockDialog(currentLick);
                currentLick = freeLickLimit;
            }
        }

        handler.removeCallbacks(playbackTicker);
        LinearLayout linearLayout = findViewById(R.id.LinearLayout1);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // On the first call lickLayout is null, so recycleViewTree throws and the catch absorbs
        // it.
        if (lickLayout!=null) linearLayout.removeView(lickLayout);
        try {
            recycleViewTree(lickLayout);
            lickLayout = null;
            System.gc();
        } catch (Exception e) {}

        // Looks up the layout "lick<N>notes" by name. getIdentifier returns 0 when it is missing,
        // which falls back to lick1notes.
        int ResourceId = getResources().getIdentifier("lick" + currentLick + "notes", "layout", getPackageName());

        if (ResourceId==0) ResourceId=R.layout.lick1notes;
        linearLayout.addView(lickLayout = (LinearLayout) inflater.inflate(ResourceId, null));

        tabView=lickLayout.findViewById(R.id.TabView_lick);
        tabView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        bpmSeekBar = lickLayout.findViewById(R.id.seekBar1);
        bpmText = lickLayout.findViewById(R.id.BPMtext);
        metronomeButton = lickLayout.findViewById(R.id.metronomebutton);
        titleView = findViewById(R.id.textLick);
        Button demoButton=lickLayout.findViewById(R.id.demobutton);
        Button backingtrackButton=lickLayout.findViewById(R.id.btbutton);

        //Also check for superslow and backing track
        String AssetsList[] = {""};
        try {
            AssetsList = getResources().getAssets().list("");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A backing track counts as present when "<BackingTracks entry>fast.ogg" is among the root
        // assets.
        hasSuperslow=true;
        boolean hasBT=false;
        for (int i=0; i<AssetsList.length; i++) {
            if (AssetsList[i].toString().compareTo( this.getResources().getStringArray(R.array.BackingTracks)[currentLick-1]+"fast.ogg") == 0 ) {
                hasBT=true;
            }
            if (AssetsList[i].toString().compareTo( this.getResources().getStringArray(R.array.Licks)[currentLick-1]+"superslow.mp3" ) == 0 ) {
                hasSuperslow=false;
            }
        }

        // Without a backing track, the demo and backing-track buttons are removed from the layout.
        if ( hasBT==false) {
            demoButton.setVisibility(View.GONE);
            backingtrackButton.setVisibility(View.GONE);
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showMenu(v);
            }
        });

        try {
            // A missing title or subtitle index throws here and leaves the previous text in place.
            titleView.setText(this.getResources().getStringArray(R.array.Titles)[currentLick-1] + " " + this.getResources().getStringArray(R.array.SubTitles)[currentLick-1]);
        } catch (Exception e) {

        }

        // Memory is logged before the old bitmap is released and after the new one is decoded.
        logMemory(true);
        try {
            if (tabImage!=null) tabImage.recycle();
            tabImage=null;
            System.gc();
        } catch (Exception e) {

        }

        try {
            // Any failure leaves tabImage null, which is then passed to setImage.
            InputStream istr = getResources().getAssets().open("lick"+currentLick+"_tab.png");
            tabImage = BitmapFactory.decodeStream(istr);
            istr.close();
            logMemory(false);
        } catch (Exception e) {
            tabImage=null;
            e.printStackTrace();
        }

        // The zoom state is set once before the image and once again after it.
        tabView.setZoomState(zoomState.getState());

        try {
            tabView.setTracePos(0);
            tabView.setImage(tabImage);
        } catch (Exception e) {
        }

        tabView.setZoomState(zoomState.getState());
        tabView.setOnTouchListener(touchListener);

        // Hands the view's aspect quotient to the controller as its scale model, which
        // updateZoomState reads later.
        zoomState.setScaleModel( tabView.getAspectQuotient() );

        ScrollView scrollView = lickLayout.findViewById(R.id.scrollView1);
        // Each touch on the scroll view lets the tab view's parent intercept touches again.
        // Returning false lets the scroll view process the touch as usual.
        scrollView.setOnTouchListener(new ScrollView.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    tabView.getParent().requestDisallowInterceptTouchEvent(false);
                } catch (Exception e){}
                return false;
            }
        });

        // Stops any player, trace and metronome left over from the previous lick.
        StopMusic(null);

        // Progress below 30 snaps back to 30, so 30 bpm is the floor. Releasing the thumb calls
        // PlayMetronome, which restarts the click only while metronomeOn is set.
        bpmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress<30) {
                    bpmSeekBar.setProgress(30);
                    progress=30;
                }
                bpmText.setText( Integer.toString(progress) + " bpm");
            }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayMetronome(null);
            }
        });

        if (tabImage!=null) {
            // After 50 ms, on the UI thread, this resets zoom and the trace and recomputes
            // pixelsPerMs if the player still answers. It then cancels the posted tick and hides
            // the trace; exceptions inside startPlayback are swallowed.
            titleView.postDelayed(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            zoomState.stopAnimation();
                            startPlayback(false);
                            handler.removeCallbacks(playbackTicker);
                            tabView.setShowPosition(0);
                        }
                    });
                }
            }, 50);
        }

        try {
            if (AppUtils.isSupported() ) beatsManager.loadBannerAd(findViewById(android.R.id.content));
        }
        catch (Exception e) {}
    }

    /**
     * Allocates rows 0..lickCount with 10 slots each. Only slots 0 and 1 are filled, with
     * Sample(0,0) and Sample(2000,100000); the other 8 stay null.
     */
    private void initSamples()
    {
        samples = new Sample[lickCount+1][10];
        for (int i = 0; i<=lickCount; i++) {
            samples[i][0] = new Sample(0,0);
            samples[i][1] = new Sample(2000,100000);
        }
    }

    /**
     * Zooms to the aspect quotient's scale at 0,0, recentres vertically, then notifies the state's
     * observers.
     */
    private void updateZoomState() {
        float zoomFactor=tabView.getAspectQuotient().getScale();
        zoomState.zoomAt(zoomFactor, 0, 0);
        zoomState.getState().setOffsetY( 0.5f );
        zoomState.getState().notifyObservers();
    }

    /**
     * Order matters: the metronome and the old player are stopped first, then the asset is
     * checked, then speedFactor is read, then a new player is prepared. Starting the player and
     * the trace is left to the prepared and completion listeners.
     */
    private void playFile(String filename) {

        stopMetronomeTrack();

        try {
            if (mediaPlayer != null) mediaPlayer.release();
            handler.removeCallbacks(playbackTicker);
            tabView.setShowPosition(0);
        } catch (Exception e) {}

        int filestatus = assetExists(filename);
        if (filestatus < 0) {
            Toast.makeText(this, "Not available for this lick", Toast.LENGTH_LONG).show();
            return;
        }

        // speed factor of the file taken from the lick's info array
        int ResourceId = getResources().getIdentifier("Info"+currentLick+"p1", "array", getPackageName());
        if (filename.contains("demo")) {
            if (ResourceId!=0 && getResources().getStringArray(ResourceId).length>5)
                speedFactor = Float.parseFloat( getResources().getStringArray(ResourceId)[5] );
        }
        else if (filename.contains("fast")) {
            if (ResourceId!=0 &&  getResources().getStringArray(ResourceId).length>2)
                speedFactor = Float.parseFloat( getResources().getStringArray(ResourceId)[2] );
        }
        else if (filename.contains("superslow")) {
            if (ResourceId!=0 &&  getResources().getStringArray(ResourceId).length>4)
                speedFactor = Float.parseFloat( getResources().getStringArray(ResourceId)[4] );
        }
        else if (filename.contains("slow"))  {
            if (ResourceId!=0 &&  getResources().getStringArray(ResourceId).length>3)
                speedFactor = Float.parseFloat( getResources().getStringArray(ResourceId)[3] );
        }

        // Only an IOException changes the toast text. A successful load returns inside the try, so
        // the toast below appears only after an exception.
        String errorMsg="ERROR!";
        try {
            mediaPlayer = new MediaPlayer();
            if (filestatus==0) {
                AssetFileDescriptor afd = getAssets().openFd(filename);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                mediaPlayer.prepare();

                // The screen stays on during playback. The flag is cleared when the file ends
                // without looping, or in stopMetronomeTrack.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        // When looping, the same player restarts. In lick mode startPlayback posts
                        // a new tick; otherwise it only resets the trace and posts nothing.
                        if (loopCheckBox.isChecked()) {
                            mp.start();
                            if (playMode==1) startPlayback(true);
                            else startPlayback(false);
                        }
                        else {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                            // The player is released once it ends, and the trace and zoom are
                            // reset if a trace was showing.
                            mp.release();

                            if (tabView.getShowPosition() > 0) {
                                tabView.setShowPosition(0);
                                handler.removeCallbacks(playbackTicker);
                                resetZoom();
                            }

                        }
                    }
                });


                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts audio and trace together, so the wall-clock startTime begins at
                        // the player's start.
                        mediaPlayer.start();
                        if (playMode==1) startPlayback(true);
                        else startPlayback(false);
                    }
                });

            } return;

        } catch (java.io.IOException e) {
            errorMsg="File not found";
        }
        catch (Exception e) {
        }

        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Static, so it can run before this activity exists. It clamps the lick to 1..lickCount. In a
     * supported build that is not enabled by default, it caps the lick at freeLickLimit and shows
     * a snackbar on rootLayout, which is whatever the last onCreate stored. MainMenuActivity
     * receives the requested lickNumber, not the clamped value.
     */
    public static void openLick(Context calledContext, int lickNumber) {
        currentLick = lickNumber;

        if (currentLick<1) currentLick=1;
        if (currentLick>lickCount) currentLick=lickCount;

        if (AppUtils.isSupported()) {
            if (currentLick > freeLickLimit && !AppUtils.isEnabledByDefault() ) {
                currentLick=freeLickLimit;

                //use a quick snack
                AppUtils.showSnackbar(calledContext, rootLayout, R.string.free_getfullbutton, R.string.free_only8licks, 8000, 0);
            }
        }

        MainMenuActivity.setSelectedLick(lickNumber);
    }

    /**
     * These setters only store values. onResume copies speedIndex onto the wheel, and
     * openVideoView reads videoMode.
     */
    public static void setVideoMode(int mode) {videoMode = mode;}

    public static void setSpeedIndex(int s) {speedIndex = s;}

    /**
     * Writes Java heap free and max in kB, and PSS and dirty private and shared memory in MB, to
     * the debug log, tagged Before or After.
     */
    private void logMemory(boolean startphase) {
        Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugMemoryInfo);

        int max = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int free = (int) (Runtime.getRuntime().freeMemory() / 1024);

        String message = String.format("Free=%d kB,\nMaxMem=%d kB,\n Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                free,
                max,
                debugMemoryInfo.getTotalPss() / 1024.0,
                debugMemoryInfo.getTotalPrivateDirty() / 1024.0,
                debugMemoryInfo.getTotalSharedDirty() / 1024.0);


        Log.d("lickjungle", (startphase?"Before: ":"After: ") + message);
    }

    /**
     * Opens the unlock dialog for a lick. The dialog's views are looked up after show(), and each
     * button reads unlockLickNumber when it is clicked.
     */
    private void showUnlockDialog(int LickNumber) {
        unlockLickNumber = LickNumber;
        AppCompatDialog alert = new AppCompatDialog(this);
        alert.setContentView(R.layout.unlock);
        String dialogTitle = "Unlock Lick " + Integer.toString(unlockLickNumber);
        alert.setTitle(dialogTitle);

        TextView name = alert.findViewById(R.id.unlocktitleView);
        name.setText(this.getResources().getStringArray(R.array.Titles)[unlockLickNumber-1] + " " + this.getResources().getStringArray(R.array.SubTitles)[unlockLickNumber-1]);

        alert.setCancelable(true);
        alert.show();

        ImageButton youtubeButton = alert.findViewById(R.id.unlockYoutubeImageButton);
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the lick's YouTube video at its start offset in seconds, both taken from
                // parallel arrays at index lick-1.
                startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                        "http://www.youtube.com/watch?v=" + getResources().getStringArray(R.array.Youtube)[unlockLickNumber-1] + "&t=" + getResources().getStringArray(R.array.YoutubeStartTime)[unlockLickNumber-1]+"s"
                )));
            }
        });

        Button unlockButton = alert.findViewById(R.id.unlockUnlockButton);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With fewer beats than unlockCost, only a message with an OK button appears.
                // Otherwise the beats manager is asked to unlock the lick for that cost.
                if (beatsManager.beats < unlockCost) {
                    AlertDialog alertd = new AlertDialog.Builder(LickNotesActivity.this).create();
                    alertd.setMessage(getResources().getString(R.string.tapjoy_notenough));
                    alertd.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertd.show();
                } else {

                    beatsManager.unlockLick(unlockCost, unlockLickNumber);
                }
            }
        });

        Button getbeatsButton = alert.findViewById(R.id.unlockGetBeatsbutton);
        getbeatsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                beatsManager.showOfferwall();
            }
        });

    }

    /**
     * Resets the sync state and viewport, then sets the trace speed. Example: a 1070 px bitmap, an
     * 11000 ms file and factor 1 give 1*(1070-70)/(11000-1000) = 0.1 px/ms, so the trace crosses
     * the bitmap in about 10 s. If any call throws, the later steps, including posting the tick,
     * are skipped.
     */
    private void startPlayback(boolean followBPM) {
        startTime = SystemClock.elapsedRealtime();
        lastPlayerPosition = lastPlaybackPosition = 0;
        syncDone=false;

        try {
            zoomState.getState().setOffsetX(0.5f);
            zoomState.getState().setOffsetY(0.5f);
            zoomState.getState().setZoom(1.0f);
            updateZoomState();

            int xStart=70;
            pixelsPerMs = speedFactor*( tabImage.getWidth()-xStart) / (mediaPlayer.getDuration()-1000.0f);

            tabView.setTracePos(50);

            if (followBPM) handler.post(playbackTicker);

        } catch (Exception ex) {

        }
    }

    /**
     * metronomeOn and the icon are reset before stopping the track, so they are off even if stop
     * or release throws because no track exists.
     */
    private void stopMetronomeTrack() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

            metronomeButton.setBackgroundResource(R.drawable.metronome_icon);
            metronomeOn = false;
            metronomeTrack.stop();
            metronomeTrack.release();
        } catch (Exception e) {
        }
    }

    /**
     * Decrements by one with a floor of 30, then restarts the metronome if it is on.
     */
    public void DecBPM(View view) {
        Integer bpm = Integer.valueOf(bpmSeekBar.getProgress())-1;
        if (bpm<30) bpm=30;
        bpmSeekBar.setProgress(bpm);
        bpmText.setText(bpm.toString()+" bpm");
        PlayMetronome(null);
    }

    /**
     * Increments by one, capped at the seek bar maximum, then restarts the metronome if it is on.
     */
    public void IncBPM(View view) {
        Integer bpm = Integer.valueOf(bpmSeekBar.getProgress())+1;
        if (bpm> bpmSeekBar.getMax()) bpm=bpmSeekBar.getMax();
        bpmSeekBar.setProgress(bpm);
        bpmText.setText(bpm.toString()+" bpm");
        PlayMetronome(null);
    }

    /**
     * Stops any file playback and the old track first. If metronomeOn is false it only resets the
     * icon and returns; otherwise it builds a new looping track at the current bpm.
     */
    public void PlayMetronome(View view) {

        try {
            playMode=0;
            if (mediaPlayer != null) mediaPlayer.release();
            if (tabView.getShowPosition() >0) {
                tabView.setShowPosition(0);
                resetZoom();
            }
            zoomState.fling(0,0);
            handler.removeCallbacks(playbackTicker);
        } catch (Exception e) {}

        try {
            metronomeTrack.stop();
            metronomeTrack.release();
        } catch (Exception e) {}
        if (metronomeOn==false) {
            metronomeButton.setBackgroundResource(R.drawable.metronome_icon);
            return;
        }
        metronomeButton.setBackgroundResource(R.drawable.metronome_icon2);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        int SAMPLE_RATE = 11025;
        // samples per beat at the selected bpm
        int lat = (int) Math.floor( SAMPLE_RATE * 60.0f / bpmSeekBar.getProgress() );

        metronomeTrack = new AudioTrack( AudioManager.STREAM_MUSIC,
                SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_8BIT, lat,
                AudioTrack.MODE_STATIC);

        // Fills the buffer with 127 before reading, so any part the asset read leaves unfilled
        // holds the value 127.
        for (int i = 0; i < bytebuffer.length; i++) {
            bytebuffer[i] = 127;
        }
        try {
            // The click sound's asset name comes from the "Metronome" preference, defaulting to
            // metronome1.raw. One read call fills at most the buffer length.
            InputStream istr = getResources().getAssets().open(PreferenceManager.getDefaultSharedPreferences(this).getString("Metronome", "metronome1.raw"));
            istr.read(bytebuffer);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        metronomeTrack.setStereoVolume(1.0f, 1.0f);
        metronomeTrack.write(bytebuffer,0,lat);

        // Loops samples 0..lat-1 endlessly (loop count -1), so each loop lasts exactly one beat.
        metronomeTrack.setLoopPoints(0,lat-1, -1);
        metronomeTrack.play();

        // followBPM true posts the tick, and with metronomeOn set the ticker takes its metronome
        // branch.
        startPlayback(true);
    }

    /**
     * Stops everything: the media player, the trace and zoom, then the metronome.
     */
    public void StopMusic(View view) {

        try {
            playMode=0;
            if (mediaPlayer != null) mediaPlayer.release();
            if (tabView.getShowPosition() >0) {
                tabView.setShowPosition(0);
                resetZoom();
            }
            zoomState.fling(0, 0);
            handler.removeCallbacks(playbackTicker);
        } catch (Exception e) {}

        stopMetronomeTrack();
    }

    /**
     * Toggles the flag first, because PlayMetronome reads it to decide whether to start or stop.
     * If PlayMetronome throws, the flag and icon revert to off.
     */
    public void SwitchMetronome(View view) {

        metronomeOn=!metronomeOn;

        try {
            PlayMetronome(view);
        } catch (Exception e) {
            metronomeOn=false;
            metronomeButton.setBackgroundResource(R.drawable.metronome_icon);

        }

    }

    /**
     * External links and the more-apps item are handled first. Next comes the video item, then the
     * lick items 1 to 30, which go through openLick's clamping before the layout reloads. Any
     * other id does nothing.
     */
    public void handleRibbonItem(final int id) {
        int webID = -1;
        switch (id) {
            case R.id.ribbon_merch:
                webID = R.string.merchstore;
                break;

            case R.id.ribbon_youtube:
                webID = R.string.webyoutube;
                break;

            case R.id.ribbon_facebook:
                webID = R.string.webfacebook;
                break;

            case R.id.ribbon_instagram:
                webID = R.string.webinstagram;
                break;

            case R.id.ribbon_twitter:
                webID = R.string.webtwitter;
                break;

            case R.id.ribbon_melvevik:
                webID = R.string.webamparosoft;
                break;

            case R.id.ribbon_otherproducts:
                AppUtils.openMoreApps(this);
                return;
        }
        // Resource ids are positive, so webID stays at -1 for items without a link.
        if (webID>0) {
            AppUtils.openUrl(this, getResources().getString(webID) );
            return;
        }

        if (id==R.id.showvideomenu)
            openVideoView(titleView);
        else {
            int lick=0;
            switch (id) {
                case R.id.ribbon_lick1:
                    lick=1;
                    break;

                case R.id.ribbon_lick2:
                    lick=2;
                    break;

                case R.id.ribbon_lick3:
                    lick=3;
                    break;

                case R.id.ribbon_lick4:
                    lick=4;
                    break;

                case R.id.ribbon_lick5:
                    lick=5;
                    break;

                case R.id.ribbon_lick6:
                    lick=6;
                    break;

                case R.id.ribbon_lick7:
                    lick=7;
                    break;

                case R.id.ribbon_lick8:
                    lick=8;
                    break;

                case R.id.ribbon_lick9:
                    lick=9;
                    break;

                case R.id.ribbon_lick10:
                    lick=10;
                    break;

                case R.id.ribbon_lick11:
                    lick=11;
                    break;

                case R.id.ribbon_lick12:
                    lick=12;
                    break;

                case R.id.ribbon_lick13:
                    lick=13;
                    break;

                case R.id.ribbon_lick14:
                    lick=14;
                    break;

                case R.id.ribbon_lick15:
                    lick=15;
                    break;

                case R.id.ribbon_lick16:
                    lick=16;
                    break;

                case R.id.ribbon_lick17:
                    lick=17;
                    break;

                case R.id.ribbon_lick18:
                    lick=18;
                    break;

                case R.id.ribbon_lick19:
                    lick=19;
                    break;

                case R.id.ribbon_lick20:
                    lick=20;
                    break;

                case R.id.ribbon_lick21:
                    lick=21;
                    break;

                case R.id.ribbon_lick22:
                    lick=22;
                    break;

                case R.id.ribbon_lick23:
                    lick=23;
                    break;

                case R.id.ribbon_lick24:
                    lick=24;
                    break;

                case R.id.ribbon_lick25:
                    lick=25;
                    break;

                case R.id.ribbon_lick26:
                    lick=26;
                    break;

                case R.id.ribbon_lick27:
                    lick=27;
                    break;

                case R.id.ribbon_lick28:
                    lick=28;
                    break;

                case R.id.ribbon_lick29:
                    lick=29;
                    break;

                case R.id.ribbon_lick30:
                    lick=30;
                    break;
            }

            if (lick>0) {
                openLick(this,lick);
                reloadLickLayout();
            }
        }
    }

    /**
     * Flashes the accent colour for 100 ms, sets the translucent grey background, then finishes.
     */
    public void backButton(final View view) {
        view.setBackgroundColor( ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
        view.postDelayed(new Runnable() {
            public void run() {
                view.setBackgroundColor(0x40000000);
                finish();
            }
        }, 100);
    }

    /**
     * Increments the shared static lick. At the last lick it clamps and shows a toast. Otherwise
     * openLick may still lower the lick to the free limit, and the layout reloads after the 100 ms
     * highlight.
     */
    public void nextTab(final View view) {
        view.setBackgroundColor( ContextCompat.getColor(getBaseContext(),R.color.colorAccent));

        currentLick++;
        if (currentLick>lickCount) {
            currentLick=lickCount;
            Toast.makeText(this, "This is the last lick", Toast.LENGTH_SHORT).show();
            view.postDelayed(new Runnable() {
                public void run() {
                    view.setBackgroundColor(0x40000000);
                }
            }, 100);
        } else {
            openLick(this, currentLick);
            view.postDelayed(new Runnable() {
                public void run() {
                    view.setBackgroundColor(0x40000000);
                    reloadLickLayout();
                }
            }, 100);
        }

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // rootLayout and lickCount are set before the first reloadLickLayout, and the samples
        // table is sized from the Titles length.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licknotes);

        zoomState = new ViewportController();
        touchListener = new ViewportTouchListener(getApplicationContext());
        touchListener.setController(zoomState);

        loopCheckBox = findViewById(R.id.loopcheckbox);
        speedWheel = findViewById(R.id.speeds);

        speedWheel.setVisibleItems(3);
        speedWheel.setViewAdapter(new SpeedWheelAdapter(this));
        // The wheel starts on normal. onResume then moves it to the shared speedIndex.
        speedWheel.setCurrentItem(2);

        drawerLayout = findViewById(R.id.myDrawerLayout);
        navigationView = findViewById(R.id.navigation);
        navigationView.setItemIconTintList(null);

        speedWheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
            }
            public void onScrollingFinished(AbstractWheel wheel) {
                try {
                    // Scrolling the wheel during playback restarts the current source once the
                    // wheel stops, so it picks up the new speed. If the player is null or
                    // released, the exception is swallowed.
                    if (mediaPlayer.isPlaying()) {
                        switch (playMode) {
                            case 1:
                                playLick(null);
                                break;

                            case 2:
                                playBackingTrack(null);
                                break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        // Each wheel change updates the static speedIndex. A running metronome is rebuilt through
        // PlayMetronome.
        speedWheel.addChangingListener(new OnWheelChangedListener() {
                                           public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                                               speedIndex = newValue;
                                               if (metronomeOn) PlayMetronome(null);
                                           }

                                       }
        );

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                handleRibbonItem(menuItem.getItemId());
                return true;
            }
        });

        rootLayout = findViewById(R.id.licknotesroot);
        // Overrides the static default of 30 with the number of titles.
        lickCount = getResources().getStringArray(R.array.Titles).length;
        initSamples();
        reloadLickLayout();
        alwaysDownload = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("alwaysdownload", false);

        // When enabled by default, the beats counter view is found by name and given to the
        // manager; otherwise the manager gets null.
        if ( AppUtils.isEnabledByDefault() ) {
            View beatsView = findViewById(getResources().getIdentifier("BeatsView", "id", getBaseContext().getPackageName()));
            beatsManager = new AdManager(this, this, (TextView) beatsView);
            beatsManager.initTapjoy();
        } else beatsManager = new AdManager(this, this, null);

        if (AppUtils.isSupported()) {
            beatsManager.findBannerAd( findViewById(android.R.id.content) );
            beatsManager.loadBannerAd(findViewById(android.R.id.content));
        }
        // Passes freeLickLimit and lickCount to the manager along with the drawer menu.
        beatsManager.updateRibbonMenu(freeLickLimit, lickCount, navigationView);
        adsAllowed = beatsManager.canShowAds();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_licknotes_menu, menu);
        return true;
    }

    /**
     * Each cleanup step is in its own try, so a null bitmap or layout does not skip the later
     * steps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            tabImage.recycle();
            mediaPlayer = null;
        } catch (Exception e) {};
        try { bytebuffer = null; } catch (Exception e) {};
        try { recycleViewTree(lickLayout); lickLayout = null; System.gc();} catch (Exception e) {};

        if (AppUtils.isSupported()) beatsManager.destroyBanner();
    }

    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event) {
        // The hardware menu key toggles the drawer instead of the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_licksmenu:
                showMenu(titleView);
                return true;

            case R.id.menu_settings:
                Intent settingsActivity = new Intent(this,
                        SettingsActivity.class);
                startActivity(settingsActivity);
                return true;

            case R.id.menu_facebook:
                startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.webfacebook))));
                return true;

            case R.id.menu_rateus:
                startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(AppUtils.getRateUsUrl(this))));
                return true;

            case R.id.menu_switchviewmenu:
                openVideoView(titleView);
                return true;

            case R.id.menu_moreapps:
                AppUtils.openMoreApps(this);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Stops all audio and the trace when the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (AppUtils.isSupported()) beatsManager.pauseBanner();
        StopMusic(null);
    }


    @Override
    public void onResume() {
        // Re-read on each resume. With checkPurchase set, it is forced false while on a mobile
        // connection.
        alwaysDownload = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("alwaysdownload", false);
        try {
            if (checkPurchase && new AppUtils(this).isMobileConnected(this) ) alwaysDownload = false;
        } catch (Exception e) {}

        super.onResume();


        // Copies the shared speedIndex, which setSpeedIndex may have changed, onto the wheel.
        speedWheel.setCurrentItem(speedIndex);

        if (AppUtils.isSupported()) {
            if ( !adsAllowed) beatsManager.hideAds();
            else {
                beatsManager.loadBannerAd(findViewById(android.R.id.content));
                beatsManager.resumeBanner();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        beatsManager.startTapjoy();
    }

    @Override
    protected void onStop() {
        beatsManager.stopTapjoy();
        super.onStop();
    }


    /**
     * While focused is false, any focus change, gained or lost, resets the zoom.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (focused!=false) return;
        resetZoom();
    }

    /**
     * Opens YouTube at the lick's start time when the preference is set, videoMode is 0 or the
     * lick is above 27. Otherwise it replaces this activity with VideoPlayActivity, with no
     * animation. The static resolution, lick and speed setters run after startActivity and finish,
     * on this thread.
     */
    public void openVideoView(View targetView) {

        if ( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preferyoutube",false) || videoMode ==0 || currentLick>27 ) {
            StopMusic(null);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + this.getResources().getStringArray(R.array.Youtube)[currentLick-1] + "&t=" + this.getResources().getStringArray(R.array.YoutubeStartTime)[currentLick-1]+"s")));
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(this, VideoPlayActivity.class.getName() );
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);

        VideoPlayActivity.setResolution(videoMode);
        VideoPlayActivity.selectLick(this,currentLick);
        VideoPlayActivity.setSpeed(speedIndex);
    }

    /**
     * Superslow is moved to slow on the wheel. The name is "lick<N>BT" plus the speed suffix plus
     * ".ogg"; for example lick 4 at index 2 gives lick4BTfast.ogg.
     */
    public void playBackingTrack(View view) {
        zoomState.stopAnimation();
        if (speedIndex==0) speedWheel.setCurrentItem(1);
        String file = "lick"+currentLick+"BT"+(speedIndex==0? "superslow" :"")+(speedIndex==1? "slow" :"")+(speedIndex==2? "fast" :"")+".ogg";
        playMode=2;
        playFile(file);
    }

    /**
     * Demo files exist only at normal speed, so the wheel is moved there. speedFactor comes from
     * the demo entry.
     */
    public void playDemo(View view) {
        playMode=1;
        String file = "lick"+currentLick+"demo.mp3";
        speedWheel.setCurrentItem(2);
        playFile(file);
    }
    /**
     * Superslow becomes slow only while hasSuperslow is true. For example lick 3 at index 1 gives
     * lick3slow.mp3. The calling thread pauses 500 ms before loading the file.
     */
    public void playLick(View view) {
        zoomState.stopAnimation();
        if (hasSuperslow==true && speedIndex == 0) speedWheel.setCurrentItem(1);
        String file = "lick"+currentLick+(speedIndex==0? "superslow" :"")+(speedIndex==1? "slow" :"")+(speedIndex==2? "fast" :"")+".mp3";
        playMode=1;

        try { Thread.sleep(500);  } catch (InterruptedException e) { e.printStackTrace(); }
        playFile(file);
    }
    /**
     * Mirrors nextTab: it clamps at lick 1 with a toast, otherwise goes through openLick and
     * reloads after the highlight.
     */
    public void previousTab(final View view) {
        view.setBackgroundColor( ContextCompat.getColor(getBaseContext(),R.color.colorAccent));
        currentLick--;
        if (currentLick<1) {
            currentLick=1;
            Toast.makeText(this, "This is the first lick", Toast.LENGTH_SHORT).show();
            view.postDelayed(new Runnable() {
                public void run() {
                    view.setBackgroundColor(0x40000000);
                }
            }, 100);
        } else {
            openLick(this, currentLick);

            view.postDelayed(new Runnable() {
                public void run() {
                    view.setBackgroundColor(0x40000000);
                    reloadLickLayout();
                }
            }, 100);
        }

    }

    /**
     * Toggles the start-side drawer, so a second call closes it.
     */
    public void showMenu(View view) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Flashes the accent colour for 100 ms, clears the background and toggles the drawer.
     */
    public void showRibbon(final View view) {
        view.setBackgroundColor( ContextCompat.getColor(getBaseContext(),R.color.colorAccent));
        view.postDelayed(new Runnable() {
            public void run() {
                view.setBackgroundColor( Color.TRANSPARENT);
                showMenu(view);
            }
        }, 100);
    }

}
