/*
 * Checks that InitializerViewModelFactory builds a requested ViewModel class with the last
 * initializer registered for that class, and passes the creation extras to it. It also checks that
 * a class with no initializer is rejected with a message naming it. MutableCreationExtras must
 * copy the extras it starts from and then change apart from them, one key at a time.
 */
package g0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

import org.junit.Test;

public class InitializerViewModelFactoryTest {
    public static class Lesson extends ViewModel {
        final Object extra;

        Lesson(Object extra) {
            this.extra = extra;
        }
    }

    public static class Other extends ViewModel {
    }

    /**
     * One key object, shared by every test, both stores the name and reads it back.
     */
    private static final CreationExtras.Key<String> NAME = new CreationExtras.Key<String>() {
    };

    /**
     * The Lesson built holds tag plus the extras' NAME value, so its extra shows which initializer
     * ran and that the extras reached it. The cast gives the lambda Kotlin's Function1 as its
     * target type.
     */
    private static ViewModelInitializer<Lesson> lesson(final String tag) {
        return new ViewModelInitializer<>(Lesson.class, (Function1<CreationExtras, Lesson>) extras -> new Lesson(tag + extras.get(NAME)));
    }

    @Test
    public void createsByTheLastMatchingInitializerWithTheExtras() {
        MutableCreationExtras extras = new MutableCreationExtras();
        extras.set(NAME, "solo");
        // Two initializers make Lesson, with one for Other between them, so the choice between
        // matches is tested.
        InitializerViewModelFactory factory = new InitializerViewModelFactory(lesson("first:"), new ViewModelInitializer<>(Other.class, (Function1<CreationExtras, Other>) e -> new Other()), lesson("last:"));
        // With NAME set to "solo", "last:" + "solo" gives "last:solo", which proves the later
        // Lesson initializer won.
        assertEquals("last:solo", factory.create(Lesson.class, extras).extra);
        assertTrue(factory.create(Other.class, extras) instanceof Other);
    }

    @Test
    public void noMatchingInitializerNamesTheClass() {
        try {
            // This factory can build only Lesson, so asking for Other must fail.
            new InitializerViewModelFactory(lesson("")).create(Other.class, new MutableCreationExtras());
        } catch (IllegalArgumentException e) {
            assertEquals("No initializer set for given class " + Other.class.getName(), e.getMessage());
            return;
        }
        // Reached only if create returned normally instead of throwing.
        throw new AssertionError("no exception");
    }

    @Test
    public void mutableExtrasCopyTheInitialOnesAndReplacePerKey() {
        MutableCreationExtras initial = new MutableCreationExtras();
        initial.set(NAME, "a");
        MutableCreationExtras copy = new MutableCreationExtras(initial);
        copy.set(NAME, "b");
        // Setting NAME on the copy left the initial extras unchanged.
        assertEquals("a", initial.get(NAME));
        assertEquals("b", copy.get(NAME));
        // A key that was never set reads as null.
        assertSame(null, new MutableCreationExtras().get(NAME));
    }
}
