package com.support.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A dialog in which the user mixes an opaque colour with red, green and blue sliders, starting
 * from a given colour, and which hands the result to a {@link ColorPickListener} on OK.
 */
public class ColorPickerDialog {

    /**
     * Receives the colour chosen with OK.
     */
    public interface ColorPickListener {
        void onColorPicked(int color);
    }

    private final AlertDialog dialog;
    private final View preview;
    private final SeekBar[] bars = new SeekBar[3];

    public ColorPickerDialog(Context context, int initialColor, final ColorPickListener listener) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);

        preview = new View(context);
        preview.setBackgroundColor(initialColor | 0xFF000000);
        panel.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));

        String[] labels = {"Red", "Green", "Blue"};
        int[] values = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < 3; i++) {
            TextView label = new TextView(context);
            label.setText(labels[i]);
            panel.addView(label);
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(values[i]);
            bars[i].setOnSeekBarChangeListener(update);
            panel.addView(bars[i]);
        }

        dialog = new AlertDialog.Builder(context)
                .setView(panel)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onColorPicked(getColor());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * The opaque colour currently set by the three sliders.
     */
    private int getColor() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }
}
