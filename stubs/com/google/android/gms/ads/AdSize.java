// Stand-in for Google Mobile Ads (not served here): it never serves an ad; every load fails on the main thread.
package com.google.android.gms.ads;

/**
 * A banner size. The stand-in shows no ad, so it keeps neither width nor height; the
 * constructor keeps its arguments because ImageSelection asks for a full-width banner.
 */
public class AdSize {
    /** As a width: as wide as the screen. */
    public static final int FULL_WIDTH = -1;
    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
