package com.support.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework CheckBox under this package's name, for use in layouts.
 */
public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
