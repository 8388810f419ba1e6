/*
 * Static helpers that supply what Robolectric's device would otherwise lack, plus two layout and
 * drawer checks shared by the activity tests. Each supplier writes into a Robolectric shadow of
 * the application's package manager or the media player, so it has to run before the code under
 * test looks the thing up.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** What the device would supply: installed stores, a browser, media durations, animation time. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Every media source then reports this duration in milliseconds with no preparation delay.
     */
    static void mediaDurations(final int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The registered intent matches only a view intent for this exact URL with the browsable
     * category. The package and class names are fixed strings that need not exist.
     */
    static void installBrowserFor(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Main";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Each control of the row is laid out as wide as it asks to be. */
    static void assertNoneSqueezed(ViewGroup row) {
        // Each child's laid-out width is compared with its width when measured unconstrained.
        // measure(0, 0) passes UNSPECIFIED in both directions, so a smaller laid-out width means
        // the row squeezed that child.
        for (int i = 0; i < row.getChildCount(); i++) {
            int width = row.getChildAt(i).getWidth();
            row.getChildAt(i).measure(0, 0);
            assertEquals(row.getChildAt(i).getMeasuredWidth(), width);
        }
    }

    /** Runs the drawer's slide animation to its end, as drawing frames would. */
    static boolean settledOpen(DrawerLayout drawer) {
        // Forty steps of 50 ms give two seconds of looper time. computeScroll advances the
        // drawer's drag helper at each step, which idle time alone would not do.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.START);
    }
}
