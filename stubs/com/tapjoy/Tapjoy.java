// Stand-in for the Tapjoy offerwall SDK, which cannot be had here.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/**
 * It keeps the "Beats" balance on this machine: it starts at 0 and only a test's own call to
 * setCurrencyBalanceForTest changes it, besides spending.
 */
public final class Tapjoy {
    private static final String CURRENCY = "Beats";
    private static int balance = 0;
    private static boolean connected = false;
    private static TJEarnedCurrencyListener earnedListener;

    private Tapjoy() {
    }

    public static void setCurrencyBalanceForTest(int beats) {
        balance = beats;
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        connected = true;
        listener.onConnectSuccess();
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedListener = listener;
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (connected) listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
        else listener.onGetCurrencyBalanceResponseFailure("Not connected");
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        if (!connected || amount > balance) {
            listener.onSpendCurrencyResponseFailure("Balance too low");
            return;
        }
        balance -= amount;
        listener.onSpendCurrencyResponse(CURRENCY, balance);
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
