/*
 * Main menu screen in which a three-item Gallery sends clicks to help, the lick notes screen or
 * the video screen, while a navigation drawer and an options menu open links and settings. The
 * selected image is resized by scaleAnimator, a Runnable that reposts itself on handler until it
 * reaches the scale set by animateScale. GalleryAdapter writes the base image size into
 * screenWidth and screenHeight, which the animation and the selection listener read. A static
 * MediaPlayer plays an intro asset from onCreate and is released in onPause and onDestroy, while
 * tipRotator shows a random tip every 16 seconds between onResume and onPause.
 */
package com.melvevik.lickjungle.shred;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.gesture.AdManager;
import app.gesture.StyleableIds;

import com.melvevik.lickjungle.shred.free.R;
import com.google.android.material.navigation.NavigationView;

import java.util.Random;

public class MainMenuActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Static, so every instance shares it; the click handler passes it to LickNotesActivity or
     * VideoPlayActivity, setSelectedLick changes it, and onCreate sets it to 1 when
     * AppUtils.isSupported() is true.
     */
    private static int selectedLick = 0;
    /**
     * Passed on as the video mode or resolution; while it stays 0, the video item only shows a
     * toast.
     */
    private static int videoQuality = 0;
    /**
     * Static, so a player started by one instance is released by the next playIntro call, by
     * onPause or by onDestroy.
     */
    static MediaPlayer introPlayer = null;
    /**
     * Created during construction, so posted steps run on the looper of the thread that builds the
     * activity.
     */
    private final Handler handler = new Handler();
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private float endScale;
    private AdManager helper;
    /**
     * Base image size, written by GalleryAdapter.getView and read by the selection listener and
     * scaleAnimator; both values stay 0 until the first item view is built.
     */
    private int screenHeight;
    private int screenWidth;
    private ImageView selectedImage;
    private NavigationView navigationView;
    private RelativeLayout rootView;
    /**
     * Animation state that animateScale sets and scaleAnimator advances; currentScale multiplies
     * the base size.
     */
    private float currentScale, startScale, scaleStep;
    private TextView tipView;
    private boolean adsAllowed = true;
    /**
     * Picks a random entry from R.array.Tips on each run, or sets blank text when the checkboxTips
     * preference is off, then reposts itself on tipView after 16000 ms. onResume starts the chain,
     * onPause removes it, and a null tipView ends it.
     */
    Runnable tipRotator = new Runnable() {
        public void run() {
            if (tipView != null) {
                String[] tiplist = getResources().getStringArray(R.array.Tips);
                Random r = new Random();
                if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxTips", true))
                    tipView.setText("Tip: " + tiplist[r.nextInt(tiplist.length)] + " ");
                else
                    tipView.setText("");
                tipView.postDelayed(tipRotator, 16000L);
            }
        }
    };
    /**
     * Moves currentScale one scaleStep toward endScale, applies the new size to selectedImage and
     * reposts itself until the target is reached or passed. Example: from 1.0 to 1.4 with step
     * 0.1, the base size grows by 0.1 per post over about four posts.
     */
    private final Runnable scaleAnimator = new Runnable() {
        @Override
        public void run() {
            // The direction comes from comparing the start and end scales, so the same Runnable
            // can shrink an image as well as grow it.
            currentScale += (startScale > endScale) ? -scaleStep : scaleStep;
            // Any exception here, for example from a null selectedImage, is swallowed and ends the
            // chain, because the repost is skipped.
            try {
                selectedImage.setLayoutParams(new Gallery.LayoutParams((int) (screenWidth * currentScale),
                        (int) (screenHeight * currentScale)));
                // The repost test uses the same comparison as the step: a shrink continues while
                // the scale is above endScale, a grow while it is below.
                if (startScale > endScale ? currentScale > endScale : currentScale < endScale)
                    handler.post(scaleAnimator);
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Replaces the shared player with a new one for the named asset and starts it synchronously;
     * any failure, from opening the asset through start, shows the same "File not found" toast.
     */
    private void playIntro(String filename) {
        try {
            // The earlier player is released first so the previous intro stops before the new one
            // begins; errors from a player that was already released are ignored.
            if (introPlayer != null)
                introPlayer.release();
        } catch (Exception ignored) {
        }
        try {
            final AssetFileDescriptor afd = getAssets().openFd(filename);
            introPlayer = new MediaPlayer();
            // The offset and length pick out this asset's bytes within the file behind the
            // descriptor.
            introPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed once the data source is set, since the player no longer
            // needs it.
            afd.close();
            // prepare() blocks until the player is ready, so start() can follow at once.
            introPlayer.prepare();
            introPlayer.start();
            // The listener releases the player when playback ends, while introPlayer still refers
            // to that instance.
            introPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "File not found", Toast.LENGTH_LONG).show();
        }
    }

    public static void setSelectedLick(int lick) {
        selectedLick = lick;
    }

    public static void setVideoQuality(int quality) {
        videoQuality = quality;
    }

    /**
     * Walks the tree depth first, detaching each background drawable's callback and emptying every
     * ViewGroup after its children are done; removeAllViews has to come after the loop because the
     * loop indexes by getChildCount.
     */
    private void recycleViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleViews(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Each Open handler sends an ACTION_VIEW intent for a link held in a string resource;
     * OpenYoutube uses a fixed link instead.
     */
    public void OpenMelvevik(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.webamparosoft))));
    }

    public void OpenFacebook(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.webfacebook))));
    }

    public void OpenGooglePlus(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.webgoogleplus))));
    }

    public void OpenInstagram(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.webinstagram))));
    }

    public void OpenTwitter(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.webtwitter))));
    }

    public void OpenYoutube(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/examplechannel")));
    }

    public void ShowMenu(View view) {
        openOptionsMenu();
    }

    /**
     * Cancels any pending step first so only one scale chain runs, then resets the state and posts
     * the first step.
     */
    public void animateScale(View v, int duration, float fromScale, float toScale, float scaleIncrement) {
        handler.removeCallbacks(scaleAnimator);
        startScale = fromScale;
        endScale = toScale;
        currentScale = fromScale;
        scaleStep = scaleIncrement;
        handler.post(scaleAnimator);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu2);
        final Gallery gallery = findViewById(R.id.gallery1);
        this.tipView = findViewById(R.id.tipView);
        this.drawerLayout = findViewById(R.id.myDrawerLayout);
        this.navigationView = findViewById(R.id.navigation);
        this.navigationView.setItemIconTintList(null);
        gallery.setAdapter(new GalleryAdapter(this));
        gallery.setSelection(1);
        gallery.setUnselectedAlpha(0.7f);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This takes the longer screen side. Spacing is minus 4% of it, truncated toward zero: a
        // 1080x1920 display gives (int) -76.8 = -76, so images overlap.
        int longerSide = metrics.widthPixels;
        int otherSide = metrics.heightPixels;
        if (longerSide <= otherSide) {
            longerSide = otherSide;
        }
        gallery.setSpacing((int) (-longerSide * 0.04d));
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Returns the previous selection to base size before growing the new one from 1.0 to
            // 1.4 times.
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (selectedImage != null)
                    selectedImage.setLayoutParams(new Gallery.LayoutParams(screenWidth, screenHeight));
                selectedImage = (ImageView) view;
                animateScale(view, 1000, 1.0f, 1.4f, 0.1f);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A click shrinks the tapped image from 1.4 back to 1.0 times, then opens the screen
            // that matches its position.
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                selectedImage = (ImageView) v;
                animateScale(v, 1000, 1.4f, 1.0f, 0.1f);
                if (position == 0) {
                    startActivity(new Intent(MainMenuActivity.this, HelpActivity.class));
                } else if (position == 1) {
                    // startActivity only queues the launch, so the static setVideoMode and
                    // openLick calls after it run before the new activity starts.
                    startActivity(new Intent(MainMenuActivity.this, LickNotesActivity.class));
                    LickNotesActivity.setVideoMode(MainMenuActivity.videoQuality);
                    LickNotesActivity.openLick(getBaseContext(), MainMenuActivity.selectedLick);
                } else if (position == 2) {
                    // The video screen opens only when the preferyoutube preference is off and a
                    // nonzero video quality is set; otherwise a toast is shown and nothing starts.
                    if (PreferenceManager.getDefaultSharedPreferences(MainMenuActivity.this).getBoolean("preferyoutube", false) || MainMenuActivity.videoQuality == 0) {
                        Toast.makeText(MainMenuActivity.this, getResources().getString(R.string.mainmenu_onlyyoutube), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(new Intent(MainMenuActivity.this, VideoPlayActivity.class));
                    VideoPlayActivity.setResolution(MainMenuActivity.videoQuality);
                    VideoPlayActivity.selectLick(getBaseContext(), MainMenuActivity.selectedLick);
                } else if (position == 3) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.webamparosoftfree))));
                }
            }
        });
        // The toolbar is optional, and a null one is still passed to the drawer toggle.
        Toolbar mainToolbar = findViewById(R.id.toolbar);
        if (mainToolbar != null) {
            setSupportActionBar(mainToolbar);
        }
        // The toggle ties the drawer to the toolbar and receives drawer events through
        // setDrawerListener; onPostCreate and onConfigurationChanged keep it in step.
        this.drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, this.drawerLayout, mainToolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        // Drawer items reuse the options-menu routing after all drawers are closed.
        this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(MenuItem item) {
                drawerLayout.closeDrawers();
                onOptionsItemSelected(item);
                return true;
            }
        });
        this.rootView = findViewById(R.id.RootView);
        // Requests an interstitial at creation, and adsAllowed keeps the value that canShowAds
        // returns at that point.
        this.helper = new AdManager(this, this, null);
        helper.loadInterstitial();
        this.adsAllowed = this.helper.canShowAds();
        // When supported, the lick is forced to 1, overriding any earlier setSelectedLick
        // value.
        if (AppUtils.isSupported()) {
            selectedLick = 1;
        }
        // Each creation restarts the intro and releases any player left by an earlier instance.
        playIntro("hauntedsouldintro.mp3");
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    /**
     * Releases and clears the shared player, swaps in an empty View, recycles the old tree, and
     * cancels pending scale steps last.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (introPlayer != null)
                introPlayer.release();
            introPlayer = null;
        } catch (Exception ignored) {
        }
        try {
            // The root is looked up before setContentView replaces it, so the old hierarchy can
            // still be reached.
            View root = findViewById(R.id.RootView);
            setContentView(new View(this));
            recycleViews(root);
            System.gc();
        } catch (Exception ignored) {
        }
        this.handler.removeCallbacks(this.scaleAnimator);
    }

    /**
     * The hardware menu key toggles the drawer rather than opening the options menu.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        showMenu(null);
        return true;
    }

    /**
     * Routes menu and drawer items through three nested switches; an id that none of them matches
     * goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_moreapps:
                AppUtils.openMoreApps(this);
                return true;
            case R.id.menu_rateus:
                // The rate link is built from a fixed package name, not from the package name the
                // app reports at run time.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.buildRateUsUrl(this, "com.melvevik.lickjungle.shred"))));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                // Every path in this default branch returns, so control never falls through into
                // the menu_melvevik case below. That case is reached only by a direct match.
                switch (item.getItemId()) {
                    case R.id.ribbon_melvevik:
                        AppUtils.openUrl(this, getResources().getString(R.string.webamparosoft));
                        return true;
                    case R.id.ribbon_facebook:
                        AppUtils.openUrl(this, getResources().getString(R.string.webfacebook));
                        return true;
                    case R.id.ribbon_instagram:
                        AppUtils.openUrl(this, getResources().getString(R.string.webinstagram));
                        return true;
                    default:
                        switch (item.getItemId()) {
                            case R.id.ribbon_merch:
                                AppUtils.openUrl(this, getResources().getString(R.string.merchstore));
                                return true;
                            case R.id.ribbon_otherproducts:
                                AppUtils.openMoreApps(this);
                                return true;
                            case R.id.ribbon_twitter:
                                AppUtils.openUrl(this, getResources().getString(R.string.webtwitter));
                                return true;
                            case R.id.ribbon_youtube:
                                AppUtils.openUrl(this, getResources().getString(R.string.webyoutube));
                                return true;
                            default:
                                return super.onOptionsItemSelected(item);
                        }
                }
            case R.id.menu_melvevik:
                AppUtils.openUrl(this, getResources().getString(R.string.webamparosoft));
                return true;
        }
    }

    /**
     * Releases the intro player but leaves the static reference set, stops the tip chain and
     * cancels scale steps; the try around removeCallbacks covers a null tipView.
     */
    public void onPause() {
        super.onPause();
        try {
            if (introPlayer != null)
                introPlayer.release();
        } catch (Exception ignored) {

        }
        try {
            tipView.removeCallbacks(tipRotator);
        } catch (Exception ignored) {
        }
        handler.removeCallbacks(scaleAnimator);

    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore matches the toggle to the drawer's restored open or closed state.
        this.drawerToggle.syncState();
    }

    public void onResume() {
        super.onResume();
        // Posts the first tip at once; tipRotator then reposts itself every 16 seconds.
        tipView.post(tipRotator);
    }

    public void showMenu(View view) {
        // Toggles the start-edge drawer, closing it when open and opening it otherwise.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Supplies the gallery's item views, and building one also sets the activity's base image
     * size.
     */
    public class GalleryAdapter extends BaseAdapter {
        private Context context;
        private int backgroundRes;

        public GalleryAdapter(Context context) {
            this.context = context;
            // Reads the first attribute of StyleableIds.galleryAttrs from the theme as a resource
            // id, 0 if it is absent, and recycles the TypedArray afterwards.
            TypedArray a = obtainStyledAttributes(StyleableIds.galleryAttrs);
            this.backgroundRes = a.getResourceId(0, 0);
            a.recycle();
        }

        public int getCount() {
            // A fixed count of three, so positions run from 0 to 2.
            return 3;
        }

        public Object getItem(int v) {
            // Returns the position itself, boxed.
            return v;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recomputes the base size on every call and builds a new ImageView without reusing the
         * passed view. Example: a 1080x1920 display swaps to width 1920 and height 1080, then both
         * become (int) (1080 * 0.45) = 486, giving square items.
         */
        public View getView(int position, View view, ViewGroup viewGroup) {
            ImageView oImage = null;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            // The swap makes screenWidth the longer side and screenHeight the shorter one,
            // whatever the orientation.
            if (screenHeight > screenWidth) {
                screenWidth = screenHeight;
                screenHeight = metrics.widthPixels;
            }
            // Both dimensions come from screenHeight, which is now the shorter side, so the result
            // is the same in either orientation.
            screenWidth = (int) (screenHeight * 0.45d);
            screenHeight = (int) (screenHeight * 0.45d);
            switch (position) {
                case 0:
                    oImage = new ImageView(this.context);
                    oImage.setImageResource(R.drawable.bluesbackintro);
                    oImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    oImage.setLayoutParams(new Gallery.LayoutParams(screenWidth, screenHeight));
                    break;
                case 1:
                    oImage = new ImageView(this.context);
                    oImage.setImageResource(R.drawable.bluesbacktab);
                    oImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    oImage.setLayoutParams(new Gallery.LayoutParams(screenWidth, screenHeight));
                    break;
                case 2:
                    oImage = new ImageView(this.context);
                    oImage.setImageResource(R.drawable.bluesbackvideo);
                    oImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    oImage.setLayoutParams(new Gallery.LayoutParams(screenWidth, screenHeight));
                    break;
                case 3:
                    oImage = new ImageView(this.context);
                    oImage.setImageResource(R.drawable.bluesbackamparosoft);
                    oImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    oImage.setLayoutParams(new Gallery.LayoutParams(screenWidth, screenHeight));
                    break;
            }
            // 0xFFFFFF has a zero alpha byte, so this background is fully transparent.
            oImage.setBackgroundColor(0xFFFFFF);
            return oImage;
        }
    }
}
