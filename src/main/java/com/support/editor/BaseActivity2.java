package com.support.editor;

import android.net.Uri;

/**
 * Base of the editor: also keeps the camera's file between the capture request and its result.
 */
public class BaseActivity2 extends BaseActivity {
    private Uri capturedImageUri;
    private String currentPhotoPath;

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
