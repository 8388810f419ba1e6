/*
 * Starts an ad load by building a ke0 from the context, request and options and calling its b with
 * the callback. The load runs either on the calling thread or inside a LoadAdTask passed to
 * mk0.b.execute. An instance only holds a q1_2 and returns its a() as the ad unit id.
 */
package ads.loader;

import android.content.Context;

import com.google.android.gms.internal.ads.f00;
import com.google.android.gms.internal.ads.ke0;
import com.google.android.gms.internal.ads.mk0;
import com.google.android.gms.internal.ads.qy;

import m1.f_2;

import t1.q1_2;

public class AdLoader {
  private final q1_2 adUnit;

  public AdLoader(q1_2 adUnit) {
    this.adUnit = adUnit;
  }

  public static void loadAd(Context context, m1.b_2 request, f_2 options, AdLoadCallback callback) {
    qy.c(context);
    // The LoadAdTask path is taken only when both flags are true; otherwise the load runs on the
    // calling thread, and null options pass null rather than calling options.a().
    if (((Boolean) f00.k.e()).booleanValue() && ((Boolean) t1.f_2.c().b(qy.M8)).booleanValue()) {
      mk0.b.execute(new LoadAdTask(context, request, options, callback));
    } else {
      new ke0(
          context,
          request,
          null == options ? null : options.a()
      ).b(callback);
    }
  }
  public String getAdUnitId() {
    return adUnit.a();
  }
}
