package com.support.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Items shown as thumbnails, in the order given; by default 80dp squares in a horizontal list.
 */
abstract class ThumbnailAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final float density;
    private final ArrayList<T> items = new ArrayList<T>();

    ThumbnailAdapter(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Replaces the shown items with a copy of the given list.
     */
    protected void setItems(ArrayList<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : createView();
        bind(view, items.get(position));
        return view;
    }

    /**
     * A new item view, sized for the list that shows it.
     */
    protected ImageView createView() {
        int size = (int) (80 * density);
        int padding = (int) (4 * density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    protected abstract void bind(ImageView view, T item);
}
