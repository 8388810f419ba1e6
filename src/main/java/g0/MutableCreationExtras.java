/*
 * Provides a writable CreationExtras whose entries live in the base class's map. The copying
 * constructor puts all the given extras into that map, set stores a value under its key, and get
 * casts whatever is stored. The no-argument constructor passes mask 1, so it starts from
 * CreationExtras.Empty.
 */
package g0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class MutableCreationExtras extends CreationExtras {

  public MutableCreationExtras() {
    this(null, 1, null);
  }

  public MutableCreationExtras(CreationExtras initialExtras) {
    Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
    getMap$lifecycle_viewmodel_release().putAll(initialExtras.getMap$lifecycle_viewmodel_release());
  }

  // Default-argument constructor: bit 0 of the mask selects the empty extras.
  public MutableCreationExtras(CreationExtras initialExtras, int defaultsMask, DefaultConstructorMarker marker) {
    // When bit 0 is set, CreationExtras.Empty.INSTANCE replaces the passed extras.
    this((defaultsMask & 1) != 0 ? CreationExtras.Empty.INSTANCE : initialExtras);
  }

  public final <T> void set(CreationExtras.Key<T> key, T t) {
    Intrinsics.checkNotNullParameter(key, "key");
    getMap$lifecycle_viewmodel_release().put(key, t);
  }

  @Override
  public <T> T get(CreationExtras.Key<T> key) {
    Intrinsics.checkNotNullParameter(key, "key");
    // An absent key returns null. The cast is unchecked, so a value of the wrong type fails only
    // where the caller uses it.
    return (T) getMap$lifecycle_viewmodel_release().get(key);
  }
}
