// Stand-in for the Tapjoy offerwall SDK, which cannot be had here.
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
