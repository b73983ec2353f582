// Stand-in for Google Mobile Ads (not served here): it never serves an ad; every load fails on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An empty banner view. Each load is answered on the main thread with onAdFailedToLoad(3), no
 * fill.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * No ad is ever shown, so the banner takes no room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Not used: no ad is ever requested. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Not used: the banner takes no room. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Posts the failure to the main thread. The listener is read when the post runs, because
     * callers set it after calling load.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    // 3 = no fill
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
