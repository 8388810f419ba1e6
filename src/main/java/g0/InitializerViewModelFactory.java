/*
 * Builds view models from a fixed array of initializers, each tied to a class. The two-argument
 * create runs every initializer whose class equals the requested one, passing it the extras. It
 * throws IllegalArgumentException if none match. The one-argument create defers to the interface's
 * default.
 */
package g0;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class InitializerViewModelFactory implements ViewModelProvider.Factory {

  private final ViewModelInitializer<?>[] initializers;


  public InitializerViewModelFactory(ViewModelInitializer<?>... initializers) {
    Intrinsics.checkNotNullParameter(initializers, "initializers");
    this.initializers = initializers;
  }

  @Override
  public ViewModel create(Class modelClass) {
    return ViewModelProvider.Factory.super.create(modelClass);
  }

  @Override
  public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
    Intrinsics.checkNotNullParameter(modelClass, "modelClass");
    Intrinsics.checkNotNullParameter(extras, "extras");
    ViewModel instance = null;
    // All initializers are scanned, so the last match wins. If that match returns something other
    // than a ViewModel, instance becomes null and the method throws, even if an earlier match
    // succeeded.
    for (ViewModelInitializer<?> it : initializers) {
      if (Intrinsics.areEqual(it.getClazz(), modelClass)) {
        Object result = it.getInitializer().invoke(extras);
        instance = result instanceof ViewModel ? (ViewModel) result : null;
      }
    }
    if (instance == null) {
      throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    } else {
      return (T) instance;
    }
  }
}
