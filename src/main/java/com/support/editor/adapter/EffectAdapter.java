package com.support.editor.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each effect's drawable as a thumbnail in a horizontal list.
 */
public class EffectAdapter extends ThumbnailAdapter<EffectItem> {

    public EffectAdapter(Context context) {
        super(context);
    }

    public void setEffects(ArrayList<EffectItem> effects) {
        setItems(effects);
    }

    @Override
    protected void bind(ImageView view, EffectItem effect) {
        view.setImageResource(effect.id);
    }
}
