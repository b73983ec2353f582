/*
 * Loads a Typeface from the fonts folder of the app's assets by file name.
 */
package com.support.editor.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {
    /**
     * The typeface of assets/fonts/name.
     */
    public static Typeface getTypeface(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
    }
}
