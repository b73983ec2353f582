/*
 * Acts as the app's home screen. Six buttons share one click listener, and a separate
 * privacy-policy link has its own listener. On creation the screen asks for external-storage write
 * permission and loads a full-width banner into a placeholder. The "my work" and "start" buttons
 * open their screens only once WRITE_EXTERNAL_STORAGE is held; otherwise they repeat the
 * EasyPermissions request. The result of that request comes back through
 * onRequestPermissionsResult into onPermissionsGranted or onPermissionsDenied. The banner's AdView
 * is created in loadBannerAd and then resumed, paused and destroyed along with the activity.
 */
package com.support.editor;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.letter.my.name.dp.maker.R;
import com.support.editor.utils.AppUtils;
import com.support.editor.utils.DialogHelper;
import com.support.editor.utils.Logger;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ImageSelection extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private final String tag = "ImageSelection";
    /**
     * One listener serves all six buttons by comparing the clicked view against the stored fields,
     * so those fields must be assigned in initViews before any click arrives. A view matching none
     * of them does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (view == ImageSelection.this.myWorkButton) {
                // With the permission held, the saved-images screen opens. Otherwise the request
                // is repeated and nothing opens, so the user has to tap again after granting.
                if (EasyPermissions.hasPermissions(ImageSelection.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ImageSelection.this.startActivity(new Intent(ImageSelection.this.getActivity(), MyWorkActivity.class));
                    return;
                }
                ImageSelection.this.requestStoragePermission();
            } else if (view == ImageSelection.this.startButton) {
                if (EasyPermissions.hasPermissions(ImageSelection.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ImageSelection.this.openLetterActivity();
                    return;
                }
                ImageSelection.this.requestStoragePermission();
            } else if (view == ImageSelection.this.moreAppButton) {
                // The more-apps, rate and share actions each record a tracking event named after
                // the button before handing off to the helper.
                ImageSelection.this.trackScreen(ImageSelection.this.getLocalClassName(), "MoreApp");
                ImageSelection.this.prefs.openMoreApps(ImageSelection.this.getActivity());
            } else if (view == ImageSelection.this.rateButton) {
                ImageSelection.this.trackScreen(ImageSelection.this.getLocalClassName(), "Rate");
                ImageSelection.this.prefs.rateApp(ImageSelection.this.getActivity(), ImageSelection.this.getPackageName());
            } else if (view == ImageSelection.this.shareButton) {
                ImageSelection.this.trackScreen(ImageSelection.this.getLocalClassName(), "Share");
                AppUtils.shareApp(ImageSelection.this.getActivity(), ImageSelection.this.getPackageName());
            } else if (view == ImageSelection.this.disclaimerButton) {
                // The disclaimer text comes from string resources, and this action needs no
                // permission.
                ImageSelection.this.dialogHelper.showDialog(ImageSelection.this.getActivity(), ImageSelection.this.getString(R.string.Disclaimer), ImageSelection.this.getString(R.string.Disclaimer_msg));
            }
        }
    };
    private LinearLayout myWorkButton;
    private LinearLayout startButton;
    private FrameLayout moreAppButton;
    private FrameLayout rateButton;
    private FrameLayout shareButton;
    private TextView disclaimerButton;
    private AdView adView;
    /**
     * This single helper serves both the disclaimer dialog and the back-press rate prompt.
     */
    private DialogHelper dialogHelper = new DialogHelper();

    /**
     * The casts require the layout to declare these ids with matching view types. Otherwise a
     * ClassCastException or NullPointerException ends onCreate.
     */
    private void initViews() {
        this.myWorkButton = (LinearLayout) findViewById(R.id.txt_my_work);
        this.startButton = (LinearLayout) findViewById(R.id.txt_start);
        this.moreAppButton = (FrameLayout) findViewById(R.id.txt_more);
        this.rateButton = (FrameLayout) findViewById(R.id.txt_rate);
        this.shareButton = (FrameLayout) findViewById(R.id.txt_share);
        this.disclaimerButton = (TextView) findViewById(R.id.txt_Disclaimer);
        this.myWorkButton.setOnClickListener(this.clickListener);
        this.startButton.setOnClickListener(this.clickListener);
        this.moreAppButton.setOnClickListener(this.clickListener);
        this.rateButton.setOnClickListener(this.clickListener);
        this.shareButton.setOnClickListener(this.clickListener);
        this.disclaimerButton.setOnClickListener(this.clickListener);
        ((TextView) findViewById(R.id.txt_privacy_policy)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (AppUtils.isOnline(ImageSelection.this.getActivity())) {
                    ImageSelection.this.startActivity(new Intent(ImageSelection.this.getActivity(), PrivacyPolicyActivity.class));
                    return;
                }
                AppUtils.showToast(ImageSelection.this.getActivity(), ImageSelection.this.getString(R.string.connection_required));
            }
        });
    }

    private void openLetterActivity() {
        startActivity(new Intent(getActivity(), LetterActivity.class));
    }

    private void requestStoragePermission() {
        try {
            // The check is repeated here because onCreate calls this method unconditionally, so
            // nothing is requested when the permission is already held. Request code 1010 travels
            // back to the permission callbacks, which log it, and any exception is printed so that
            // onCreate carries on.
            if (!EasyPermissions.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                EasyPermissions.requestPermissions(getActivity(), getString(R.string.permission_write), 1010, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner is put into the placeholder only from the listener's onAdLoaded. Until then,
     * offline, or after a failure, the placeholder shows the promo background. Only
     * Resources.NotFoundException is caught; anything else propagates out of onCreate.
     */
    private void loadBannerAd() {
        try {
            final FrameLayout adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
            this.adView = new AdView(this);
            this.adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            // The banner size is full width by a height of 250.
            this.adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 250));
            // When offline, no ad request is made, so none of the listener's callbacks fire and
            // the promo background stays in place.
            if (AppUtils.isOnline(getActivity())) {
                this.adView.loadAd(buildAdRequest(getActivity()));
            } else {
                adPlaceholder.setBackgroundResource(R.drawable.promo_banner);
            }
            this.adView.setAdListener(new AdListener() {
                @Override // com.google.android.gms.ads.AdListener
                public void onAdLoaded() {
                    try {
                        // Removing the existing children first lets a repeated onAdLoaded re-add
                        // the same AdView, which would otherwise throw because it already has a
                        // parent.
                        adPlaceholder.removeAllViews();
                    } catch (Exception e) {
                    }
                    try {
                        adPlaceholder.addView(ImageSelection.this.adView);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdOpened() {
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        // On failure, any banner added earlier is removed and the promo background
                        // replaces it.
                        adPlaceholder.removeAllViews();
                    } catch (Exception e) {
                    }
                    try {
                        adPlaceholder.setBackgroundResource(R.drawable.promo_banner);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdClosed() {
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override // pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This only logs, so no navigation follows a grant automatically.
        Logger.log("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override // pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.log("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Once the user has chosen not to be asked again, a plain request can no longer show the
        // system prompt. The app-settings dialog is offered instead, with its own rationale
        // string.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(R.string.permission_write_denied).build().show();
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Because super.onBackPressed is not called, pressing back never finishes this activity by
        // itself; each press shows the rate dialog.
        this.dialogHelper.showRateDialog(getActivity(), "Rate", "Would you like to give rate this app before exit?", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews and loadBannerAd, because both look up
        // views by id.
        setContentView(R.layout.activity_image_selection);
        initViews();
        // The request runs on every creation, so a user who has not granted the permission is
        // prompted as soon as the screen opens.
        requestStoragePermission();
        loadBannerAd();
        // This records a screen view with a null second argument, whereas button events pass the
        // button's name.
        trackScreen(getLocalClassName(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The null check covers the case where no AdView was created.
            if (this.adView != null) {
                this.adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            if (this.adView != null) {
                // The banner is paused before super.onPause, mirroring the resume that happens
                // after super.onResume.
                this.adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            if (this.adView != null) {
                // The AdView is destroyed before the activity's own teardown in super.onDestroy.
                this.adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the raw result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }
}
