package g0;

import a5.g_2;

import androidx.lifecycle.e0_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.g0_2;

/**
 * Creates a model by matching the requested class against each initializer's class.
 */
public final class b_2 implements f0_2.b_2 {

  private final f_2<?>[] a;


  public b_2(f_2<?>... initializers) {
    g_2.e(initializers, "initializers");
    this.a = initializers;
  }

  @Override
  public e0_2 a(Class modelClass) {
    return g0_2.a(this, modelClass);
  }

  @Override
  public <T extends e0_2> T b(Class<T> modelClass, a_2 extras) {
    g_2.e(modelClass, "modelClass");
    g_2.e(extras, "extras");
    e0_2 instance = null;
    // There is no break, so every initializer is checked and the last match decides the result.
    for (f_2<?> it : a) {
      if (g_2.a(it.a(), modelClass)) {
        Object result = it.b().b(extras);
        instance = result instanceof e0_2 ? (e0_2) result : null;
      }
    }
    // With no usable match, an IllegalArgumentException naming the class is thrown.
    if (instance == null) {
      throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    } else {
      return (T) instance;
    }
  }
}
