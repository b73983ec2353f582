package com.support.editor.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Helpers the screens share: messages, network, files, assets and the share / set-as actions.
 */
public class AppUtils {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNotEmpty(EditText editText) {
        return isNotEmpty(editText.getText().toString());
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isValidPath(String path) {
        return isNotEmpty(path);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean fileExists(String path) {
        return isValidPath(path) && new File(path).exists();
    }

    /**
     * The picture's Uri as the FileProvider (authority: package + ".provider") hands it out.
     */
    private static Uri contentUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    public static void shareImage(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri(activity, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Image"));
    }

    public static void setAsImage(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri(activity, path), "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Set as"));
    }

    public static void setWallpaper(Activity activity, String path) {
        try {
            WallpaperManager.getInstance(activity).setBitmap(BitmapFactory.decodeFile(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String storeLink(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * Offers the app's store link to other apps.
     */
    public static void shareApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeLink(packageName));
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * The file names in an assets folder, sorted, so a position means the same file everywhere.
     */
    public static ArrayList<String> getAssetList(Context context, String folder) {
        ArrayList<String> names = new ArrayList<String>();
        try {
            names.addAll(Arrays.asList(context.getAssets().list(folder)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(names);
        return names;
    }

    /**
     * The name of the file at that position in the assets folder, or null.
     */
    public static String getAssetPath(Context context, String folder, int position) {
        ArrayList<String> names = getAssetList(context, folder);
        return position >= 0 && position < names.size() ? names.get(position) : null;
    }

    public static ArrayList<String> getFontList(Context context) {
        return getAssetList(context, "fonts");
    }

    /**
     * Writes the bitmap as a new PNG in "MyName Pics" on external storage; its path, or null.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), "MyName Pics");
            folder.mkdirs();
            File file = new File(folder, "MyName_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void addToGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
