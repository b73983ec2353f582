/*
 * Runs a picture editor screen. The start-up picture named by the "Imagepath" extra becomes the
 * first sticker on a save frame, the user layers more stickers, text images and a background over
 * it, and the frame is then rendered to a saved bitmap. Each add action starts another activity
 * with its own request code, and onActivityResult sends the returned file path to addSticker,
 * addStickerFromFile or the background image view. The selected sticker, the sticker list and the
 * two background colours are activity fields shared by the click handlers, colour pickers and save
 * task. Banner and interstitial ads follow the activity lifecycle, and an interstitial is shown
 * when a shared counter reaches a multiple of five.
 */
package com.support.editor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.letter.my.name.dp.maker.R;
import com.rey.material.widget.CheckBox;
import com.support.colorpicker.ColorPickerDialog;
import com.support.editor.adapter.EffectAdapter;
import com.support.editor.adapter.EffectItem;
import com.support.editor.adapter.FrameAdapter;
import com.support.editor.sticker.StickerView;
import com.support.editor.utils.AdCounter;
import com.support.editor.utils.AppUtils;
import com.support.editor.utils.DialogHelper;
import com.support.editor.utils.Logger;
import com.support.editor.utils.MediaPathResolver;
import com.support.image.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import views.HorizontalListView;

/**
 * Implements EasyPermissions callbacks so the storage permission request started by
 * requestStoragePermission reports back here.
 */
public class EditorActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private final String tag = "Editor";
    /**
     * Holds one entry per item of the effect image array; loadEffects fills it and hands it to the
     * effect adapter.
     */
    private ArrayList<EffectItem> effectItems = new ArrayList<EffectItem>();
    /**
     * Asset names from the "frame" folder; the background list's positions index into this same
     * order.
     */
    private ArrayList<String> frameNames = new ArrayList<String>();

    //	 views
    private LinearLayout layoutCrop;
    private LinearLayout layoutTattoos;
    private LinearLayout layoutAddText;
    private LinearLayout layoutFilter;
    private LinearLayout layoutPic;
    private LinearLayout layoutBg;
    private LinearLayout layoutBgColor;
    private ImageView imgSave;

    private FrameLayout effectFrame;
    private HorizontalListView effectList;
    private EffectAdapter effectAdapter;

    private LinearLayout bgFrame;
    private HorizontalListView bgList;
    private FrameAdapter bgAdapter;

    private LinearLayout bgColorFrame;
    private FrameLayout bgColorButtonOne;
    private FrameLayout bgColorButtonTwo;
    private ImageView bgColorChoice;
    private CheckBox multicolorCheck;
    /**
     * Starting colours for the two background swatches, an opaque grey and an opaque yellow; the
     * solid fill uses only colorOne, and the gradient runs from colorOne to colorTwo.
     */
    private int colorOne = 0xFF888888;
    private int colorTwo = 0xFFFFFF00;

    /**
     * The picture waiting to be cropped; set by the camera and gallery results and read by
     * cropImage.
     */
    private File imageFile;
    private ProgressDialog adProgressDialog;
    private String sourcePath = null;
    private String imagePath;

    //	image
    private FrameLayout picFrame;
    private FrameLayout saveFrame;
    /**
     * Every sticker added to saveFrame, in the order of the list; onDelete removes entries and
     * onMoveToFront moves one to the end.
     */
    private ArrayList<View> stickerViews;
    /**
     * The sticker currently in edit mode; setActiveSticker and onSelect keep at most one sticker
     * in edit mode by turning the previous one off first.
     */
    private StickerView selectedSticker;
    /**
     * Background image view; frames, cropped pictures and the solid or gradient fills all draw
     * into it.
     */
    private ImageView mainBg;
    //	admob
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    //	dialog
    private DialogHelper exitDialog = new DialogHelper();
    /**
     * Path of the last saved image; set only when the save task gets a path that passes
     * isValidPath, and read by the saved-image dialog actions.
     */
    private String savedPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("requestCode=" + requestCode, "resultCode=" + resultCode);
        String path = "";
        switch (requestCode) {
            case 36552:
                try {
                    if (resultCode == RESULT_OK) {
                        // The capture result's Intent is not read for the picture;
                        // handleCapturedImage finds it through the path stored on BaseActivity
                        // before the camera was launched.
                        handleCapturedImage(data);
                    } else if (resultCode == RESULT_CANCELED) {
                    } else {
                        // Only a result code other than OK or CANCELED shows the failure toast, so
                        // a user cancel ends silently.
                        AppUtils.showToast(getApplicationContext(), getString(R.string.failed_capture_image));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 36551:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            if (data != null && data.getData() != null) {
                                Uri tmpImageUri = data.getData();
                                Logger.log(tag, "tmp_fileUri : " + tmpImageUri.getPath());
                                // A gallery URI is resolved to a file path because cropImage needs
                                // a File that exists on disk.
                                path = MediaPathResolver.resolvePath(getActivity(), tmpImageUri);
                                imageFile = new File(path);
                                Logger.log(tag, "fileUri : " + imageFile.getAbsolutePath());
                                cropImage();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 36555:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            if (data != null) {
                                // The text screen returns a file path under the "image" extra;
                                // addStickerFromFile decodes it and adds it as a non-flipping
                                // sticker.
                                if (data.getExtras().containsKey("image")) {
                                    String imgPath = (String) data.getExtras().get("image");
                                    Logger.log(tag, "sticker_path : " + imgPath);
                                    addStickerFromFile(imgPath);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 36554:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            if (data != null) {
                                if (data.getExtras().containsKey("image")) {
                                    String imgPath = (String) data.getExtras().get("image");
                                    Logger.log(tag, "sticker_path : " + imgPath);
                                    try {
                                        File imgFile = new File(imgPath);
                                        if (imgFile.exists()) {
                                            // A null bitmap is only logged, and addSticker is
                                            // still called, so a sticker without a bitmap is added
                                            // to the frame.
                                            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                            if (bmp == null) {
                                                Logger.log("bmp", "Null");
                                            }
                                            // Stickers from the list are added with flipping
                                            // enabled, unlike text images and the start-up
                                            // picture.
                                            addSticker(bmp, true);
                                        } else {
                                            Logger.log("imgFile.exists()", "=" + imgFile.exists());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.log("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 36556:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            if (data != null) {
                                // The crop screen returns its path under "imageUri", unlike the
                                // "image" key used by the text and sticker screens.
                                if (data.getExtras().containsKey("imageUri")) {
                                    String imgPath = (String) data.getExtras().get("imageUri");
                                    Logger.log(tag, "image_path : " + imgPath);
                                    try {
                                        File imgFile = new File(imgPath);
                                        if (imgFile.exists()) {
                                            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                            if (bmp != null) {
                                                try {
                                                    // A cropped picture replaces the background image
                                                    // only; stickers on the save frame stay where they
                                                    // are.
                                                    mainBg.setImageBitmap(bmp);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }else {
                                                Logger.log("bmp", "Null");
                                            }
                                        } else {
                                            Logger.log("imgFile.exists()", "=" + imgFile.exists());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.log("Exception", "xxxxxxxxxx");
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, which would finish the activity, with a
        // confirmation dialog.
        exitDialog.showConfirmDialog(getActivity(), "Exit", "Are you sure want to quit?");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        initViews();
        picFrame = (FrameLayout) findViewById(R.id.layout_frame_pic);
        saveFrame = (FrameLayout) findViewById(R.id.save_frame);

        setupAds();

        try {
            Bundle data = getIntent().getExtras();
            // A missing "Imagepath" extra finishes the screen. If the Intent has no extras at all,
            // getExtras returns null, and the exception that follows is caught and also finishes.
            if (data.containsKey("Imagepath")) {
                sourcePath = data.getString("Imagepath");
                Logger.log("TextImagePath", "" + sourcePath);
                if (sourcePath != null) {
                    addStickerFromFile(sourcePath);
                } else {
                    // finish does not return from onCreate, so trackScreen and the touch listener
                    // below still run on a screen that is closing.
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        trackScreen(getLocalClassName(), null);
        // A touch on the picture area turns off edit mode on the selected sticker. The listener
        // returns false, so the frame's own touch handling still runs.
        picFrame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        deselectSticker();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the banner before the superclass call; onResume resumes it only after the
        // superclass call, the reverse order.
        try {
            if (bannerAd != null) {
                bannerAd.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded so EasyPermissions can call back onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (bannerAd != null) {
                bannerAd.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with a preview of the saved image. It is left
     * through the cancel icon or one of the share, set-as and wallpaper actions, each of which
     * dismisses it first.
     */
    private void showSavedDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_saved_image_layout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView img_final = (ImageView) dialog.findViewById(R.id.image_final);
            ImageView img_cancel = (ImageView) dialog.findViewById(R.id.img_cancel);

            File imgFile = new File(savedPath);
            // The preview is decoded at full size from savedPath; when the file is missing, the
            // image view stays empty and the dialog still opens.
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                img_final.setImageBitmap(myBitmap);
            }
            TextView txt_share = (TextView) dialog.findViewById(R.id.txt_share);
            TextView txt_setas = (TextView) dialog.findViewById(R.id.txt_setas);
            TextView txt_setwall = (TextView) dialog.findViewById(R.id.txt_setwall);

            img_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Setting the counter to 4 makes the next showInterstitial raise it to 5,
                    // which is a multiple of five, so closing this dialog shows an ad whenever one
                    // is loaded. If none is loaded, the counter is not raised and a load starts
                    // instead.
                    AdCounter.count = 4;
                    showInterstitial();
                }
            });

            txt_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Without the storage permission the action does nothing after dismissing the
                    // dialog; no request is made from here.
                    if (EasyPermissions.hasPermissions(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.shareImage(getActivity(), savedPath);
                    }
                }
            });
            txt_setas.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.setAsImage(getActivity(), savedPath);
                    }
                }
            });
            txt_setwall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.setWallpaper(getActivity(), savedPath);
                        // Only the wallpaper action also counts toward an interstitial; sharing
                        // and set-as do not.
                        showInterstitial();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a banner inside the R.id.layout container and prepares the interstitial. Only a
     * missing resource is caught, so any other failure here reaches onCreate uncaught.
     */
    private void setupAds() {
        try {
            final LinearLayout ll = (LinearLayout) findViewById(R.id.layout);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(AdSize.BANNER);
            bannerAd.loadAd(buildAdRequest(getActivity()));
            ll.addView(bannerAd);
            // The container is hidden while offline, and onAdLoaded makes it visible again once a
            // banner does arrive.
            if (!AppUtils.isOnline(getActivity())) {
                ll.setVisibility(View.GONE);
            }
            bannerAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    ll.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
            // Each time an interstitial is closed a new one is requested, so one is usually ready
            // for the next counted event.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitial();
                }
            });
            loadInterstitial();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Raises the shared counter only when an interstitial is already loaded, and shows it when the
     * counter becomes a multiple of five. For example, counts 1 to 4 show nothing and count 5
     * shows the ad. When no ad is loaded, the call only starts a load.
     */
    private void showInterstitial() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                AdCounter.count++;
                if (AdCounter.count % 5 == 0) {

                    // The progress dialog is shown for 500 ms before the ad opens, and the posted
                    // runnable closes it right before calling show.
                    adProgressDialog.show();
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            adProgressDialog.dismiss();
                            interstitialAd.show();
                        }
                    };
                    handler.postDelayed(r, 500);

                }
            } else {
                loadInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitial() {
        try {
            // Skips the request while one is in flight or an ad is already waiting, so repeated
            // calls do not stack requests.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                interstitialAd.loadAd(buildAdRequest(getActivity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a full-size sticker over the save frame, adds it to both the frame and stickerViews,
     * and makes it the active sticker. A null bitmap leaves the sticker's bitmap unset rather than
     * failing.
     */
    private void addSticker(Bitmap bitmap, Boolean isFlip) {
        final StickerView sticker = new StickerView(this);
        sticker.setFlipView(isFlip);
        if (bitmap != null) {
            sticker.setBitmap(bitmap);
        }

        sticker.setOperationListener(new StickerView.StickerListener() {
            @Override
            public void onDelete() {
                // Deleting removes the sticker from both the list and the frame so the two stay in
                // step; selectedSticker is left pointing at it.
                stickerViews.remove(sticker);
                saveFrame.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView sticker1) {
                selectedSticker.setInEdit(false);
                selectedSticker = sticker1;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onMoveToFront(StickerView sticker1) {
                // Moves the sticker to the end of stickerViews; one already last is left alone.
                // With three stickers, index 0 is removed and added back at index 2. Only the list
                // order changes here, not the child order of saveFrame.
                int currentIndex = stickerViews.indexOf(sticker1);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView sticker = (StickerView) stickerViews.remove(currentIndex);
                stickerViews.add(stickerViews.size(), sticker);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        saveFrame.addView(sticker, lp);
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Turns off edit mode on the previous sticker, if any, before turning it on for the new one,
     * so only one sticker is in edit mode.
     */
    private void setActiveSticker(StickerView sticker) {
        if (selectedSticker != null)
            selectedSticker.setInEdit(false);
        selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Decodes a file into a non-flipping sticker. A missing file only logs and adds nothing, while
     * a file that cannot be decoded still adds a sticker with no bitmap.
     */
    private void addStickerFromFile(String stickerPath) {
        try {
            File file = new File(stickerPath);
            if (file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bmp == null) {
                    Logger.log("bmp", "Null");
                }
                addSticker(bmp, false);
            } else {
                Logger.log("imgFile.exists()", "=" + file.exists());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
        }
    }


    /**
     * Binds the toolbar, panels and lists, and loads frames and effects. It must run before
     * setupAds, because showInterstitial uses the progress dialog created first here.
     */
    private void initViews() {

        adProgressDialog = new ProgressDialog(getActivity());
        adProgressDialog.setTitle("Loading Ad");
        adProgressDialog.setMessage("Please wait while loading advt.");

        layoutTattoos = (LinearLayout) findViewById(R.id.txt_tattoos);
        layoutAddText = (LinearLayout) findViewById(R.id.txt_addText);
        layoutFilter = (LinearLayout) findViewById(R.id.txt_filter);
        layoutPic = (LinearLayout) findViewById(R.id.txt_pic);
        layoutCrop = (LinearLayout) findViewById(R.id.txt_crop);
        layoutBg = (LinearLayout) findViewById(R.id.txt_bg);
        layoutBgColor = (LinearLayout) findViewById(R.id.txt_bgColor);
        mainBg = (ImageView) findViewById(R.id.img_main_bg);
        bgColorFrame = (LinearLayout) findViewById(R.id.frame_bgcolor);
        bgColorButtonOne = (FrameLayout) findViewById(R.id.frame_bg_color_1);
        bgColorButtonTwo = (FrameLayout) findViewById(R.id.frame_bg_color_2);
        // The swatches are painted with the starting colours so they match what the fills will use
        // before the user picks any colour.
        bgColorButtonOne.setBackgroundColor(colorOne);
        bgColorButtonTwo.setBackgroundColor(colorTwo);
        multicolorCheck = (CheckBox) findViewById(R.id.chk_bg_multicolor);

        imgSave = (ImageView) findViewById(R.id.img_save);
        effectFrame = (FrameLayout) findViewById(R.id.frame_effect);
        bgFrame = (LinearLayout) findViewById(R.id.frame_bg);
        bgColorChoice = (ImageView) findViewById(R.id.frame_bg_color_choice);
        layoutTattoos.setOnClickListener(clickListener);
        layoutAddText.setOnClickListener(clickListener);
        layoutFilter.setOnClickListener(clickListener);
        layoutPic.setOnClickListener(clickListener);
        layoutCrop.setOnClickListener(clickListener);
        layoutBg.setOnClickListener(clickListener);
        layoutBgColor.setOnClickListener(clickListener);
        imgSave.setOnClickListener(clickListener);
        bgColorButtonOne.setOnClickListener(clickListener);
        bgColorButtonTwo.setOnClickListener(clickListener);
        bgColorChoice.setOnClickListener(clickListener);
        multicolorCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The checkbox state is stored in multicolorEnabled, so later colour picks
                    // redraw with the same kind of fill.
                    multicolorEnabled = isChecked;
                    if (multicolorEnabled) {
                        applyGradientBackground();
                    } else {
                        applySolidBackground();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bgList = (HorizontalListView) findViewById(R.id.listView_bg);
        bgAdapter = new FrameAdapter(getActivity());
        bgList.setAdapter(bgAdapter);
        loadFrames();
        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Choosing a frame deselects the sticker and replaces the background image
                    // with the asset at that list position; a path that fails isValidPath leaves
                    // the background unchanged.
                    deselectSticker();
                    String assetPath = AppUtils.getAssetPath(getActivity(), "frame", position);
                    if (AppUtils.isValidPath(assetPath)) {
                        Bitmap bmp = BitmapLoader.loadBitmap(getActivity(), assetPath, "frame");
                        mainBg.setImageBitmap(bmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        effectList = (HorizontalListView) findViewById(R.id.listView_effect);
        effectAdapter = new EffectAdapter(getActivity());
        effectList.setAdapter(effectAdapter);
        loadEffects();

        // Created last, but before onCreate adds the start-up sticker, which needs this list.
        stickerViews = new ArrayList<View>();

    }

    /**
     * Refills frameNames from the "frame" asset folder; clearing first means a repeated call does
     * not duplicate entries.
     */
    private void loadFrames() {
        try {
            frameNames.clear();
            frameNames.addAll(AppUtils.getAssetList(getActivity(), "frame"));
            bgAdapter.setPaths(frameNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one effect item per entry of the typed array, named by its index as a string ("0",
     * "1", ...). An entry that is not a resource gets id -1. The array is recycled after the loop,
     * once all ids are read.
     */
    private void loadEffects() {
        try {
            int id = -1;
            TypedArray ar = getActivity().getResources().obtainTypedArray(R.array.array_effect_imgs);

            for (int i = 0; i < ar.length(); i++) {
                id = ar.getResourceId(i, -1);
                EffectItem ef1 = new EffectItem(i + "", id);
                effectItems.add(ef1);
            }
            ar.recycle();

            effectAdapter.setEffects(effectItems);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a colour picker that starts on green and applies the picked colour to the selected
     * sticker; it is reached from the bgColor toolbar button.
     */
    private void chooseTextColor() {
        ColorPickerDialog picker = new ColorPickerDialog(EditorActivity.this, Color.GREEN,
                new ColorPickerDialog.ColorPickListener() {
                    @Override
                    public void onColorPicked(int selectedColor) {
                        // There is no sticker when the start-up picture was missing.
                        if (selectedSticker != null)
                            selectedSticker.setColor(selectedColor);
                    }
                });
        picker.show();
    }

    /**
     * Stores the picked first colour, repaints its swatch and redraws the background with
     * whichever fill the checkbox selects.
     */
    private void pickBgColorOne() {
        ColorPickerDialog pickerDialog = new ColorPickerDialog(this, colorOne, new ColorPickerDialog.ColorPickListener() {

            @Override
            public void onColorPicked(int selectedColor) {
                try {
                    colorOne = selectedColor;
                    bgColorButtonOne.setBackgroundColor(colorOne);
                    if (multicolorEnabled) {
                        applyGradientBackground();
                    } else {
                        applySolidBackground();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pickerDialog.show();
    }

    /**
     * Same as pickBgColorOne for the second colour, which only the gradient fill uses.
     */
    private void pickBgColorTwo() {
        ColorPickerDialog pickerDialog = new ColorPickerDialog(this, colorTwo, new ColorPickerDialog.ColorPickListener() {

            @Override
            public void onColorPicked(int selectedColor) {
                try {
                    colorTwo = selectedColor;
                    bgColorButtonTwo.setBackgroundColor(colorTwo);
                    if (multicolorEnabled) {
                        applyGradientBackground();
                    } else {
                        applySolidBackground();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pickerDialog.show();
    }

    /**
     * Shared by the checkbox listener and both colour pickers to choose between the solid and
     * gradient fill.
     */
    private Boolean multicolorEnabled = false;

    /**
     * Clears the background image and draws a gradient whose two ends are both colorOne, which
     * gives a plain fill. Each clearing step catches its own exception so the fill is still
     * applied if one fails.
     */
    private void applySolidBackground() {
        try {

            try {
                mainBg.setImageResource(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mainBg.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
            // The gradient runs vertically over the view's current height; the x coordinates are
            // both 0, so the colour changes only from top to bottom.
            mDrawable.getPaint().setShader(new LinearGradient(0, 0, 0, mainBg.getHeight(), colorOne, colorOne,
                    Shader.TileMode.REPEAT));
            mainBg.setBackgroundDrawable(mDrawable);
            mainBg.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like applySolidBackground, but the vertical gradient goes from colorOne at the top to
     * colorTwo at mainBg's height, and REPEAT tiling repeats it past that height.
     */
    private void applyGradientBackground() {
        try {
            try {
                mainBg.setImageResource(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mainBg.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
            mDrawable.getPaint().setShader(new LinearGradient(0, 0, 0, mainBg.getHeight(), colorOne, colorTwo,
                    Shader.TileMode.REPEAT));
            mainBg.setBackgroundDrawable(mDrawable);
            mainBg.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves every toolbar button and swatch. Each toolbar case sets the selected
     * states of the filter, bg and bgColor buttons and shows at most one of the effect, frame and
     * colour panels before starting its action.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_tattoos:
                    layoutFilter.setSelected(false);
                    layoutBg.setSelected(false);
                    layoutBgColor.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    openStickerList();
                    break;
                case R.id.txt_addText:
                    layoutFilter.setSelected(false);
                    layoutBg.setSelected(false);
                    layoutBgColor.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    openTextEditor();
                    break;
                // Only the filter button opens the effect panel; it starts no other action.
                case R.id.txt_filter:
                    layoutFilter.setSelected(true);
                    layoutBg.setSelected(false);
                    layoutBgColor.setSelected(false);
                    effectFrame.setVisibility(View.VISIBLE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    break;
                case R.id.txt_bgColor:
                    layoutFilter.setSelected(false);
                    layoutBg.setSelected(false);
                    layoutBgColor.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    chooseTextColor();
                    break;
                // The colour choice icon marks the bg button as selected and opens the two-swatch
                // colour panel.
                case R.id.frame_bg_color_choice:
                    layoutFilter.setSelected(false);
                    layoutBg.setSelected(true);
                    layoutBgColor.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.VISIBLE);
                    break;
                case R.id.txt_bg:
                    layoutFilter.setSelected(false);
                    layoutBg.setSelected(true);
                    layoutBgColor.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.VISIBLE);
                    bgColorFrame.setVisibility(View.GONE);
                    break;
                case R.id.txt_pic:
                    layoutFilter.setSelected(false);
                    layoutBg.setSelected(false);
                    layoutBgColor.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    // Offers camera or gallery for a new background picture. Without the storage
                    // permission, either choice only requests it, and the user must tap again once
                    // it is granted.
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_image_selation);
                        LinearLayout txt_camera = (LinearLayout) dialog.findViewById(R.id.txt_camera);
                        LinearLayout txt_gallery = (LinearLayout) dialog.findViewById(R.id.txt_gallery);
                        ImageView txt_cancel = (ImageView) dialog.findViewById(R.id.txt_cancel);
                        txt_cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        txt_camera.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (EasyPermissions.hasPermissions(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    openCamera();
                                } else {
                                    requestStoragePermission();
                                }
                            }
                        });
                        txt_gallery.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (EasyPermissions.hasPermissions(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    openGallery();
                                } else {
                                    requestStoragePermission();
                                }
                            }
                        });

                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.img_save:
                    // The selected sticker leaves edit mode before the save task draws the frame,
                    // so it is drawn out of edit mode.
                    deselectSticker();
                    new ProcessImageTask().execute();
                    break;
                case R.id.frame_bg_color_1:
                    pickBgColorOne();
                    break;
                case R.id.frame_bg_color_2:
                    pickBgColorTwo();
                    break;
            }
        }
    };

    /**
     * Makes an empty file in the app's external pictures folder. createTempFile adds a generated
     * number between the "IMG_<timestamp>_" prefix and ".jpg", so two captures in the same second
     * still get different names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        imagePath = image.getAbsolutePath();
        return image;

    }

    /**
     * The FileProvider URI for the latest camera file; it is also stored on BaseActivity before
     * the camera is launched.
     */
    Uri imageUri;

    /**
     * Returns with a toast when no app handles image capture. If the file cannot be created,
     * photoFile stays null and the camera is not launched.
     */
    private void openCamera() {
        BaseActivity tmpActivity = (BaseActivity) getActivity();
        Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        if (intentPicture.resolveActivity(getActivity().getPackageManager()) == null) {
            AppUtils.showToast(getActivity(), "This Application do not have Camera Application");

            return;
        }
        try {
            photoFile = createImageFile();
            imagePath = photoFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (photoFile != null) {
            try {
                // The authority is the app's package name plus ".provider", so it has to match the
                // provider declared for this app.
                imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", photoFile);

                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intentPicture, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // Read and write access to the URI is granted to every activity that can take
                    // the capture intent, so whichever camera app the user picks can write the
                    // photo.
                    getActivity().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The Uri and path are stored on BaseActivity so handleCapturedImage can find the
                // photo when the result comes back.
                tmpActivity.setCapturedImageUri(imageUri);
                tmpActivity.setCurrentPhotoPath(imagePath);
                intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, tmpActivity.getCapturedImageUri());
                // Adds an orientation hint extra that asks the camera app for portrait.
                intentPicture.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(intentPicture, 36552);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Reads the photo path saved on BaseActivity by openCamera and sends it to cropping; a null
     * path ends the flow with no message.
     */
    public void handleCapturedImage(Intent data) {
        BaseActivity tmpActivity = (BaseActivity) getActivity();
        String imagePath = tmpActivity.getCurrentPhotoPath();
        if (imagePath != null) {
            imageFile = new File(imagePath);
            cropImage();
        }
    }

    /**
     * Starts the crop screen with the picture's path under "Imagepath"; its result comes back as
     * 36556. A missing file shows a toast instead.
     */
    private void cropImage() {
        if (imageFile != null && imageFile.exists()) {
            Intent cropIntent = new Intent(getActivity(), CropActivity.class);
            Bundle args = new Bundle();
            args.putString("Imagepath", imageFile.getAbsolutePath());
            cropIntent.putExtras(args);
            startActivityForResult(cropIntent, 36556);
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));

        }

    }

    /**
     * Asks for write storage with request code 1010. The answer reaches onPermissionsGranted or
     * onPermissionsDenied through onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        try {
            if (!EasyPermissions.hasPermissions(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(getActivity(),
                        getString(R.string.permission_write), 1010,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTextEditor() {
        try {
            Intent intent = new Intent(getActivity(), TextActivity.class);
            // The text screen gets a starting text and a flag telling it to return its image as a
            // result instead of going on.
            intent.putExtra("letter", "Enter Your Name");
            intent.putExtra("IsActivityForResult", true);
            startActivityForResult(intent, 36555);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openStickerList() {
        try {
            Intent intent = new Intent(getActivity(), StickerListActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            // The list is started with an empty bundle; the chosen sticker path comes back under
            // "image" with code 36554.
            startActivityForResult(intent, 36554);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openGallery() {
        try {
            // Picks from the external images collection through a chooser; the selected URI comes
            // back with code 36551.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 36551);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off edit mode but keeps the reference, so the next selection can still reset it.
     */
    private void deselectSticker() {
        try {
            if (selectedSticker != null)
                selectedSticker.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws saveFrame, with the background and all stickers, into a new ARGB_8888 bitmap of the
     * frame's current size and saves it through AppUtils. A frame not yet laid out has size zero,
     * which makes createBitmap throw, and the method then returns null.
     */
    public String renderCollage() {
        try {
            Bitmap bmOverlay = Bitmap.createBitmap(saveFrame.getWidth(), saveFrame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            saveFrame.draw(canvas);
            String filePath = AppUtils.saveBitmap(getActivity(), bmOverlay);
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Saves the canvas when the task posts its result, on the main thread. Only a path that passes
     * isValidPath reaches the gallery, the dialog and the ad counter.
     */
    private class ProcessImageTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... count) {
            // This step does no work; the returned null is ignored by onPostExecute.
            Logger.log("ProcessImageTask", "doInBackground=" + false);
            // The canvas is drawn in onPostExecute, on the main thread, where views may be read.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The save progress dialog comes from the base class; each finishing path below,
            // whether the task posts its result or is cancelled, dismisses it.
            saveProgressDialog.show();
            Logger.log("ProcessImageTask", "onPreExecute");
        }

        @Override
        protected void onPostExecute(String path) {
            // The parameter is replaced by the rendered path; a null or invalid path skips the
            // gallery, dialog and ad steps, and only the progress dialog is closed.
            path = renderCollage();
            Logger.log("ProcessImageTask", "onPostExecute=" + path);
            if (AppUtils.isValidPath(path)) {
                savedPath = path;
                File file = new File(savedPath);
                // The saved file is added to the gallery before the dialog opens, so the user sees
                // it there right away.
                AppUtils.addToGallery(getActivity(), file);
                AppUtils.showToast(getActivity(), "Image Saved Successfully");
                showSavedDialog();
                showInterstitial();
            }
            saveProgressDialog.dismiss();
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            Logger.log("ProcessImageTask", "onCancelled arg");
            saveProgressDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.log("ProcessImageTask", "onCancelled");
            saveProgressDialog.dismiss();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.logInfo("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Shows the app settings dialog if a permission was permanently denied.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(R.string.permission_write_denied).build().show();
        }
    }
}
