/*
 * Lets the user style a line of text with font, size, shadow, glow, alpha, style and a one- or
 * two-colour gradient, over a background frame image or colour gradient, then renders the text
 * view to a PNG. onCreate runs initViews and then initAds. initViews binds the views, wires one
 * shared click listener plus per-widget listeners, and restores the last font and background index
 * from preferences. The style fields (shadowRadius, shadowDx, shadowColor, color1, color2,
 * bgColor1, bgColor2, the two multicolour flags, textSize, currentFont) are shared state that
 * every listener rereads when it rebuilds the shadow layer or shader. Tapping done runs
 * ProcessImageTask, whose onPostExecute calls saveImage on the main thread and then finishes; back
 * press may first show an interstitial ad and close when it is dismissed.
 */
package com.support.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.widget.dialog.SimpleDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.letter.my.name.dp.maker.R;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Slider;
import com.support.colorpicker.ColorPickerDialog;
import com.support.editor.utils.AppUtils;
import com.support.editor.utils.FontUtil;
import com.support.editor.utils.Logger;
import com.support.editor.utils.PrefHelper;
import com.support.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Holds all editing state in fields, so a style change in one panel keeps the values chosen in the
 * others when the shader or shadow layer is rebuilt.
 */
public class TextActivity extends BaseActivity {

    /**
     * Created first in initViews and used by the background prev/next buttons to draw the array_bg
     * entry at currentBgIndex into img_main_bg.
     */
    private ImageLoader imageLoader;

    // Views
    private FrameLayout frameMainSave;
    /**
     * Tab headers: the size, style, effect and colour headers each show one panel and mark
     * themselves selected, while linBg opens the text-entry dialog instead.
     */
    private LinearLayout linBg, linTextSize, linTextStyle, linTextEffect, linTextColor;
    /**
     * Panels toggled by the tab headers; after any tab click exactly one of frameSize,
     * frameEffect, frameTextColor and frameTextStyle is visible, and frameBg is hidden.
     */
    private LinearLayout frameSize, frameEffect, frameTextColor, frameTextStyle, frameBg;
    /**
     * Colour swatches: each one's background shows the colour it edits, and tapping it opens a
     * ColorPickerDialog seeded with that colour.
     */
    private FrameLayout frameShadowColor, frameColor1, frameColor2, frameBgColor1, frameBgColor2;
    /**
     * When checked, text colour changes rebuild a color1-to-color2 gradient; when unchecked they
     * rebuild a solid color1 shader.
     */
    private CheckBox multicolorCheck;
    /**
     * Same switch for the background gradient, choosing between bgColor1 only and bgColor1 to
     * bgColor2.
     */
    private CheckBox bgMulticolorCheck;
    /**
     * Independent buttons rather than a group, so each click handler unchecks the other three
     * itself.
     */
    private RadioButton radioNormal, radioItalic, radioBold, radioBoldItalic;

    private TextView txt_main;
    private ImageView imgDone, imgMyWork, imgPreFont, imgNextFont, img_pre_bg, img_next_bg, img_main_bg;

    /**
     * Size sets textSize, shadow sets shadowDx, glow sets shadowRadius, and alpha sets the text
     * view's alpha directly.
     */
    private Slider sliderTextSize, sliderTextShadow, sliderTextGlow, sliderTextAlpha;

    /**
     * Font names from AppUtils.getFontList, indexed by currentFontIndex and passed to
     * FontUtil.getTypeface.
     */
    private ArrayList<String> fontList = new ArrayList<String>();
    /**
     * Asset names listed under the "frame" folder, indexed by currentBgIndex.
     */
    private ArrayList<String> array_bg = new ArrayList<String>();

    // Effect
    private float shadowRadius = 0, shadowDx = 0;
    /**
     * Shadow colour used by every setShadowLayer call; it changes only through the shadow colour
     * picker.
     */
    private int shadowColor = Color.BLACK;
    /**
     * Top colour of the text gradient, and the only colour when multicolour is off; it is also
     * restored as the text colour after a paint reset.
     */
    private int color1 = Color.BLACK;
    /**
     * Bottom colour of the text gradient, used only while multicolorEnabled is true.
     */
    private int color2 = Color.RED;
    /**
     * Top background gradient colour, and the only one when background multicolour is off.
     */
    private int bgColor1 = Color.GRAY;
    /**
     * Bottom background gradient colour, used only while bgMulticolorEnabled is true.
     */
    private int bgColor2 = Color.YELLOW;
    /**
     * Mirrors the text multicolour checkbox, so colour pickers and the shadow picker know which
     * shader to rebuild.
     */
    private Boolean multicolorEnabled = false;
    /**
     * Mirrors the background multicolour checkbox for the two background colour pickers.
     */
    private Boolean bgMulticolorEnabled = false;

    /**
     * Last value from the size slider; it stays 90 until the slider moves, because the initial
     * sizing in initViews does not write it. The shadow picker reapplies it after resetting the
     * paint.
     */
    private int textSize = 90;
    /**
     * Empty means no custom font is applied, so the style radios fall back to the default typeface
     * via a null typeface.
     */
    private String currentFont = "";
    /**
     * Restored from PREF_LAST_FONT in initViews, and written back on every font prev/next tap.
     */
    private int currentFontIndex = 0;
    /**
     * Restored from PREF_LAST_BG in initViews; the prev/next buttons step from this value.
     */
    private int currentBgIndex = 0;

    private String savedText = "";
    /**
     * Read from the "IsActivityForResult" extra; saveImage uses it to choose between returning the
     * image path and opening EditorActivity.
     */
    private Boolean isForResult = false;

    /**
     * Shown briefly before the interstitial is displayed, and dismissed when the ad opens or fails
     * to load.
     */
    private ProgressDialog progressDialog;
    // Ad Declaration Private
    private AdView adBanner;
    private InterstitialAd adInterstial;
    /**
     * True after an interstitial load failure, and cleared on a successful load or after closing;
     * while true, onBackPressed finishes without trying the ad.
     */
    private Boolean adLoadFailed = false;

    /**
     * One listener for every tab header, swatch, prev/next arrow and toolbar button, dispatching
     * on the clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Saving runs only when the text view is non-empty; otherwise only a toast is
                // shown and nothing is written.
                case R.id.img_done:
                    if (AppUtils.isNotEmpty(txt_main.getText().toString()))
                        new ProcessImageTask().execute();
                    else
                        AppUtils.showToast(getActivity(), "Please enter your name");
                    break;
                case R.id.img_mywork:
                    Intent intent = new Intent(getActivity(), MyWorkActivity.class);
                    startActivity(intent);
                    break;
                // Opens a dialog to edit the text, prefilled with the current text, or with a
                // string resource when the text is empty. OK copies the edited text back; CANCEL
                // leaves txt_main unchanged.
                case R.id.lin_bg:
                    // Dialog to edit the text
                    try {
                        final EditText textbox = new EditText(getActivity());
                        // Turns off keyboard suggestions so the typed name is not autocorrected.
                        textbox.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        textbox.setText(AppUtils.isNotEmpty(txt_main.getText().toString()) ? txt_main.getText() : getString(R.string.publish_comment));
                        final SimpleDialog bld = new SimpleDialog(
                                getActivity());
                        bld.setTitle(getString(R.string.AddText2));
                        bld.setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                txt_main.setText(textbox.getText());
                                bld.dismiss();
                            }
                        });
                        bld.setNegativeButton("CANCEL", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bld.dismiss();
                            }
                        });
                        bld.setContentView(textbox);
                        bld.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                /**
                 *
                 * BG
                 */
                case R.id.img_pre_bg:
                    try {
                        Logger.log("CurrentBGIndex", "Before =" + currentBgIndex);
                        if (currentBgIndex <= 0) {
                            currentBgIndex = 0;
                            PrefHelper.putInt(getActivity(),
                                    "PREF_LAST_BG", currentBgIndex);
                            return;
                        }
                        currentBgIndex = currentBgIndex - 1;
                        Logger.log("CurrentBGIndex", "After =" + currentBgIndex);
                        try {
                            // Clears the previous image and replaces any gradient background
                            // drawable with transparent, so the new frame is not drawn over a
                            // leftover colour gradient.
                            img_main_bg.setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            img_main_bg.setBackgroundColor(Color.TRANSPARENT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PrefHelper.putInt(getActivity(),
                                "PREF_LAST_BG", currentBgIndex);
                        imageLoader.displayImage(array_bg.get(currentBgIndex), img_main_bg,
                                "frame");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Steps forward one frame. With 5 frames, index 4 does not move and is re-set to
                // 4. With an empty list the else branch sets the index to -1, and nothing is
                // loaded.
                case R.id.img_next_bg:
                    try {
                        Logger.log("CurrentBGIndex", "Before =" + currentBgIndex
                                + " array_bg Size="
                                + (array_bg.size() - 1));
                        // Bounds are checked before get, so the list index never exceeds size
                        // minus one on this path.
                        if (currentBgIndex < array_bg.size() - 1) {
                            currentBgIndex = currentBgIndex + 1;
                            Logger.log("CurrentBGIndex", "After =" + currentBgIndex);
                            try {
                                img_main_bg.setImageResource(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                img_main_bg.setBackgroundColor(Color.TRANSPARENT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PrefHelper.putInt(getActivity(),
                                    "PREF_LAST_BG", currentBgIndex);
                            imageLoader.displayImage(array_bg.get(currentBgIndex), img_main_bg,
                                    "frame");
                        } else {
                            currentBgIndex = array_bg.size() - 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.frame_bg_color_1:
                    showBgColor1Picker();
                    break;
                case R.id.frame_bg_color_2:
                    showBgColor2Picker();
                    break;

                /**
                 *
                 * FONT
                 */
                case R.id.img_pre_font:
                    try {
                        Logger.log("CurrentFontIndex", "Before =" + currentFontIndex);
                        if (currentFontIndex <= 0) {
                            currentFontIndex = 0;
                            PrefHelper.putInt(getActivity(),
                                    "PREF_LAST_FONT", currentFontIndex);
                            return;
                        }
                        currentFontIndex = currentFontIndex - 1;
                        Logger.log("CurrentFontIndex", "After =" + currentFontIndex);
                        PrefHelper.putInt(getActivity(),
                                "PREF_LAST_FONT", currentFontIndex);
                        // currentFont is kept alongside the index because the style radios and the
                        // shadow picker rebuild the typeface from the name, not from the index.
                        currentFont = fontList.get(currentFontIndex);
                        txt_main.setTypeface(FontUtil.getTypeface(getActivity(),
                                fontList.get(currentFontIndex)));
                        txt_main.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Steps forward one font, clamping at the last index exactly as the background
                // arrow does.
                case R.id.img_next_font:
                    try {
                        Logger.log("CurrentFontIndex", "Before =" + currentFontIndex
                                + " array_font Size="
                                + (fontList.size() - 1));
                        if (currentFontIndex < fontList.size() - 1) {
                            currentFontIndex = currentFontIndex + 1;
                            Logger.log("CurrentFontIndex", "After =" + currentFontIndex);
                            PrefHelper.putInt(getActivity(),
                                    "PREF_LAST_FONT", currentFontIndex);
                            currentFont = fontList.get(currentFontIndex);
                            txt_main.setTypeface(FontUtil.getTypeface(getActivity(),
                                    fontList.get(currentFontIndex)));
                            txt_main.invalidate();
                        } else {
                            currentFontIndex = fontList.size() - 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                /**
                 *
                 * Text Color
                 */
                case R.id.frame_shadow_color:
                    showShadowColorPicker();
                    break;
                case R.id.frame_color_1:
                    showTextColorPicker();
                    break;
                case R.id.frame_color_2:
                    showColor2Picker();
                    break;

                // Panel Loader
                case R.id.lin_textsize:
                    try {
                        frameSize.setVisibility(LinearLayout.VISIBLE);
                        frameEffect.setVisibility(LinearLayout.GONE);
                        frameTextColor.setVisibility(LinearLayout.GONE);
                        frameTextStyle.setVisibility(LinearLayout.GONE);
                        frameBg.setVisibility(LinearLayout.GONE);
                        // One header is selected and the others deselected. frameBg is hidden by
                        // every tab here, and linBg opens the text dialog instead of a panel.
                        linTextSize.setSelected(true);
                        linTextStyle.setSelected(false);
                        linTextEffect.setSelected(false);
                        linTextColor.setSelected(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same pattern as the size tab: show one panel, hide the rest, and select only its
                // own header.
                case R.id.lin_textcolor:
                    try {
                        frameSize.setVisibility(LinearLayout.GONE);
                        frameEffect.setVisibility(LinearLayout.GONE);
                        frameTextColor.setVisibility(LinearLayout.VISIBLE);
                        frameTextStyle.setVisibility(LinearLayout.GONE);
                        frameBg.setVisibility(LinearLayout.GONE);
                        linTextSize.setSelected(false);
                        linTextStyle.setSelected(false);
                        linTextEffect.setSelected(false);
                        linTextColor.setSelected(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.lin_textStyle:
                    try {
                        frameSize.setVisibility(LinearLayout.GONE);
                        frameEffect.setVisibility(LinearLayout.GONE);
                        frameTextColor.setVisibility(LinearLayout.GONE);
                        frameTextStyle.setVisibility(LinearLayout.VISIBLE);
                        frameBg.setVisibility(LinearLayout.GONE);
                        linTextSize.setSelected(false);
                        linTextStyle.setSelected(true);
                        linTextEffect.setSelected(false);
                        linTextColor.setSelected(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.lin_textEffect:
                    try {
                        frameSize.setVisibility(LinearLayout.GONE);
                        frameEffect.setVisibility(LinearLayout.VISIBLE);
                        frameTextColor.setVisibility(LinearLayout.GONE);
                        frameTextStyle.setVisibility(LinearLayout.GONE);
                        frameBg.setVisibility(LinearLayout.GONE);
                        linTextSize.setSelected(false);
                        linTextStyle.setSelected(false);
                        linTextEffect.setSelected(true);
                        linTextColor.setSelected(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private Boolean closeAfterAd = false;

    /**
     * Order matters: views are found before listeners are attached, and loadFonts must fill
     * fontList before the saved font index is looked up.
     */
    private void initViews() {
        imageLoader = new ImageLoader(getActivity());

        // Created here so showInterstitialAd and the interstitial callbacks can show and dismiss
        // it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please wait while loading advt.");

        frameMainSave = (FrameLayout) findViewById(R.id.frame_main_save);
        img_main_bg = (ImageView) findViewById(R.id.img_main_bg);

        txt_main = (TextView) findViewById(R.id.txt_main);
        // Kept off until saveImage enables it, so no cache bitmap is built while the user edits.
        txt_main.setDrawingCacheEnabled(false);
        Bundle extras = getIntent().getExtras();

        // Without extras the activity finishes, but finish only schedules the close, so the rest
        // of initViews still runs.
        if (extras != null) {
            // getBoolean returns false when the key is absent, so a launch without this flag opens
            // EditorActivity after saving.
            isForResult = extras.getBoolean("IsActivityForResult");
            String text = extras.getString("letter");
            txt_main.setText(text);
        } else {
            finish();
        }

        imgDone = (ImageView) findViewById(R.id.img_done);
        imgMyWork = (ImageView) findViewById(R.id.img_mywork);

        /**
         * Initialise Views
         */

        // Panels
        frameSize = (LinearLayout) findViewById(R.id.frame_size);
        frameEffect = (LinearLayout) findViewById(R.id.frame_effect);
        frameTextColor = (LinearLayout) findViewById(R.id.frame_textcolor);
        frameTextStyle = (LinearLayout) findViewById(R.id.frame_text_style);
        frameBg = (LinearLayout) findViewById(R.id.frame_bg);

        // Image Changer Buttons
        imgPreFont = (ImageView) findViewById(R.id.img_pre_font);
        imgNextFont = (ImageView) findViewById(R.id.img_next_font);
        img_pre_bg = (ImageView) findViewById(R.id.img_pre_bg);
        img_next_bg = (ImageView) findViewById(R.id.img_next_bg);

        // Colors
        frameShadowColor = (FrameLayout) findViewById(R.id.frame_shadow_color);
        frameColor1 = (FrameLayout) findViewById(R.id.frame_color_1);
        frameColor2 = (FrameLayout) findViewById(R.id.frame_color_2);

        // Colour swatches start showing the default field colours; the shadow swatch keeps its
        // layout background until a shadow colour is picked.
        frameColor1.setBackgroundColor(color1);
        frameColor2.setBackgroundColor(color2);

        // BG Color
        frameBgColor1 = (FrameLayout) findViewById(R.id.frame_bg_color_1);
        frameBgColor2 = (FrameLayout) findViewById(R.id.frame_bg_color_2);

        frameBgColor1.setBackgroundColor(bgColor1);
        frameBgColor2.setBackgroundColor(bgColor2);

        // Checkboxes
        multicolorCheck = (CheckBox) findViewById(R.id.chk_multicolor);
        bgMulticolorCheck = (CheckBox) findViewById(R.id.chk_bg_multicolor);

        // Radios
        radioNormal = (RadioButton) findViewById(R.id.radio_normal);
        radioItalic = (RadioButton) findViewById(R.id.radio_italic);
        radioBold = (RadioButton) findViewById(R.id.radio_bold);
        radioBoldItalic = (RadioButton) findViewById(R.id.radio_bold_italic);

        // Panel Toggle Buttons
        linBg = (LinearLayout) findViewById(R.id.lin_bg);
        linTextSize = (LinearLayout) findViewById(R.id.lin_textsize);
        linTextColor = (LinearLayout) findViewById(R.id.lin_textcolor);
        linTextEffect = (LinearLayout) findViewById(R.id.lin_textEffect);
        linTextStyle = (LinearLayout) findViewById(R.id.lin_textStyle);

        // Sliders
        sliderTextSize = (Slider) findViewById(R.id.slider_text_size);
        sliderTextShadow = (Slider) findViewById(R.id.slider_text_shadow);
        sliderTextGlow = (Slider) findViewById(R.id.slider_text_glow);
        sliderTextAlpha = (Slider) findViewById(R.id.slider_text_alpha);

        /**
         * Panel Size
         */

        try {
            // Applies the slider's starting value to the text size; TextView.setTextSize(float)
            // takes scaled-pixel units, so a value of 40 means 40sp.
            sliderTextSize.setValue(sliderTextSize.getValue(), true);
            txt_main.setTextSize(sliderTextSize.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sliderTextSize
                .setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
                    @Override
                    public void onPositionChanged(Slider view,
                                                float oldPosition, float newPosition, int oldValue, int newValue) {
                        try {
                            // Stores the value as well as applying it, so the shadow picker can
                            // restore the size after Paint.reset clears it.
                            textSize = newValue;
                            txt_main.setTextSize(newValue);
                            txt_main.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        /**
         * Panel Effect
         */
        sliderTextShadow
                .setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
                    @Override
                    public void onPositionChanged(Slider view,
                                                float oldPosition, float newPosition, int oldValue, int newValue) {
                        try {
                            // The one slider value is used as both the x and y offset, so the
                            // shadow moves diagonally; for example, 5 shifts it 5 pixels right and
                            // 5 down.
                            shadowDx = newValue;
                            txt_main.setShadowLayer(shadowRadius, shadowDx,
                                    shadowDx, shadowColor);
                            txt_main.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        /**
         * GLOW
         */
        sliderTextGlow
                .setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
                    @Override
                    public void onPositionChanged(Slider view,
                                                float oldPosition, float newPosition, int oldValue, int newValue) {
                        try {
                            // The glow slider sets the blur radius. Per Paint.setShadowLayer, a
                            // radius of 0 removes the shadow layer, so glow at 0 hides the shadow
                            // whatever the offset.
                            shadowRadius = newValue;
                            txt_main.setShadowLayer(shadowRadius, shadowDx,
                                    shadowDx, shadowColor);
                            txt_main.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        /**
         * Alpha
         */

        try {
            sliderTextAlpha.setValue(sliderTextAlpha.getValue(), false);
            txt_main.setAlpha(txt_main.getAlpha());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sliderTextAlpha
                .setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
                    @Override
                    public void onPositionChanged(Slider view,
                                                float oldPosition, float newPosition, int oldValue, int newValue) {
                        try {
                            // Uses the fractional position instead of the integer value, because
                            // View alpha is a 0-to-1 fraction where 0 is invisible.
                            txt_main.setAlpha(newPosition);
                            txt_main.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        // Set Initial Panel
        linTextSize.setSelected(true);

        /**
         * Listeners
         */
        linBg.setOnClickListener(clickListener);
        linTextSize.setOnClickListener(clickListener);
        linTextColor.setOnClickListener(clickListener);
        linTextEffect.setOnClickListener(clickListener);
        linTextStyle.setOnClickListener(clickListener);
        imgDone.setOnClickListener(clickListener);
        imgMyWork.setOnClickListener(clickListener);
        linTextColor.setOnClickListener(clickListener);

        frameShadowColor.setOnClickListener(clickListener);
        frameColor1.setOnClickListener(clickListener);
        frameColor2.setOnClickListener(clickListener);

        frameBgColor1.setOnClickListener(clickListener);
        frameBgColor2.setOnClickListener(clickListener);

        imgPreFont.setOnClickListener(clickListener);
        imgNextFont.setOnClickListener(clickListener);
        img_pre_bg.setOnClickListener(clickListener);
        img_next_bg.setOnClickListener(clickListener);


        // Init Font & Background Array
        loadFonts();
        try {
            currentFontIndex = PrefHelper.getInt(getActivity(),
                    "PREF_LAST_FONT", currentFontIndex);
            currentFont = fontList.get(currentFontIndex);
            txt_main.setTypeface(FontUtil.getTypeface(getActivity(), currentFont));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fills array_bg before the stored background index is read, so a later prev/next tap can
        // index into it.
        loadBackgrounds();
        currentBgIndex = PrefHelper.getInt(getActivity(),
                "PREF_LAST_BG", currentBgIndex);

        // Text Multicolor ON/OFF
        multicolorCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        try {
                            // The flag is stored before the shader is rebuilt, so later colour
                            // picks follow the same mode.
                            multicolorEnabled = isChecked;
                            if (isChecked)
                                applyTwoColorGradient();
                            else
                                applySingleGradient();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // BG Multicolor ON/OFF
        bgMulticolorCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        try {
                            // Toggling replaces any frame image with a gradient built from the
                            // current background colours.
                            bgMulticolorEnabled = isChecked;
                            if (isChecked)
                                applyBgTwoColorGradient();
                            else
                                applyBgSingleGradient();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Normal Text Style
        radioNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    radioNormal.setChecked(true);
                    radioBold.setChecked(false);
                    radioItalic
                            .setChecked(false);
                    radioBoldItalic
                            .setChecked(false);
                    if (AppUtils.isNotEmpty(currentFont))
                        txt_main.setTypeface(
                                FontUtil.getTypeface(getActivity(), currentFont), Typeface.NORMAL);
                    else
                        txt_main.setTypeface(null, Typeface.NORMAL);
                    txt_main.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Bold Text Style
        radioBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    radioNormal.setChecked(false);
                    radioBold.setChecked(true);
                    radioItalic
                            .setChecked(false);
                    radioBoldItalic
                            .setChecked(false);
                    if (AppUtils.isNotEmpty(currentFont))
                        txt_main
                                .setTypeface(FontUtil.getTypeface(getActivity(), currentFont),
                                        Typeface.BOLD);
                    else
                        txt_main.setTypeface(null, Typeface.BOLD);
                    txt_main.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Italic Text Style
        radioItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    radioNormal.setChecked(false);
                    radioBold.setChecked(false);
                    radioItalic
                            .setChecked(true);
                    radioBoldItalic
                            .setChecked(false);
                    if (AppUtils.isNotEmpty(currentFont))
                        txt_main
                                .setTypeface(FontUtil.getTypeface(getActivity(), currentFont),
                                        Typeface.ITALIC);
                    else
                        txt_main.setTypeface(null, Typeface.ITALIC);
                    txt_main.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Bold + Italic Text Style
        radioBoldItalic
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            radioNormal.setChecked(false);
                            radioBold.setChecked(false);
                            radioItalic
                                    .setChecked(false);
                            radioBoldItalic.setChecked(
                                    true);
                            if (AppUtils.isNotEmpty(currentFont))
                                txt_main.setTypeface(
                                        FontUtil.getTypeface(getActivity(), currentFont),
                                        Typeface.BOLD_ITALIC);
                            else
                                txt_main.setTypeface(null,
                                        Typeface.BOLD_ITALIC);
                            txt_main.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the list of background frames
     */
    private void loadBackgrounds() {
        // Clears first, so a repeated call replaces the list rather than appending duplicate
        // frames.
        array_bg.clear();
        array_bg.addAll(AppUtils.getAssetList(getActivity(), "frame"));
    }

    /**
     * Set Text Single Color
     */
    private void applySingleGradient() {
        try {
            // Both stops use color1, so the shader paints a solid colour while keeping the same
            // shader path as the two-colour version; the shadow layer is then reapplied from the
            // fields.
            int[] colors = {color1, color1};
            float[] positions = {0, 1};
            // The gradient runs vertically from y=0 to the text size in pixels. With MIRROR, text
            // 90px tall goes color1 to color2 over 0–90 and back toward color1 over 90–180, so
            // multi-line text alternates.
            LinearGradient gradient = new LinearGradient(0, 0, 0,
                    txt_main.getTextSize(), colors, positions, Shader.TileMode.MIRROR);
            txt_main.getPaint().setShader(gradient);
            txt_main.setShadowLayer(shadowRadius, shadowDx, shadowDx, shadowColor);
            txt_main.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Text Two Color
     */
    private void applyTwoColorGradient() {
        try {
            // Same geometry as the single-colour version, but from color1 at the top to color2 at
            // the bottom.
            int[] colors = {color1, color2};
            float[] positions = {0, 1};
            LinearGradient gradient = new LinearGradient(0, 0, 0,
                    txt_main.getTextSize(), colors, positions, Shader.TileMode.MIRROR);
            txt_main.getPaint().setShader(gradient);
            txt_main.setShadowLayer(shadowRadius, shadowDx, shadowDx, shadowColor);
            txt_main.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Background Single Color
     */
    private void applyBgSingleGradient() {
        try {
            // Drops any frame image and background colour first, so only the gradient drawable set
            // below is visible.
            img_main_bg.setImageResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            img_main_bg.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            ShapeDrawable shape = new ShapeDrawable(
                    new RectShape());
            // The gradient spans the height of frameMainSave, and REPEAT tiles it below that
            // height; in this single-colour version both ends are bgColor1, giving a flat fill.
            Shader shader = new LinearGradient(0, 0, 0, frameMainSave.getHeight(),
                    bgColor1, bgColor1, Shader.TileMode.REPEAT);
            shape.getPaint().setShader(shader);
            img_main_bg.setBackgroundDrawable(shape);
            img_main_bg.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Background Two Color
     */
    private void applyBgTwoColorGradient() {
        try {
            img_main_bg.setImageResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            img_main_bg.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            ShapeDrawable shape = new ShapeDrawable(
                    new RectShape());
            // Runs from bgColor1 at the top of frameMainSave to bgColor2 at its measured height.
            Shader shader = new LinearGradient(0, 0, 0, frameMainSave.getHeight(),
                    bgColor1, bgColor2, Shader.TileMode.REPEAT);
            shape.getPaint().setShader(shader);
            img_main_bg.setBackgroundDrawable(shape);
            img_main_bg.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the list of available fonts
     */
    private void loadFonts() {
        try {
            // Appends without clearing, and an exception leaves fontList as it stood before the
            // call, which then makes the font arrows and restore find fewer entries.
            fontList.addAll(AppUtils.getFontList(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Saves Image after processing
     */
    private void saveImage() {
        // Runs on the main thread from onPostExecute, since a view may only be drawn there. Only
        // txt_main is drawn into the bitmap, so the saved PNG holds the styled text and never the
        // background image or gradient in img_main_bg.
        txt_main.setDrawingCacheEnabled(true);
        try {

            txt_main.buildDrawingCache();

            Bitmap map = txt_main.getDrawingCache();

            // Save
            File sdCard = Environment
                    .getExternalStorageDirectory();
            // Always writes the same file, temp.png, in the external storage root, so each save
            // overwrites the previous one.
            File file = new File(sdCard, "temp.png");
            FileOutputStream fOut = new FileOutputStream(file);

            // PNG is lossless, so the quality argument of 100 has no effect on the output. A null
            // drawing cache writes nothing and takes the failure branch below.
            if (map != null)
                map.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            Logger.log("filename", "==>" + file.getAbsolutePath());
            // A path is returned or passed on only when a bitmap was written. For a result caller,
            // a null bitmap reports RESULT_CANCELED, while a normal launch simply does nothing.
            if (AppUtils.isNotEmpty(file.getAbsolutePath())
                    && map != null) {
                // For a result caller only the absolute path is returned in the "image" extra;
                // otherwise EditorActivity receives it as "Imagepath". In both cases onPostExecute
                // then finishes this activity.
                if (isForResult) {
                    // Activity For Result if TRUE
                    Intent intent = new Intent();
                    intent.putExtra("image", file.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                } else {
                    /**
                     * Sending to Editor
                     */
                    Intent intent = new Intent(getActivity(),
                            EditorActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("Imagepath", file.getAbsolutePath());
                    intent.putExtras(extras);
                    startActivity(intent);

                }
            } else {
                if (isForResult)
                    setResult(RESULT_CANCELED, new Intent());
            }
            if (map != null)
                map.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while drawing or writing reports a cancel to a caller waiting for a
            // result.
            setResult(RESULT_CANCELED, new Intent());
        }
    }

    /**
     * Picking a shadow colour resets the text paint, which also clears the size, colour, typeface
     * and shader, so those are restored from the fields before the new shadow layer is set.
     */
    private void showShadowColorPicker() {

        new ColorPickerDialog(this, shadowColor, new ColorPickerDialog.ColorPickListener() {
            @Override
            public void onColorPicked(int color) {
                try {
                    // Reset Paint
                    txt_main.getPaint().reset();
                    // textSize is the field, so if the size slider never moved this restores 90
                    // rather than the slider's starting value.
                    txt_main.setTextSize(textSize);
                    // Restores a plain color1 fill; in single-colour mode this gives the same look
                    // as applySingleGradient without rebuilding its shader.
                    txt_main.setTextColor(color1);
                    if (AppUtils.isNotEmpty(currentFont))
                        txt_main.setTypeface(
                                FontUtil.getTypeface(getActivity(), currentFont));

                    shadowColor = color;
                    frameShadowColor.setBackgroundColor(shadowColor);
                    txt_main.setShadowLayer(shadowRadius, shadowDx, shadowDx, shadowColor);
                    // The reset dropped the gradient shader; multicolour text gets it back.
                    if (multicolorEnabled)
                        applyTwoColorGradient();
                    txt_main.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).show();
    }

    private void showTextColorPicker() {

        // The new colour is stored first, and then the shader matching the multicolour mode is
        // rebuilt from the fields.
        new ColorPickerDialog(this, color1, new ColorPickerDialog.ColorPickListener() {
            @Override
            public void onColorPicked(int color) {
                try {
                    color1 = color;
                    frameColor1.setBackgroundColor(color1);
                    if (multicolorEnabled)
                        applyTwoColorGradient();
                    else
                        applySingleGradient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).show();
    }

    private void showColor2Picker() {

        // color2 changes the visible text only in multicolour mode; otherwise the rebuilt shader
        // still uses color1 alone.
        new ColorPickerDialog(this, color2, new ColorPickerDialog.ColorPickListener() {
            @Override
            public void onColorPicked(int color) {
                try {
                    color2 = color;
                    frameColor2.setBackgroundColor(color2);
                    if (multicolorEnabled)
                        applyTwoColorGradient();
                    else
                        applySingleGradient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).show();
    }

    private void showBgColor1Picker() {

        // Any background colour pick replaces a shown frame image with a gradient, because both
        // apply methods clear the image first.
        new ColorPickerDialog(this, bgColor1, new ColorPickerDialog.ColorPickListener() {
            @Override
            public void onColorPicked(int color) {
                try {
                    bgColor1 = color;
                    frameBgColor1.setBackgroundColor(bgColor1);
                    if (bgMulticolorEnabled)
                        applyBgTwoColorGradient();
                    else
                        applyBgSingleGradient();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).show();
    }

    private void showBgColor2Picker() {


        // bgColor2 shows only when background multicolour is on; otherwise the flat bgColor1 fill
        // is rebuilt.
        new ColorPickerDialog(this, bgColor2, new ColorPickerDialog.ColorPickListener() {
            @Override
            public void onColorPicked(int color) {
                try {
                    bgColor2 = color;
                    frameBgColor2.setBackgroundColor(bgColor2);
                    if (bgMulticolorEnabled)
                        applyBgTwoColorGradient();
                    else
                        applyBgSingleGradient();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).show();
    }

    /**
     * Post Result
     */
    private class ProcessImageTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveProgressDialog.show();
            Logger.log("ProcessImageTask", "onPreExecute");
        }

        @Override
        protected String doInBackground(Integer... params) {
            Logger.log("ProcessImageTask", "doInBackground=" + false);
            return "";
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.log("ProcessImageTask", "onCancelled");
            saveProgressDialog.dismiss();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            Logger.log("ProcessImageTask", "onCancelled arg");
            saveProgressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(String path) {
            Logger.log("ProcessImageTask", "onPostExecute=" + path);
            saveImage();

            saveProgressDialog.dismiss();


            finish();
        }
    }

    /**
     * Builds a banner inside R.id.layout and prepares an interstitial; a missing resource skips
     * the remaining ad setup through the catch.
     */
    private void initAds() {
        try {

            final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

            adBanner = new AdView(this);

            adBanner.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adBanner.setAdSize(AdSize.BANNER);
            adBanner.loadAd(buildAdRequest(getActivity()));
            layout.addView(adBanner);

            // Offline, the banner container starts hidden, and the listener reveals it only if an
            // ad later loads.
            if (!AppUtils.isOnline(getActivity()))
                layout.setVisibility(LinearLayout.GONE);

            adBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    layout.setVisibility(LinearLayout.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                }
            });

            // The interstitial is loaded up front so back press can show it at once; its callbacks
            // keep adLoadFailed and the progress dialog in step.
            adInterstial = new InterstitialAd(getActivity());
            adInterstial
                    .setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
            adInterstial.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // closeAfterAd is set only by onBackPressed, so an ad shown for a back press
                // finishes the activity when the user closes it.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adLoadFailed = false;
                    if (closeAfterAd)
                        finish();
                }

                // The failure flag makes the next back press finish directly instead of waiting on
                // an ad.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Logger.log("Int ADVT", "onAdFailedToLoad()");
                    adLoadFailed = true;
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.log("Int ADVT", "onAdLoaded()");
                    adLoadFailed = false;
                }

            });
            loadInterstitialAd();
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * With an ad ready, the progress dialog shows for 500 ms before the ad appears. Otherwise a
     * load is started and nothing is shown now, so a later call can display the ad.
     */
    private void showInterstitialAd() {

        try {
            if (adInterstial != null
                    && adInterstial.isLoaded()) {
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        adInterstial.show();
                    }
                }, 500);
            } else {
                loadInterstitialAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls do not stack up
     * requests.
     */
    private void loadInterstitialAd() {
        try {
            if (!adInterstial.isLoading()
                    && !adInterstial.isLoaded())
                adInterstial.loadAd(buildAdRequest(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad only when online, an ad is loaded, and the last load did not fail; in every
     * other case back press closes the activity immediately.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.isOnline(getActivity())
                && adInterstial.isLoaded()
                && !adLoadFailed) {
            Logger.log("isFailedLoad", "isFailedLoad=" + adLoadFailed);
            // Set before showing, so onAdClosed finishes the activity after the ad is dismissed.
            closeAfterAd = true;
            showInterstitialAd();
        } else {
            finish();
        }
    }

    /**
     * The content view must be set before initViews finds views by id, and initAds runs after it
     * so the ad layout exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initViews();
        initAds();

    }

    /**
     * Destroys the banner before the activity is torn down; onPause and onResume likewise pause
     * and resume it.
     */
    @Override
    public void onDestroy() {
        try {
            if (adBanner != null)
                adBanner.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (adBanner != null)
                adBanner.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adBanner != null)
                adBanner.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
