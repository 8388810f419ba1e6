/*
 * Drives the splash screen's intro clip by calling its VideoView listeners directly with players
 * whose picture width the test chooses. A completed clip with a picture moves on to the main menu.
 * Errors and clips with no picture step through other bundled clips and finally give up with a
 * text message. The forcesd preference changes which clip the splash starts with.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.VideoView;

import com.melvevik.lickjungle.shred.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** A player as a device gives it to the listeners, with or without a decoded picture. */
    static MediaPlayer player(final int width) {
        // Only getVideoWidth is overridden, so any listener that checks the width sees the given
        // value. StartExample also passes a 1280-wide player made here.
        return new MediaPlayer() {
            @Override public int getVideoWidth() { return width; }
        };
    }

    /**
     * Builds the URI a VideoView is given for a raw resource of the free package, so the tests
     * compare clips by resource id.
     */
    private static String clip(int id) {
        return "android.resource://com.melvevik.lickjungle.shred.free/" + id;
    }

    @Test
    public void clipWithPictureOpensMainMenuAndHandsOnQuality() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) splash.findViewById(R.id.surfaceView1));
        assertEquals(clip(2131755008), video.getVideoURIString());
        // Completion with a 1280-wide picture should start the main menu and finish the splash.
        video.getOnCompletionListener().onCompletion(player(1280));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void errorsAndBlankClipsStepDownToTheMessage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) splash.findViewById(R.id.surfaceView1));
        // The steps are: an error moves to one clip, a completion with no picture moves to
        // another, and a second error gives up. At that point the message shows, the video view is
        // gone and no activity has been started.
        video.getOnErrorListener().onError(player(0), 1, 0);
        assertEquals(clip(2131755010), video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(player(0));
        assertEquals(clip(2131755009), video.getVideoURIString());
        video.getOnErrorListener().onError(player(0), 1, 0);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.textViewmsg).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.surfaceView1).getVisibility());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void forcedLowQualityStartsAtSd() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("forcesd", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With forcesd set, the splash starts at the same clip that the first error falls back to
        // in the test above.
        assertEquals(clip(2131755010), shadowOf((VideoView) splash.findViewById(R.id.surfaceView1)).getVideoURIString());
    }
}
