/*
 * Tests AppUtils' store links, network checks, cache clearing and storage root under Robolectric.
 * moreApps opens the more-apps link from a fresh activity and returns the URI it launched. Store
 * packages are installed one by one, so each assertion shows which store wins over the ones before
 * it.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvevik.lickjungle.shred.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String moreApps() {
        // The launched intent is read back from this activity's shadow.
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppUtils.openMoreApps(activity);
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void storeLinksFollowTheInstalledStore() {
        // No store package is installed yet, so both links use the fallback, and the rate-us URL
        // ends with the name passed in.
        TestSupport.installBrowserFor(app.getString(R.string.webmoreapps_fallback));
        assertEquals(app.getString(R.string.webmoreapps_fallback), moreApps());
        assertEquals(app.getString(R.string.webrateus_fallback) + "x", AppUtils.buildRateUsUrl(app, "x"));
        TestSupport.installPackage("com.android.vending");
        assertEquals(app.getString(R.string.webmoreapps_google), moreApps());
        assertEquals("market://details?id=com.melvevik.lickjungle.shred.free", AppUtils.getRateUsUrl(app));
        // Packages accumulate: once slideme is added its link wins over the vending one, and once
        // venezia is added its link wins over both.
        TestSupport.installPackage("com.slideme.sam.manager");
        assertEquals(app.getString(R.string.webmoreapps_slideme), moreApps());
        TestSupport.installPackage("com.amazon.venezia");
        assertEquals(app.getString(R.string.webmoreapps_amazon), moreApps());
        assertEquals(app.getString(R.string.webrateus_amazon) + "x", AppUtils.buildRateUsUrl(app, "x"));
        assertTrue(AppUtils.isAmazonDevice(app));
    }

    @Test
    public void networkChecksReadTheActiveAndMobileNetworks() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The same connected mobile info serves as both the active network and the mobile-type
        // entry.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        assertTrue(AppUtils.isNetworkConnected(app));
        assertTrue(new AppUtils(app).isMobileConnected(app));
        // With no active network the connected check is false, even though the mobile entry is
        // still set.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkConnected(app));
    }

    @Test
    public void clearingACacheFolderThatIsNotThereYetDoesNothing() {
        // Both flags are on, yet the folder is not created when it does not exist.
        AppUtils.clearCacheFiles(app, true, true);
        assertFalse(new File(AppUtils.getStorageRoot(app) + "/Android/data/com.melvevik.lickjungle.shred/files/").exists());
    }

    @Test
    public void storageRootIsExternalWhenWritable() {
        // Matches the external storage directory that Robolectric reports.
        assertEquals(android.os.Environment.getExternalStorageDirectory().toString(), AppUtils.getStorageRoot(app));
    }
}
