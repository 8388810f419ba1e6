/*
 * Checks that the help screen shows four titled tabs with a filled pager and that Up finishes it.
 * Also checks that its pages survive both a rotation and a recreation from saved state.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvevik.lickjungle.shred.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Test
    public void fourTitledPagesAndUpCloses() {
        // setup runs the activity through resume, so the pager has already laid out its first
        // page.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TabLayout tabs = help.findViewById(R.id.tabanim_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(help.getString(R.string.help_intro), tabs.getTabAt(0).getText());
        assertEquals(help.getString(R.string.help_trouble), tabs.getTabAt(3).getText());
        ViewPager pager = help.findViewById(R.id.tabanim_viewpager);
        assertNotNull(pager.getChildAt(0));
        // Up arrives as the home item id and finishes the activity.
        help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(help.isFinishing());
    }

    @Test
    public void rotationKeepsThePages() {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        // Copied from the current configuration, so only the orientation differs.
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        HelpActivity help = controller.get();
        controller.configurationChange(turned);
        // configurationChange keeps the same instance only when the activity declares that it
        // handles the change, so rotation here never rebuilds the tabs.
        assertSame(help, controller.get());
        assertEquals(4, ((TabLayout) help.findViewById(R.id.tabanim_tabs)).getTabCount());
        // Re-created from saved state, as when the process is restored, the pages inflate again.
        help = controller.recreate().get();
        assertNotNull(((ViewPager) help.findViewById(R.id.tabanim_viewpager)).getChildAt(0));
    }
}
