package com.tapjoy;

/** Stand-in for the Tapjoy offerwall SDK, which cannot be had here. */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
