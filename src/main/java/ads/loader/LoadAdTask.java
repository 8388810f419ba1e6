/*
 * Carries the four loadAd arguments to another thread and, when run, does the same load that
 * AdLoader.loadAd does inline: it builds a ke0 from them and calls b with the callback, passing
 * null when options is null.
 */
package ads.loader;

import android.content.Context;

import com.google.android.gms.internal.ads.ke0;

import m1.f_2;

public final class LoadAdTask implements Runnable {
  public final Context context;
  public final m1.b_2 request;
  public final  f_2 options;
  public final AdLoadCallback callback;

  public LoadAdTask(Context context, m1.b_2 request, f_2 options, AdLoadCallback callback) {
    this.context = context;
    this.request = request;
    this.options = options;
    this.callback = callback;
  }

  @Override
  public final void run() {
    new ke0(
        context,
        request,
        null == options ? null : options.a()
    ).b(callback);
  }
}
