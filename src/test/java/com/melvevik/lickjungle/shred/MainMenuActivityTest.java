/*
 * Drives the main menu activity under Robolectric and checks each way out of it: the three gallery
 * tiles, the video-quality gate in front of the video screen, the rotating tip line, the intro
 * music, the drawer toggle, and the options, ribbon and link handlers. Every test starts from the
 * same fixture, which sets the media durations and a video quality of 2 before the activity is
 * built. Started screens are read back from the shadow's queue of started intents. Each
 * getNextStartedActivity call takes one intent off that queue, so each assertion reads the intent
 * that the action just before it produced.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melvevik.lickjungle.shred.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * A fresh activity is built for every test, and its gallery is looked up once in the fixture
     * so the tests and click() share it.
     */
    private MainMenuActivity menu;
    private Gallery gallery;

    /**
     * Video quality is static, so it is written before buildActivity so that the new instance
     * starts with it. setup() takes the activity through its lifecycle up to resumed and visible.
     */
    @Before
    public void open() {
        TestSupport.mediaDurations(2000);
        MainMenuActivity.setVideoQuality(2);
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        gallery = menu.findViewById(R.id.gallery1);
    }

    /**
     * The adapter's own view for the tile is passed as the clicked view, and the position doubles
     * as the row id. The return value is null when the click started nothing, which is what the
     * toast test checks for.
     */
    private Intent click(int position) {
        gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void galleryTilesOpenHelpLicksAndVideo() {
        // There are exactly three tiles, and tile 2 must already have an image when it is built.
        assertEquals(3, gallery.getAdapter().getCount());
        assertNotNull(((ImageView) gallery.getAdapter().getView(2, null, gallery)).getDrawable());
        // Each click takes one intent off the queue, so these three lines check tiles 0, 1 and 2
        // in that order.
        assertEquals(HelpActivity.class.getName(), click(0).getComponent().getClassName());
        assertEquals(LickNotesActivity.class.getName(), click(1).getComponent().getClassName());
        assertEquals(VideoPlayActivity.class.getName(), click(2).getComponent().getClassName());
        // Visiting the licks keeps the quality that the Video tile hands on.
        assertEquals(2, (int) ReflectionHelpers.getStaticField(VideoPlayActivity.class, "resolutionIndex"));
    }

    @Test
    public void videoTileGivesYoutubeToastWithoutQualityOrWhenPreferred() {
        // Quality 0 keeps the video tile from starting anything and shows the only-online toast
        // instead. With quality back at 2, the preferyoutube preference alone holds the screen
        // back again.
        MainMenuActivity.setVideoQuality(0);
        assertEquals(null, click(2));
        assertEquals(menu.getString(R.string.mainmenu_onlyyoutube), ShadowToast.getTextOfLatestToast());
        MainMenuActivity.setVideoQuality(2);
        // commit() writes synchronously, so the preference can already be read when the next click
        // checks it.
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putBoolean("preferyoutube", true).commit();
        assertEquals(null, click(2));
    }

    @Test
    public void tipsRotateFromTheArrayAndBlankWhenOff() {
        // Runs the posted main-looper work so the first tip has been written before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = menu.findViewById(R.id.tipView);
        String shown = tip.getText().toString();
        assertTrue(shown.startsWith("Tip: "));
        // The shown text is "Tip: " plus an array entry plus one trailing character. substring(5,
        // length - 1) strips both ends, so "Tip: X." gives "X", which must be one of the Tips
        // entries.
        assertTrue(Arrays.asList(menu.getResources().getStringArray(R.array.Tips)).contains(shown.substring(5, shown.length() - 1)));
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putBoolean("checkboxTips", false).commit();
        // Sixteen seconds of scheduled work runs after tips are switched off, and the test expects
        // that work to leave the line empty.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        assertEquals("", tip.getText().toString());
    }

    @Test
    public void introMusicPlaysAndDrawerToggleIsSynced() {
        // introPlayer is static, so the test can reach the player started during setup without
        // holding a reference to it.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MainMenuActivity.introPlayer).getState());
        // A navigation icon on the toolbar shows that the drawer toggle has been attached and
        // synced.
        assertNotNull(((Toolbar) menu.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    @Test
    public void menuKeyAndShowMenuToggleTheDrawer() {
        DrawerLayout drawer = menu.findViewById(R.id.myDrawerLayout);
        // The menu key opens the drawer and showMenu, called with no view, closes it again.
        // settledOpen runs the slide to its end first, because DrawerLayout reports a drawer as
        // open only after it has settled.
        menu.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(TestSupport.settledOpen(drawer));
        menu.showMenu(null);
        assertFalse(TestSupport.settledOpen(drawer));
    }

    @Test
    public void optionsRibbonAndLinkButtonsOpenTheirTargets() {
        // Each handler call below starts one intent, which is read off right after it, so the
        // order of the calls matters.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // A browser is registered for this exact link so that the view intent resolves and is
        // recorded.
        TestSupport.installBrowserFor(menu.getString(R.string.webinstagram));
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.ribbon_instagram));
        assertEquals(menu.getString(R.string.webinstagram), shadowOf(menu).getNextStartedActivity().getDataString());
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rateus));
        // The expected address is the fallback string with the package name appended.
        assertEquals(menu.getString(R.string.webrateus_fallback) + "com.melvevik.lickjungle.shred",
                shadowOf(menu).getNextStartedActivity().getDataString());
        // OpenTwitter takes a View but must work when called with null.
        menu.OpenTwitter(null);
        assertEquals(menu.getString(R.string.webtwitter), shadowOf(menu).getNextStartedActivity().getDataString());
        Menu drawer = ((NavigationView) menu.findViewById(R.id.navigation)).getMenu();
        // The drawer holds seven items, and the first lick entry is not one of them.
        assertEquals(7, drawer.size());
        assertEquals(null, drawer.findItem(R.id.ribbon_lick1));
    }
}
