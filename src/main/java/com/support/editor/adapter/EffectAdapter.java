package com.support.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each effect's drawable as an 80dp square thumbnail in a horizontal list.
 */
public class EffectAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<EffectItem> effects = new ArrayList<EffectItem>();
    private final int size;
    private final int padding;

    public EffectAdapter(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (80 * density);
        padding = (int) (4 * density);
    }

    /**
     * Replaces the shown effects with a copy of the given list.
     */
    public void setEffects(ArrayList<EffectItem> newEffects) {
        effects.clear();
        effects.addAll(newEffects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return effects.size();
    }

    @Override
    public Object getItem(int position) {
        return effects.get(position);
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
        view.setImageResource(effects.get(position).id);
        return view;
    }
}
