package com.tapjoy;

/** Stand-in for the Tapjoy offerwall SDK, which cannot be had here. */
public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
