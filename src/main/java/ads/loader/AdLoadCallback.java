package ads.loader;

/**
 * Told by the ad loader when an ad has loaded.
 */
public abstract class AdLoadCallback {
  public void onAdLoaded(Object ad) {
  }
}
