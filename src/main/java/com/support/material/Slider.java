package com.support.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar with a whole-number value (its progress, within android:min..android:max) that
 * reports every change, with the previous and new value, to an {@link OnPositionChangeListener}.
 */
public class Slider extends SeekBar {

    /**
     * Receives every value change of a {@link Slider}. Positions are fractions 0..1 of the range.
     */
    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, float oldPosition, float newPosition, int oldValue, int newValue);
    }

    private OnPositionChangeListener positionListener;
    private int lastValue;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastValue = getProgress();
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int oldValue = lastValue;
                lastValue = progress;
                if (positionListener != null) {
                    positionListener.onPositionChanged(Slider.this, toPosition(oldValue),
                            toPosition(progress), oldValue, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public float getValue() {
        return getProgress();
    }

    /**
     * Sets the progress to the rounded value; the listener is called if it changes.
     */
    public void setValue(float value, boolean animate) {
        setProgress(Math.round(value), animate);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        positionListener = listener;
    }

    /**
     * Converts a value to its fraction 0..1 of the min..max range.
     */
    private float toPosition(int value) {
        return (value - getMin()) / (float) (getMax() - getMin());
    }
}
