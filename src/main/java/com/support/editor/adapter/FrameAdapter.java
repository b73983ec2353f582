package com.support.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.support.image.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the files of the "frame" asset folder, by name, as 80dp square thumbnails in a
 * horizontal list.
 */
public class FrameAdapter extends BaseAdapter {

    private final Context context;
    private final ImageLoader imageLoader;
    private final ArrayList<String> paths = new ArrayList<String>();
    private final int size;
    private final int padding;

    public FrameAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (80 * density);
        padding = (int) (4 * density);
    }

    /**
     * Replaces the shown file names with a copy of the given list.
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
            view.setLayoutParams(new Gallery.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setPadding(padding, padding, padding, padding);
        }
        imageLoader.displayImage(paths.get(position), view, "frame");
        return view;
    }
}
