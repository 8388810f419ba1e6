/*
 * Runs under Robolectric, which supplies the application context and main looper that the
 * factories need. SignInClientFactory must build a signin.internal.a_2 client that holds the
 * settings' own options Bundle. It must refuse options of another type. UnsupportedSignInFactory
 * must throw even when given its own options type.
 */
package signin.client;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInClientFactoryTest {
    private final m2.b_2 settings = new m2.b_2();

    @Test
    public void buildsTheSignInClientFromItsSettings() {
        k2.a_2.f_2 client = new SignInClientFactory().a(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                settings, new SignInClientOptions(), null, null);
        assertTrue(client instanceof com.google.android.gms.signin.internal.a_2);
        // assertSame requires the very Bundle from settings.a(), not a copy.
        assertSame(settings.a(), ((com.google.android.gms.signin.internal.a_2) client).signInOptions);
    }

    @Test(expected = ClassCastException.class)
    public void rejectsOptionsOfTheWrongType() {
        // A String in place of SignInClientOptions must fail with a ClassCastException.
        new SignInClientFactory().a(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), settings, "options", null, null);
    }

    @Test(expected = NullPointerException.class)
    public void unsupportedFactoryAlwaysThrows() {
        new UnsupportedSignInFactory().a(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), settings,
                new UnsupportedSignInOptions(), null, null);
    }
}
