/*
 * Runs the activity's ads and in-app currency: a banner view, an interstitial loaded by ad unit
 * id, a consent check, and a Tapjoy offerwall whose "Beats" balance is copied into beats and shown
 * in a TextView. initTapjoy must connect before the offerwall placement exists and before
 * earned-currency callbacks can arrive. Earning, spending, closing the offerwall and a failed
 * balance query each ask for the balance again, and onGetCurrencyBalanceResponse updates the label
 * on the UI thread. unlockLick spends currency, stores an "L<n>" flag in the "PREFERENCE" shared
 * preferences and redraws the ribbon menu, which updateRibbonMenu builds from those flags and an
 * unlocked count.
 */
package app.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvevik.lickjungle.shred.AppUtils;
import com.melvevik.lickjungle.shred.free.R;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import m1.l_2;
import m1.n_2;

/**
 * The class is its own balance listener, so every Tapjoy.getCurrencyBalance(this) call reports
 * back to onGetCurrencyBalanceResponse or onGetCurrencyBalanceResponseFailure.
 */
public class AdManager implements TJGetCurrencyBalanceListener {

    private Activity activity;
    private Context context;
    private w1.a_2 interstitialAd;
    /**
     * Written from SDK callbacks, so every write to it goes through runOnUiThread or post.
     */
    private TextView beatsView;
    private NavigationView navigationView;
    private int unlockedCount;
    private int ribbonCount;

    // data
    public int beats = -1;
    /**
     * Set true by a successful "Beats" balance response and false by a failed one.
     */
    boolean hasBalance = false;

    /**
     * Set by findBannerAd; null before that and again after hideAds.
     */
    private AdView adView = null;
    /**
     * Created only in the connect-success callback, so it stays null when the connect fails and
     * showOfferwall then shows the no-internet toast.
     */
    private TJPlacement offerwallPlacement = null;

    public AdManager(Activity activity, Context context,TextView beatsView) {
        this.activity = activity;
        this.context = context;
        this.beatsView = beatsView;
        // The callback passed to n_2.a has an empty body, so the constructor neither waits for nor
        // reacts to its result.
        n_2.a(context, new r1.c_2() {
            @Override
            public void a(r1.b_2 initializationStatus) {
            }
        });
    }

    /**
     * Visits the items with ids ribbon_lick1 to ribbon_lick<count>. An item is unchecked when its
     * 1-based index is at most unlocked or its "L<index>" preference is true, and checked
     * otherwise. For example, with unlocked 3, count 5 and only L5 set, items 1, 2, 3 and 5 are
     * unchecked and item 4 is checked. The loop stops at the first missing id or menu item and
     * leaves later items as they were.
     */
    public void updateRibbonMenu(int unlocked, int count, NavigationView navigationView) {
        // The arguments are stored so that unlockLick can repeat this call with the same values
        // after a purchase.
        this.ribbonCount = count;
        this.unlockedCount = unlocked;
        this.navigationView = navigationView;
        try {
            MenuItem item;
            for (int i = 0; i < ribbonCount; i++) {
                int resID = activity.getResources().getIdentifier("ribbon_lick" + Integer.toString(i + 1), "id", activity.getPackageName());
                // getIdentifier returns 0 when no id resource has that name.
                if (resID == 0) {
                    Log.d("lickjungle", "ribbon lick not found");
                    return;
                }
                item = navigationView.getMenu().findItem(resID);
                if (item == null)
                    return;
                boolean unlocked1 = activity.getSharedPreferences("PREFERENCE", activity.MODE_PRIVATE).getBoolean("L" + Integer.toString(i + 1), false);
                // i is zero-based, so i < unlockedCount covers the first unlockedCount items.
                if (unlocked1 || (i < this.unlockedCount)) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * If the view has no R.id.adView, findViewById returns null, setAdListener throws, and the
     * exception is swallowed with adView left null.
     */
    public void findBannerAd(View view) {
        try {
            adView = view.findViewById(R.id.adView);

            adView.setAdListener(new m1.c_2() {
                @Override
                public void p() {
                    // adView is checked again because hideAds may have cleared it before this
                    // callback runs.
                    if (adView != null)
                        adView.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
        }
    }


    /**
     * The connect flags are all strings. Persistent ids are always disabled, logging is always on,
     * and the advertising-id check is enabled only when "com.android.vending" or
     * "com.google.market" is installed. The remaining setup happens in onConnectSuccess.
     */
    public void initTapjoy() {
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_DISABLE_PERSISTENT_IDS", "true");
        if (AppUtils.isPackageInstalled(context, "com.android.vending") || AppUtils.isPackageInstalled(context, "com.google.market")) {
            connectFlags.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", "false");
            Log.d("lickjungle", "enabled advertising id");
        } else {
            connectFlags.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", "true");
            Log.d("lickjungle", "disabled advertising id");
        }

        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

        Tapjoy.connect(context, activity.getResources().getString(R.string.TJSDKkey), connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // The earned-currency listener is registered only after a successful connect.
                Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
                    @Override
                    public void onEarnedCurrency(String s, int i) {
                        // The earned amount is added locally so the label changes at once; the
                        // balance queries that follow replace it with the value the server
                        // reports.
                        beats += i;
                        Log.d("lickjungle", "Beats earned " + Integer.toString(beats));
                        Tapjoy.getCurrencyBalance(AdManager.this);
                        // TextView changes must happen on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                beatsView.setText("$" + Integer.toString(beats) + " beats");
                                Tapjoy.getCurrencyBalance(AdManager.this);
                            }
                        });

                    }
                });

                // Fetches the starting balance.
                Tapjoy.getCurrencyBalance(AdManager.this);

                // The placement is kept in a field so that showOfferwall and onContentDismiss can
                // reach it later.
                offerwallPlacement = Tapjoy.getPlacement("offerwall_unit", new TJPlacementListener() {
                    @Override
                    public void onClick(TJPlacement tjPlacement) {
                        Log.d("lickjungle", "Tapjoy on click");
                    }

                    @Override
                    public void onContentDismiss(TJPlacement tjPlacement) {
                        // Content is requested again after the offerwall closes, so the next
                        // showOfferwall call finds it ready, and the balance is refreshed to pick
                        // up any earnings.
                        offerwallPlacement.requestContent();
                        Tapjoy.getCurrencyBalance(AdManager.this);
                    }

                    @Override
                    public void onContentReady(TJPlacement tjPlacement) {
                        Log.d("lickjungle", "Tapjoy content ready");
                    }

                    @Override
                    public void onContentShow(TJPlacement tjPlacement) {
                        Log.d("lickjungle", "Tapjoy content show ready");
                    }

                    @Override
                    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

                    }

                    @Override
                    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                        Log.d("lickjungle", "Tapjoy request failure");
                    }

                    @Override
                    public void onRequestSuccess(TJPlacement tjPlacement) {
                        Log.d("lickjungle", "Tapjoy request ready");
                    }

                    @Override
                    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

                    }
                });

                // This is the first content request; until it completes, showOfferwall only shows
                // the toast.
                offerwallPlacement.requestContent();

            }

            @Override
            public void onConnectFailure() {
                Log.e("lickjungle", "Tapjoy connect call failed.");
            }
        });

    }


    public void destroyBanner() {
        try {
            // Unlike hideAds, this leaves adView set and does not change its visibility.
            adView.a();
        } catch (Exception e) {
        }
    }

    /**
     * Ads are allowed by default. Only a true result from the consent check turns them off, and an
     * exception from that check leaves them allowed.
     */
    public boolean canShowAds() {
        boolean adsAllowed = true;
        try {
            if (ConsentInformation.e(context).h()) {
                adsAllowed = false;
                Log.d("lickjungleshredguitar", "User in EU. Ads are disabled");
            } else {
                Log.d("lickjungleshredguitar", "User outside EU. Ads are enabled");
            }
        } catch (Exception e) {

        }
        return adsAllowed;
    }

    public void hideAds() {
        Log.d("ads", "Hiding ads ");
        // The banner is destroyed here. After this, loadBannerAd does nothing until findBannerAd
        // sets adView again; pause, resume and destroy end in their catch blocks.
        if (adView != null) {
            // GONE also removes the banner's space from the layout.
            adView.setVisibility(View.GONE);
            adView.a();
            adView = null;
        }
    }

    @Override
    public void onGetCurrencyBalanceResponse(String s, int i) {
        // A response for any other currency name (case ignored) changes nothing.
        if (s.compareToIgnoreCase("Beats") == 0) {
            hasBalance = true;
            beats = i;
            Log.d("lickjungle", "Beats " + beats);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beatsView.setText("$ " + Integer.toString(beats) + " Beats");
                    beatsView.invalidate();
                }
            });
        }
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String s) {
        // The failed query is retried 1000 ms later on the label's message queue, so it repeats
        // every second for as long as queries keep failing.
        hasBalance = false;
        beatsView.post(new Runnable() {
            @Override
            public void run() {
                beatsView.setText(activity.getResources().getString(R.string.tapjoy_noresponse));
                beatsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tapjoy.getCurrencyBalance(AdManager.this);
                    }
                }, 1000);
            }
        });
    }


    public void loadBannerAd(View view) {

        try {
            // This does nothing while adView is null, that is, before findBannerAd or after
            // hideAds.
            if (adView != null) {
                // The request comes from a builder with nothing set on it.
                m1.f_2 adRequest = new m1.f_2.a_2().c();

                // Start loading the ad in the background.
                if(adView != null)
                adView.b(adRequest);
            }

        } catch (Exception ex) {
        }
    }

    public void pauseBanner() {
        try {
            // If findBannerAd has not run yet, adView is null and the exception is swallowed.
            adView.c();
        } catch (Exception e) {
        }
    }

    public void loadInterstitial() {

        m1.f_2 adRequest = new m1.f_2.a_2().c();
        // The ad unit comes from the interstitial_ad_unit_id string. On success, b() stores the
        // ad; on failure, a() logs the error and clears the field. As a result, interstitialAd
        // holds the most recent successful load, or null after a failed one.
        w1.a_2.b(context,
                context.getString(R.string.interstitial_ad_unit_id), adRequest,
                new w1.b_2() {
                    @Override
                    public void a(l_2 adError) {
                        Log.d("ads", adError.toString());
                        interstitialAd = null;
                    }

                    @Override
                    public void b(w1.a_2 loadedInterstitialAd) {
                        AdManager.this.interstitialAd = loadedInterstitialAd;
                        Log.i("ads", "Interstitial Loaded");
                    }
                });
    }

    public void resumeBanner() {
        try {
            // If findBannerAd has not run yet, adView is null and the exception is swallowed.
            adView.d();
        } catch (Exception e) {
        }
    }

    public void startTapjoy() {
        // Passes the activity's start to the SDK; stopTapjoy below passes its stop.
        Tapjoy.onActivityStart(activity);
    }

    public void stopTapjoy() {
        Tapjoy.onActivityStop(activity);
    }


    public void showOfferwall() {
        try {
            // The offerwall is shown only when the placement exists and its content is ready. A
            // failed connect and a request still in progress both end at the toast.
            if ((offerwallPlacement != null) && (offerwallPlacement.isContentReady()))
                offerwallPlacement.showContent();
            else {
                Toast.makeText(context, context.getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                Log.d("lickjungle", "Tapjoy content not ready");
            }
        } catch (Exception e) {
        }
    }

    public void unlockLick(int price, int lick) {
        // On success, the balance in the response replaces beats and the lick's "L<lick>" flag is
        // stored. Then, on the UI thread, a confirmation dialog appears, the balance is re-queried
        // and the menu is redrawn, so that lick's item becomes unchecked.
        Tapjoy.spendCurrency(price, new TJSpendCurrencyListener() {
            @Override
            public void onSpendCurrencyResponse(String s, int i) {
                beats = i;
                // commit() writes synchronously, so the flag is already stored when
                // updateRibbonMenu reads it on the UI thread.
                activity.getSharedPreferences("PREFERENCE", activity.MODE_PRIVATE).edit().putBoolean("L" + Integer.toString(lick), true).commit();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(activity).create();
                        alert.setMessage("Lick " + lick + " " + activity.getResources().getString(R.string.lick_unlocked));
                        // The empty listener means OK only dismisses the dialog.
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        Tapjoy.getCurrencyBalance(AdManager.this);
                        alert.show();

                        // If updateRibbonMenu was never called, ribbonCount is still 0, so this
                        // call changes no items.
                        updateRibbonMenu(unlockedCount, ribbonCount, navigationView);
                    }
                });
            }

            @Override
            public void onSpendCurrencyResponseFailure(String s) {
                // On failure nothing is stored and beats is unchanged; an error dialog appears and
                // the balance is re-queried.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(activity).create();
                        alert.setMessage(activity.getResources().getString(R.string.lock_error));
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        Tapjoy.getCurrencyBalance(AdManager.this);
                        alert.show();
                    }
                });

            }
        });
    }
}
