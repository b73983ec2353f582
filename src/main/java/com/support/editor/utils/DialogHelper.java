/*
 * Builds and shows the app's three kinds of AlertDialog on the given activity, keeping no state
 * between calls. The plain message has an OK button that only dismisses. The rate prompt's
 * positive button passes the activity's own package name to PrefHelper.rateApp, and its negative
 * button finishes the activity only when asked to. The yes/no confirmation finishes the activity
 * on Yes.
 */
package com.support.editor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The app's message, rate and confirm dialogs.
 */
public class DialogHelper {
    public void showDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * "Rate" opens the app's store page; "Exit" closes the activity when finishOnExit is true.
     */
    public void showRateDialog(final Activity activity, String title, String message, final boolean finishOnExit) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A fresh PrefHelper per tap is enough, since rateApp reads nothing from
                        // instance fields.
                        new PrefHelper().rateApp(activity, activity.getPackageName());
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With finishOnExit false, Exit only dismisses the dialog and the activity
                        // stays open.
                        if (finishOnExit) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    /**
     * "Yes" closes the activity; "No" keeps it.
     */
    public void showConfirmDialog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null).show();
    }
}
