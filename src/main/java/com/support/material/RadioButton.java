package com.support.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework RadioButton under this package's name, for use in layouts.
 */
public class RadioButton extends android.widget.RadioButton {

    public RadioButton(Context context) {
        super(context);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
