/*
 * Pairs a model class with the function that builds it from creation extras, and rejects null for
 * either. InitializerViewModelFactory compares getClazz with the requested class and calls
 * getInitializer with the extras.
 */
package g0;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelInitializer<T extends ViewModel> {

  private final Class<T> clazz;
  private final Function1<CreationExtras, T> initializer;

  public ViewModelInitializer(Class<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
    Intrinsics.checkNotNullParameter(clazz, "clazz");
    Intrinsics.checkNotNullParameter(initializer, "initializer");
    this.clazz = clazz;
    // The raw cast drops the wildcards so getInitializer() can return a plain Function1<CreationExtras, T>.
    this.initializer = (Function1<CreationExtras, T>) (Function1) initializer;
  }

  /**
   * Matched by equality, so a request for a subclass finds no match here.
   */
  public final Class<T> getClazz() {
    return clazz;
  }

  public final Function1<CreationExtras, T> getInitializer() {
    return initializer;
  }
}
