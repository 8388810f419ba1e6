package g0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

import org.junit.Test;

public class b_2Test {
    public static class Lesson extends ViewModel {
        final Object extra;

        Lesson(Object extra) {
            this.extra = extra;
        }
    }

    public static class Other extends ViewModel {
    }

    private static final CreationExtras.Key<String> NAME = new CreationExtras.Key<String>() {
    };

    private static f_2<Lesson> lesson(final String tag) {
        return new f_2<>(Lesson.class, (Function1<CreationExtras, Lesson>) extras -> new Lesson(tag + extras.get(NAME)));
    }

    @Test
    public void createsByTheLastMatchingInitializerWithTheExtras() {
        d_2 extras = new d_2();
        extras.b(NAME, "solo");
        b_2 factory = new b_2(lesson("first:"), new f_2<>(Other.class, (Function1<CreationExtras, Other>) e -> new Other()), lesson("last:"));
        assertEquals("last:solo", factory.create(Lesson.class, extras).extra);
        assertTrue(factory.create(Other.class, extras) instanceof Other);
    }

    @Test
    public void noMatchingInitializerNamesTheClass() {
        try {
            new b_2(lesson("")).create(Other.class, new d_2());
        } catch (IllegalArgumentException e) {
            assertEquals("No initializer set for given class " + Other.class.getName(), e.getMessage());
            return;
        }
        throw new AssertionError("no exception");
    }

    @Test
    public void mutableExtrasCopyTheInitialOnesAndReplacePerKey() {
        d_2 initial = new d_2();
        initial.b(NAME, "a");
        d_2 copy = new d_2(initial);
        copy.b(NAME, "b");
        assertEquals("a", initial.get(NAME));
        assertEquals("b", copy.get(NAME));
        assertSame(null, new d_2().get(NAME));
    }
}
