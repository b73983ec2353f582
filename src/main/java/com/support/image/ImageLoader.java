package com.support.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows images from the app's assets in image views.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Shows the asset folder/name in the view; an image that fails to load clears the view.
     */
    public void displayImage(String name, ImageView view, String folder) {
        view.setImageBitmap(BitmapLoader.loadBitmap(context, name, folder));
    }
}
