package com.support.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter showing each image file as a centre-cropped thumbnail about 120dp high, in the
 * order given. Each item is the file's path.
 */
public class ImageListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> paths = new ArrayList<String>();
    private final int height;

    public ImageListAdapter(Context context) {
        this.context = context;
        height = (int) (120 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the shown paths with a copy of the given list.
     */
    public void setPaths(ArrayList<String> newPaths) {
        paths.clear();
        paths.addAll(newPaths);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        if (convertView instanceof ImageView) {
            view = (ImageView) convertView;
        } else {
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, height));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageBitmap(decodeThumbnail(paths.get(position)));
        return view;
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
