package com.support.editor.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.support.image.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the files of the "frame" asset folder, by name, as thumbnails in a horizontal list.
 */
public class FrameAdapter extends ThumbnailAdapter<String> {

    private final ImageLoader imageLoader;

    public FrameAdapter(Context context) {
        super(context);
        imageLoader = new ImageLoader(context);
    }

    public void setPaths(ArrayList<String> names) {
        setItems(names);
    }

    @Override
    protected void bind(ImageView view, String name) {
        imageLoader.displayImage(name, view, "frame");
    }
}
