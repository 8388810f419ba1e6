package g0;

import a5.g_2;

import androidx.lifecycle.e0_2;

import z4.l_2;

public final class f_2<T extends e0_2> {

  private final Class<T> a;
  private final l_2<a_2, T> b;

  public f_2(Class<T> clazz, l_2<? super a_2, ? extends T> initializer) {
    g_2.e(clazz, "clazz");
    g_2.e(initializer, "initializer");
    this.a = clazz;
    // The raw cast drops the wildcards so b() can return a plain l_2<a_2, T>.
    this.b = (l_2<a_2, T>) (l_2) initializer;
  }

  public final Class<T> a() {
    return a;
  }

  public final l_2<a_2, T> b() {
    return b;
  }
}
