package com.support.editor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.support.editor.utils.Logger;
import com.support.editor.utils.PrefHelper;
import com.support.editor.utils.SaveProgressDialog;

/**
 * Base of the screens: screen tracking, ad requests, store links and the save progress. It also
 * keeps the camera's file between the capture request and its result.
 */
public class BaseActivity extends FragmentActivity {
    protected PrefHelper prefs = new PrefHelper();
    /**
     * Shown while a picture is saved.
     */
    protected SaveProgressDialog saveProgressDialog;
    private Uri capturedImageUri;
    private String currentPhotoPath;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.saveProgressDialog = new SaveProgressDialog(this);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Records the screen and, when given, the event on it. No analytics service is named, so the
     * record goes to the log.
     */
    public void trackScreen(String screen, String event) {
        Logger.logInfo("Screen", event == null ? screen : screen + ": " + event);
    }

    public AdRequest buildAdRequest(Context context) {
        return new AdRequest();
    }

    public Uri getCapturedImageUri() {
        return this.capturedImageUri;
    }

    public void setCapturedImageUri(Uri uri) {
        this.capturedImageUri = uri;
    }

    public String getCurrentPhotoPath() {
        return this.currentPhotoPath;
    }

    public void setCurrentPhotoPath(String path) {
        this.currentPhotoPath = path;
    }
}
