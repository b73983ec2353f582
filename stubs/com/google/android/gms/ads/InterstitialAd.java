// Stand-in for Google Mobile Ads (not served here): it never serves an ad; every load fails on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad that is never loaded. Each load is answered on the main thread with
 * onAdFailedToLoad(3), no fill.
 */
public class InterstitialAd {
    private AdListener adListener;
    private boolean loading;

    /** The context is not used. */
    public InterstitialAd(Context context) {
    }

    /** Not used: no ad is ever requested. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Marks the ad as loading, then posts to the main thread: loading ends and the listener, read
     * at that point, gets onAdFailedToLoad(3).
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    // 3 = no fill
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    /** Always false: no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Does nothing: there is never an ad to show. */
    public void show() {
    }
}
