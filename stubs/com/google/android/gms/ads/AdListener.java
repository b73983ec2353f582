// Stand-in for Google Mobile Ads (not served here): it never serves an ad; every load fails on the main thread.
package com.google.android.gms.ads;

/**
 * Ad event callbacks. Every method is empty so callers override only what they need. The
 * stand-in only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
