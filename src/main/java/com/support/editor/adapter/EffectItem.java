package com.support.editor.adapter;

/**
 * One entry of the effect list: a name and the drawable resource shown for it.
 */
public class EffectItem {

    public final String name;
    public final int id;

    public EffectItem(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
