package g0;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class f_2<T extends ViewModel> {

  private final Class<T> a;
  private final Function1<CreationExtras, T> b;

  public f_2(Class<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
    Intrinsics.checkNotNullParameter(clazz, "clazz");
    Intrinsics.checkNotNullParameter(initializer, "initializer");
    this.a = clazz;
    // The raw cast drops the wildcards so b() can return a plain Function1<CreationExtras, T>.
    this.b = (Function1<CreationExtras, T>) (Function1) initializer;
  }

  public final Class<T> a() {
    return a;
  }

  public final Function1<CreationExtras, T> b() {
    return b;
  }
}
