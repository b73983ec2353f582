// Stand-in for Google Mobile Ads (not served here): it never serves an ad; every load fails on the main thread.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing: the stand-in ignores it.
 */
public class AdRequest {

    public AdRequest() {
    }
}
