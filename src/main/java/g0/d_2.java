package g0;

import a5.g_2;

public final class d_2 extends a_2 {

  public d_2() {
    this(null, 1, null);
  }

  public d_2(a_2 initialExtras) {
    g_2.e(initialExtras, "initialExtras");
    a().putAll(initialExtras.a());
  }

  // Default-argument constructor: bit 0 of the mask selects the empty extras.
  public d_2(a_2 initialExtras, int defaultsMask, a5.e_2 marker) {
    // When bit 0 is set, a_2.a_3.b replaces the passed extras.
    this((defaultsMask & 1) != 0 ? a_2.a_3.b : initialExtras);
  }

  public final <T> void b(a_2.b_2<T> key, T t) {
    g_2.e(key, "key");
    // Replaces any existing value for the same key.
    a().put(key, t);
  }
}
