package ads.loader;

/**
 * Told by the ad loader how a load ended.
 */
public abstract class AdLoadCallback {
  public void onAdLoaded(Object ad) {
  }

  public void onAdFailedToLoad(m1.l_2 error) {
  }
}
