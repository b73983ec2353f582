package com.support.editor.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress shown while a picture is saved: run() shows it, dismiss() ends it.
 */
public class SaveProgressDialog extends ProgressDialog {
    public SaveProgressDialog(Context context) {
        super(context);
        setMessage("Saving...");
        setCancelable(false);
    }

    public void run() {
        show();
    }
}
