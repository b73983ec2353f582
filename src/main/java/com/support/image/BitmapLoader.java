package com.support.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes images stored in the app's assets.
 */
public class BitmapLoader {

    /**
     * Decodes the asset folder/name. Returns null, after logging, if it cannot be opened or
     * decoded.
     */
    public static Bitmap loadBitmap(Context context, String name, String folder) {
        try (InputStream in = context.getAssets().open(folder + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
