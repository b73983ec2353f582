package com.support.editor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.letter.my.name.dp.maker.R;

/**
 * The app's saved choices, and the store pages it links to.
 */
public class PrefHelper {
    private static final String PREFS = "app_prefs";

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * Opens the store page of the maker's apps; its address is the more_apps_url setting.
     */
    public void openMoreApps(Activity activity) {
        openPage(activity, activity.getString(R.string.more_apps_url));
    }

    /**
     * Opens the store page of the given app.
     */
    public void rateApp(Activity activity, String packageName) {
        openPage(activity, AppUtils.storeLink(packageName));
    }

    private void openPage(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
