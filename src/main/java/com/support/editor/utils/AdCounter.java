package com.support.editor.utils;

/**
 * Counts the chances to show an interstitial, across screens.
 */
public class AdCounter {
    public static int count = 0;
}
