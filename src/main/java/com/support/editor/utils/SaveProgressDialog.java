package com.support.editor.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress shown while a picture is saved.
 */
public class SaveProgressDialog extends ProgressDialog {
    public SaveProgressDialog(Context context) {
        super(context);
        setMessage("Saving...");
        setCancelable(false);
    }
}
