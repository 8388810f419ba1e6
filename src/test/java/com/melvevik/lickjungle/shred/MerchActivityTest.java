/*
 * Checks the merch screen: which buy button shows, whether buying opens the chosen variant's link
 * and closes the screen, and whether the main menu's drawer item leads here. The expected link is
 * read from the activity's own useFirstVariant flag, so the test holds for either variant the
 * activity picks.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.melvevik.lickjungle.shred.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MerchActivityTest {
    @Test
    public void buyOpensTheShownVariantsLinkAndCloses() {
        MerchActivity merch = Robolectric.buildActivity(MerchActivity.class).setup().get();
        assertEquals(View.VISIBLE, merch.findViewById(R.id.buttonRedBubbleTshirt).getVisibility());
        String link = merch.getString(merch.useFirstVariant ? R.string.firstamazontshirt : R.string.secondamazontshirt);
        // The link only resolves, and so is only recorded, because a browser is registered for
        // exactly this address.
        TestSupport.installBrowserFor(link);
        merch.buyamazontshirt(null);
        assertEquals(link, shadowOf(merch).getNextStartedActivity().getDataString());
        assertTrue(merch.isFinishing());
    }

    @Test
    public void drawersMerchItemOpensThisScreen() {
        TestSupport.mediaDurations(2000);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.ribbon_merch));
        // The intent is resolved through the package manager rather than read from getComponent,
        // so the check also passes if the menu sends an implicit intent.
        assertEquals(MerchActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().resolveActivity(menu.getPackageManager()).getClassName());
    }

    @Test
    public void amazonDeviceHidesRedBubble() {
        // The package must be installed before the activity is built, since the visibility is
        // checked right after setup.
        TestSupport.installPackage("com.amazon.venezia");
        MerchActivity merch = Robolectric.buildActivity(MerchActivity.class).setup().get();
        assertEquals(View.GONE, merch.findViewById(R.id.buttonRedBubbleTshirt).getVisibility());
    }
}
