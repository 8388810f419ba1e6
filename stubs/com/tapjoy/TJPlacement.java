// Stand-in for the Tapjoy offerwall SDK, which cannot be had here.
package com.tapjoy;

/**
 * With no network a placement's content is never ready: a request fails.
 */
public class TJPlacement {
    private final TJPlacementListener listener;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    public void requestContent() {
        listener.onRequestFailure(this, new TJError());
    }

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }
}
