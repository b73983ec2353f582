/*
 * Robolectric tests of the ImageSelection launcher screen that tap each of its buttons and check
 * the intent or dialog it produces. open() optionally grants storage before the activity is built,
 * and answer() plays the system's permission reply so the activity's permission callbacks run.
 * Most checks read the next started intent, which is consumed on reading. Permission denials are
 * followed into the app-settings dialog, whose holder activity is built from the intent the
 * launcher started.
 */
package com.support.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.letter.my.name.dp.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The store address expected for the app's own package, used by both the Rate and Share
     * checks.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.letter.my.name.dp.maker";

    /**
     * The permission is granted before the activity is built, so whatever it checks while starting
     * already sees the grant.
     */
    private ImageSelection open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        ImageSelection activity = Robolectric.setupActivity(ImageSelection.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The user answers the system's permission request. */
    private void answer(ImageSelection activity, int result) {
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the intent the tap started, or null if it started none.
     */
    private Intent click(ImageSelection activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void tapButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * H1, the start: the launcher screen opens, asks for storage, shows the promo banner, and a
     * picture of it is saved under target/.
     */
    @Test
    public void start() throws Exception {
        ImageSelection activity = open(false);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        assertEquals(R.drawable.promo_banner, shadowOf(placeholder.getBackground()).getCreatedFromResId());

        // Renders the whole window into a bitmap and writes it to target/home.png, a path relative
        // to the working directory.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(file.length() > 0);
    }

    /** H2, H3: My Work and Start open their screens with the permission. */
    @Test
    public void myWorkAndStartOpenTheirScreens() {
        ImageSelection activity = open(true);
        assertEquals(MyWorkActivity.class.getName(), click(activity, R.id.txt_my_work).getComponent().getClassName());
        assertEquals(LetterActivity.class.getName(), click(activity, R.id.txt_start).getComponent().getClassName());
    }

    /** H2, H3: without the permission a tap only asks for it. */
    @Test
    public void withoutPermissionTapsOnlyAsk() {
        ImageSelection activity = open(false);
        // Each answer consumes the pending request before the next tap makes a new one, and the
        // answer after the loop consumes the last one; three requests are denied in all.
        for (int id : new int[]{R.id.txt_my_work, R.id.txt_start}) {
            answer(activity, PackageManager.PERMISSION_DENIED);
            activity.findViewById(id).performClick();
        }
        answer(activity, PackageManager.PERMISSION_DENIED);
        // Each denial counts as permanent here, so only the app-settings dialog's screen opens.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(AppSettingsDialogHolderActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** H4, H5: More apps and Rate open store pages. */
    @Test
    public void moreAppsAndRateOpenStorePages() {
        ImageSelection activity = open(true);
        Intent more = click(activity, R.id.txt_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More apps opens the address held in the more_apps_url string.
        assertEquals(activity.getString(R.string.more_apps_url), more.getDataString());
        Intent rate = click(activity, R.id.txt_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    /** H6: Share offers the store link to other apps. */
    @Test
    public void shareOffersTheStoreLink() {
        // Share goes through a chooser whose wrapped SEND intent carries the store address as
        // text.
        Intent chooser = click(open(true), R.id.txt_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** H7: Disclaimer shows the disclaimer dialog. */
    @Test
    public void disclaimerShowsTheDialog() {
        ImageSelection activity = open(true);
        click(activity, R.id.txt_Disclaimer);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.Disclaimer), dialog.getTitle().toString());
        assertEquals(activity.getString(R.string.Disclaimer_msg), dialog.getMessage().toString());
    }

    /** H8, P1: online the privacy policy opens and loads its page; offline a notice shows. */
    @Test
    public void privacyPolicyOpensOnlyOnline() {
        ImageSelection activity = open(true);
        Intent intent = click(activity, R.id.txt_privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView webView = policy.findViewById(R.id.webview);
        assertEquals(policy.getString(R.string.privacy_policy_url), shadowOf(webView).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, no screen is started and only the connection notice appears.
        assertNull(click(activity, R.id.txt_privacy_policy));
        assertEquals(activity.getString(R.string.connection_required), ShadowToast.getTextOfLatestToast());
    }

    /** H9: a permanently denied permission brings the app-settings dialog. */
    @Test
    public void permanentDenialOffersAppSettings() {
        ImageSelection activity = open(false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        Intent holder = shadowOf(activity).getNextStartedActivity();
        // Building the holder activity from the started intent is what shows the settings dialog.
        Activity dialogScreen = Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, holder).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.permission_write_denied), message.getText().toString());
        // button1 is the dialog's positive button, which opens this app's details page in system
        // settings.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(dialogScreen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    /** H10: Back shows the rate dialog; Rate opens the store page, Exit leaves. */
    @Test
    public void backGoesThroughTheRateDialog() {
        ImageSelection activity = open(true);
        activity.onBackPressed();
        // Back alone must not finish; it only shows the rate dialog.
        assertTrue(!activity.isFinishing());
        tapButton(DialogInterface.BUTTON_POSITIVE);
        // Rate opens the store page, and a second Back shows a new rate dialog.
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        tapButton(DialogInterface.BUTTON_NEGATIVE);
        // Exit finishes the launcher screen.
        assertTrue(activity.isFinishing());
    }
}
