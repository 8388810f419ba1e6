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

@RunWith(RobolectricTestRunner.class)
public class MerchActivityTest {
    @Test
    public void buyOpensTheShownVariantsLinkAndCloses() {
        MerchActivity merch = Robolectric.buildActivity(MerchActivity.class).setup().get();
        assertEquals(View.VISIBLE, merch.findViewById(R.id.buttonRedBubbleTshirt).getVisibility());
        String link = merch.getString(merch.useFirstVariant ? R.string.firstamazontshirt : R.string.secondamazontshirt);
        TestSupport.installBrowserFor(link);
        merch.buyamazontshirt(null);
        assertEquals(link, shadowOf(merch).getNextStartedActivity().getDataString());
        assertTrue(merch.isFinishing());
    }

    @Test
    public void amazonDeviceHidesRedBubble() {
        TestSupport.installPackage("com.amazon.venezia");
        MerchActivity merch = Robolectric.buildActivity(MerchActivity.class).setup().get();
        assertEquals(View.GONE, merch.findViewById(R.id.buttonRedBubbleTshirt).getVisibility());
    }
}
