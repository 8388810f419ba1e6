/*
 * Checks two settings that act as soon as they are committed: forcing SD and clearing the cache.
 * The fixture builds the settings screen and places one hidden video copy and one audio file in
 * the app's external files directory, so each test can see which kind of file a setting deletes.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvevik.lickjungle.shred.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity settings;
    private SharedPreferences prefs;
    private File video;
    private File audio;

    @Before
    public void open() throws Exception {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // This is the same directory where VideoPlayActivityTest's copyOf looks for downloaded
        // clips.
        File dir = new File(AppUtils.getStorageRoot(settings) + "/Android/data/com.melvevik.lickjungle.shred/files/");
        dir.mkdirs();
        video = new File(dir, ".123.m4v");
        audio = new File(dir, "lick1.mp3");
        // createNewFile returns false if the file already exists, so both files must be new for
        // the fixture to pass.
        assertTrue(video.createNewFile() && audio.createNewFile());
    }

    @Test
    public void forcingSdClearsVideosAndHandsOnLowerQuality() {
        assertTrue(settings.getPreferenceScreen().findPreference("forcesd") != null);
        // The files are checked straight after commit, with no looper idle in between, so the
        // deletion is expected to run within the commit itself.
        prefs.edit().putBoolean("forcesd", true).commit();
        assertFalse(video.exists());
        assertTrue(audio.exists());
        assertEquals(settings.getString(R.string.restart), ShadowToast.getTextOfLatestToast());
        // The expected quality is one step above the screen tier, with tier 1 counted as 2 and the
        // result capped at 4. Tier 1 gives 3, tier 3 gives 4 and tier 4 still gives 4.
        int expected = Math.min(4, (settings.getScreenTier() == 1 ? 2 : settings.getScreenTier()) + 1);
        // All three screens' static quality fields must agree after the change.
        assertEquals(expected, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "videoMode"));
        assertEquals(expected, (int) ReflectionHelpers.getStaticField(VideoPlayActivity.class, "resolutionIndex"));
        assertEquals(expected, (int) ReflectionHelpers.getStaticField(MainMenuActivity.class, "videoQuality"));
    }

    @Test
    public void clearCacheDeletesBothKindsAndResetsItself() {
        // clearcache works as a one-shot switch: it deletes both kinds of file, and the test
        // expects it to be set back to false.
        prefs.edit().putBoolean("clearcache", true).commit();
        assertFalse(video.exists());
        assertFalse(audio.exists());
        assertFalse(prefs.getBoolean("clearcache", true));
        assertEquals(settings.getString(R.string.settings_deletecache_done), ShadowToast.getTextOfLatestToast());
    }
}
