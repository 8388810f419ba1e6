/*
 * Exercises the Beats unlock flow and the ad banner across the lick notes and main menu screens,
 * using a Tapjoy balance the test can set and a static consent flag. A locked lick is opened
 * through LickNotesActivityTest.open, and the tests then take the unlock dialog as the latest
 * dialog. unlockAndReadAlert presses that dialog's unlock button and reads the message of the
 * alert that follows. Every test starts at a zero balance and ends with consent reset to unknown,
 * so neither value carries over into the next test.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import app.gesture.AdManager;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.melvevik.lickjungle.shred.free.R;
import com.tapjoy.Tapjoy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OffersAndAdsTest {
    @Before
    public void noBeats() {
        // Tests that need Beats set their own balance after this reset.
        Tapjoy.setCurrencyBalanceForTest(0);
    }

    @After
    public void consentUnknown() {
        // inEeaOrUnknown is static, so leaving it false would change whether the banner shows in
        // later tests.
        ConsentInformation.inEeaOrUnknown = true;
    }

    /**
     * Reads the balance line, which looks like "$ 150 Beats".
     */
    private static String beats(LickNotesActivity notes) {
        return ((TextView) notes.findViewById(R.id.BeatsView)).getText().toString();
    }

    private static String unlockAndReadAlert() {
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.unlockUnlockButton).performClick();
        // Idles the main looper so the response to the unlock click has run and its alert is the
        // latest dialog before the message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void enoughBeatsUnlockTheLickAndTheRibbon() {
        // 150 Beats against lick 30: the unlock spends 100, leaving 50. It stores L30 in the
        // PREFERENCE file and moves the ribbon's check down to lick 29, which is now the last
        // locked lick.
        Tapjoy.setCurrencyBalanceForTest(150);
        LickNotesActivity notes = LickNotesActivityTest.open(30);
        assertEquals("$ 150 Beats", beats(notes));
        Menu ribbon = ((NavigationView) notes.findViewById(R.id.navigation)).getMenu();
        // NavigationView keeps one item checked: the last locked lick is the one marked.
        assertFalse(ribbon.findItem(R.id.ribbon_lick6).isChecked());
        assertTrue(ribbon.findItem(R.id.ribbon_lick30).isChecked());
        assertEquals("Lick 30 " + notes.getString(R.string.lick_unlocked), unlockAndReadAlert());
        assertTrue(notes.getSharedPreferences("PREFERENCE", 0).getBoolean("L30", false));
        assertFalse(ribbon.findItem(R.id.ribbon_lick30).isChecked());
        assertTrue(ribbon.findItem(R.id.ribbon_lick29).isChecked());
        assertEquals("$ 50 Beats", beats(notes));
    }

    @Test
    public void tooFewBeatsGiveTheNoticeAndAFailedSpendTheLockError() {
        // With 50 Beats the alert is the not-enough notice.
        Tapjoy.setCurrencyBalanceForTest(50);
        LickNotesActivity notes = LickNotesActivityTest.open(8);
        assertEquals(notes.getString(R.string.tapjoy_notenough), unlockAndReadAlert());
        // Lick 8 is reopened with 100 Beats so the dialog offers the unlock. The balance is then
        // dropped to 99 before pressing, so the spend fails; the test expects the lock error and
        // L8 left unset.
        Tapjoy.setCurrencyBalanceForTest(100);
        notes = LickNotesActivityTest.open(8);
        Tapjoy.setCurrencyBalanceForTest(99);
        assertEquals(notes.getString(R.string.lock_error), unlockAndReadAlert());
        assertFalse(notes.getSharedPreferences("PREFERENCE", 0).getBoolean("L8", false));
    }

    @Test
    public void getBeatsWithoutOfferwallContentSaysNoInternet() {
        // No offerwall content is set up here, and the test expects the Get Beats button to answer
        // with the no-internet toast.
        LickNotesActivityTest.open(9);
        ShadowDialog.getLatestDialog().findViewById(R.id.unlockGetBeatsbutton).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedBalanceShowsNoResponseAndRetriesAfterASecond() {
        Tapjoy.setCurrencyBalanceForTest(20);
        LickNotesActivity notes = LickNotesActivityTest.open(2);
        // beatsManager is private, so it is reached by reflection, and a failed balance response
        // is fed to it directly.
        AdManager manager = ReflectionHelpers.getField(notes, "beatsManager");
        manager.onGetCurrencyBalanceResponseFailure("timeout");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notes.getString(R.string.tapjoy_noresponse), beats(notes));
        // One second of looper time lets the retry run, and the test balance of 20 then shows up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("$ 20 Beats", beats(notes));
    }

    @Test
    public void bannerIsShownPausedResumedAndDestroyedWhereAdsMayShow() {
        // Consent is known here, so ads may show. The @After sets it back.
        ConsentInformation.inEeaOrUnknown = false;
        ActivityController<LickNotesActivity> controller = Robolectric.buildActivity(LickNotesActivity.class).setup();
        AdView banner = controller.get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // paused and destroyed record whether each lifecycle call reached the banner.
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
        // Robolectric's controller needs pause and stop before destroy, following the real
        // lifecycle order.
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }

    @Test
    public void bannerIsHiddenWhenConsentIsUnknown() {
        // This test relies on inEeaOrUnknown being true, which is how the @After leaves it, and
        // expects the banner to be hidden.
        LickNotesActivity notes = LickNotesActivityTest.open(2);
        assertEquals(View.GONE, notes.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void mainMenuLoadsTheInterstitial() {
        TestSupport.mediaDurations(2000);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // helper and interstitialAd are private fields read by reflection. A non-null ad object
        // counts as the interstitial having been loaded during setup.
        AdManager helper = ReflectionHelpers.getField(menu, "helper");
        assertNotNull(ReflectionHelpers.getField(helper, "interstitialAd"));
    }
}
