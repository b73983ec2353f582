package com.support.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter showing each image file as a centre-cropped thumbnail about 120dp high, in the
 * order given. Each item is the file's path.
 */
public class ImageListAdapter extends ThumbnailAdapter<String> {

    private final int height;

    public ImageListAdapter(Context context) {
        super(context);
        height = (int) (120 * density);
    }

    public void setPaths(ArrayList<String> paths) {
        setItems(paths);
    }

    @Override
    protected ImageView createView() {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    protected void bind(ImageView view, String path) {
        view.setImageBitmap(decodeThumbnail(path));
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * the item height. Returns null if the file is not a decodable image.
     */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= height
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
