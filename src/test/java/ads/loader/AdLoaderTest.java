/*
 * Tests AdLoader's inline and executor load paths and its unit id getter. The callback records the
 * ad and the thread it arrived on, then opens a latch so the executor test can wait for the load.
 * @After resets the two values the tests switch on.
 */
package ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.ads.f00;
import com.google.android.gms.internal.ads.ke0;
import com.google.android.gms.internal.ads.qy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Volatile because the executor path writes these on a thread other than the test's.
     */
    private volatile ke0 loaded;
    private volatile Thread loadedOn;

    private final AdLoadCallback callback = new AdLoadCallback() {
        @Override public void onAdLoaded(Object ad) {
            loaded = (ke0) ad;
            loadedOn = Thread.currentThread();
            done.countDown();
        }
    };

    /**
     * These values are held on the classes, so they would outlive a test unless reset.
     */
    @After
    public void flagsOff() {
        f00.k.value = false;
        qy.M8.value = false;
    }

    @Test
    public void loadsInlineUnlessBothFlagsAreOn() {
        m1.f_2 options = new m1.f_2.a_2().c();
        f00.k.value = true;
        // Only f00.k is on here, so the callback runs on the calling thread before loadAd returns.
        AdLoader.loadAd(RuntimeEnvironment.getApplication(), new m1.b_2(), options, callback);
        assertTrue(qy.initialized);
        assertSame(Thread.currentThread(), loadedOn);
        assertSame(options.a(), loaded.options);
    }

    @Test
    public void loadsOnTheAdsExecutorWhenBothFlagsAreOnPassingNullOptions() throws InterruptedException {
        f00.k.value = true;
        qy.M8.value = true;
        m1.b_2 request = new m1.b_2();
        AdLoader.loadAd(RuntimeEnvironment.getApplication(), request, null, callback);
        // Five seconds bound the wait for the load on the other thread.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), loadedOn);
        assertSame(request, loaded.request);
        assertNull(loaded.options);
    }

    @Test
    public void givesTheUnitsId() {
        assertEquals("unit-1", new AdLoader(new t1.q1_2("unit-1")).getAdUnitId());
    }
}
