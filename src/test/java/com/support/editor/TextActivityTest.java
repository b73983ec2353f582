/*
 * Tests TextActivity, which displays a passed-in name as styled text over a frame or background,
 * and its Done path, which saves that text as temp.png. Each test starts the activity with start,
 * passing the name "Anna" and whether a result is expected, then drives it with click, slide, pick
 * and the dialog helpers; every helper idles the main looper for 100 ms afterwards, so posted and
 * briefly delayed work has run. Results are read back from views: sizes, shadow values, selection
 * and visibility, typefaces, swatch colours, and pixels of views drawn into bitmaps by shot and
 * summarised by max. setUp grants storage permission and makes AsyncTask background work run on a
 * worker thread that the caller waits for, so the Done path runs fully before the assertions.
 */
package com.support.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letter.my.name.dp.maker.R;
import com.rey.material.widget.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Before
    public void setUp() {
        // Granted before any activity starts, so activity code that checks this permission sees it
        // as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A task's background part runs on a worker thread, as on a device, and is waited for.
        ShadowPausedAsyncTask.overrideExecutor(r -> CompletableFuture.runAsync(r).join());
    }

    /** T1: the name shows; the text dialog replaces it on OK and keeps it on CANCEL. */
    @Test
    public void editText() {
        TextActivity a = start(false);
        TextView txt = a.findViewById(R.id.txt_main);
        assertEquals("Anna", txt.getText().toString());
        // The dialog's text box must open holding the current text.
        EditText box = openTextDialog(a);
        assertEquals("Anna", box.getText().toString());
        box.setText("Bob");
        // CANCEL must close the dialog and discard the edit to Bob.
        button("CANCEL").performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Anna", txt.getText().toString());
        // The dialog is opened again, so Bob is typed into a fresh dialog before OK is pressed.
        openTextDialog(a).setText("Bob");
        button("OK").performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Bob", txt.getText().toString());
    }

    /** T2: each tab shows its own panel and marks itself. */
    @Test
    public void tabs() {
        TextActivity a = start(false);
        int[] tabs = {R.id.lin_textsize, R.id.lin_textcolor, R.id.lin_textStyle, R.id.lin_textEffect};
        int[] panels = {R.id.frame_size, R.id.frame_textcolor, R.id.frame_text_style, R.id.frame_effect};
        // Visits all four tabs, ending on size, so each panel is seen once as shown and three
        // times as hidden.
        for (int t : new int[]{1, 2, 3, 0}) {
            click(a, tabs[t]);
            // getGlobalVisibleRect is true only if part of the panel is really on screen, which
            // VISIBLE alone does not prove, because a hidden parent or a zero size would still
            // pass that check.
            assertTrue(a.findViewById(panels[t]).getGlobalVisibleRect(new Rect()));
            for (int i = 0; i < 4; i++) {
                // Exactly one panel is visible and exactly one tab is selected, and in both cases
                // it is the clicked one.
                assertEquals(i == t, a.findViewById(panels[i]).getVisibility() == View.VISIBLE);
                assertEquals(i == t, a.findViewById(tabs[i]).isSelected());
            }
        }
    }

    /** T3: size, shadow, glow and alpha sliders change the text. */
    @Test
    public void sliders() {
        TextActivity a = start(false);
        TextView txt = a.findViewById(R.id.txt_main);
        // The size is in sp, so the expected pixel size is the slider value times scaledDensity;
        // at a scaledDensity of 2, a value of 70 gives 140 px.
        float density = a.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(40 * density, txt.getTextSize(), 0.01);
        slide(a, R.id.slider_text_size, 70);
        assertEquals(70 * density, txt.getTextSize(), 0.01);
        // The shadow, glow and alpha sliders sit in the effect panel, so it is opened first.
        click(a, R.id.lin_textEffect);
        // The shadow slider sets both the x and the y offset to its value.
        slide(a, R.id.slider_text_shadow, 5);
        assertEquals(5, txt.getShadowDx(), 0.01);
        assertEquals(5, txt.getShadowDy(), 0.01);
        // Glow must set only the radius and leave the offsets of 5 from the shadow slider as they
        // were.
        slide(a, R.id.slider_text_glow, 12);
        assertEquals(12, txt.getShadowRadius(), 0.01);
        assertEquals(5, txt.getShadowDx(), 0.01);
        // Alpha is a percentage: a value of 50 gives a view alpha of 0.5.
        slide(a, R.id.slider_text_alpha, 50);
        assertEquals(0.5f, txt.getAlpha(), 0.01);
    }

    /** T4: font arrows step through assets/fonts within its ends; the font is remembered. */
    @Test
    public void fonts() {
        TextActivity a = start(false);
        TextView txt = a.findViewById(R.id.txt_main);
        // The starting font is proportional; the second font is monospace and the third is
        // proportional again, with widths that differ from the first font.
        assertFalse(mono(txt));
        float sans = txt.getPaint().measureText("Anna");
        click(a, R.id.img_next_font);
        assertTrue(mono(txt));
        click(a, R.id.img_next_font);
        assertFalse(mono(txt));
        assertTrue(sans != txt.getPaint().measureText("Anna"));
        Typeface last = txt.getTypeface();
        // At the last font, next must leave the very same Typeface object, so stepping stops at
        // the end instead of wrapping.
        click(a, R.id.img_next_font);
        assertTrue(last == txt.getTypeface());
        click(a, R.id.img_pre_font);
        assertTrue(mono(txt));
        // A new TextActivity opens with the monospace font, so the chosen font outlives the
        // activity that set it.
        assertTrue(mono((TextView) start(false).findViewById(R.id.txt_main)));
        // Two back steps from the second font reach the first font and then stay on it, the lower
        // end.
        click(a, R.id.img_pre_font);
        click(a, R.id.img_pre_font);
        assertFalse(mono(txt));
    }

    /** T5: frame arrows step through assets/frame within its ends; the index is remembered. */
    @Test
    public void frames() throws Exception {
        TextActivity a = start(false);
        ImageView bg = a.findViewById(R.id.img_main_bg);
        // A back step from the opening position must leave the frame view with no drawable.
        click(a, R.id.img_pre_bg);
        assertNull(bg.getDrawable());
        click(a, R.id.img_next_bg);
        assertFrame(bg, "frame_2.png");
        // Two next steps from frame_2 give frame_3, so the second step stops at the last frame.
        click(a, R.id.img_next_bg);
        click(a, R.id.img_next_bg);
        assertFrame(bg, "frame_3.png");
        click(a, R.id.img_pre_bg);
        assertFrame(bg, "frame_2.png");
        // A new activity starts at the remembered frame, where one back step shows frame_1.
        TextActivity b = start(false);
        ImageView bg2 = b.findViewById(R.id.img_main_bg);
        click(b, R.id.img_pre_bg);
        assertFrame(bg2, "frame_1.png");
    }

    /** T6: text colour 1, colour 2, multicolour and shadow colour through the colour picker. */
    @Test
    public void textColours() {
        TextActivity a = start(false);
        TextView txt = a.findViewById(R.id.txt_main);
        click(a, R.id.lin_textcolor);
        // With colour 1 set to green, the opaque text pixels reach full green (above 250) and show
        // almost no red (below 10).
        pick(a, R.id.frame_color_1, 0, 255, 0);
        assertEquals(Color.GREEN, swatch(a, R.id.frame_color_1));
        assertTrue(max(shot(txt), 8) > 250);
        assertTrue(max(shot(txt), 16) < 10);
        // Colour 2 on its own must not tint the text: no blue appears until multicolour is
        // switched on.
        pick(a, R.id.frame_color_2, 0, 0, 255);
        assertEquals(Color.BLUE, swatch(a, R.id.frame_color_2));
        assertTrue(max(shot(txt), 0) < 10);
        // With multicolour on, both colours appear: strong blue and at least some green.
        click(a, R.id.chk_multicolor);
        Bitmap two = shot(txt);
        assertTrue(max(two, 0) > 240);
        assertTrue(max(two, 8) > 80);
        // The shadow colour swatch is in the effect panel, so that tab is opened first.
        click(a, R.id.lin_textEffect);
        pick(a, R.id.frame_shadow_color, 255, 0, 0);
        assertEquals(Color.RED, swatch(a, R.id.frame_shadow_color));
        assertEquals(Color.RED, txt.getShadowColor());
        // The red shadow must leave the multicolour text in place, whose blue still goes above
        // 240.
        assertTrue(max(shot(txt), 0) > 240);
    }

    /** T7: background colour 1, colour 2 and background multicolour replace the frame. */
    @Test
    public void backgroundColours() {
        TextActivity a = start(false);
        ImageView bg = a.findViewById(R.id.img_main_bg);
        // A frame is set first, so the check proves that the background colour replaces it.
        click(a, R.id.img_next_bg);
        assertNotNull(bg.getDrawable());
        pick(a, R.id.frame_bg_color_1, 0, 255, 0);
        assertEquals(Color.GREEN, swatch(a, R.id.frame_bg_color_1));
        Bitmap one = shot(bg);
        int h = one.getHeight();
        // Green at both the top and the bottom left corner shows that a single colour fills the
        // whole view.
        assertEquals(Color.GREEN, one.getPixel(1, 1));
        assertEquals(Color.GREEN, one.getPixel(1, h - 2));
        pick(a, R.id.frame_bg_color_2, 0, 0, 255);
        assertEquals(Color.BLUE, swatch(a, R.id.frame_bg_color_2));
        // Colour 2 on its own must leave the bottom green; it takes effect only with multicolour.
        assertEquals(Color.GREEN, shot(bg).getPixel(1, h - 2));
        click(a, R.id.chk_bg_multicolor);
        Bitmap two = shot(bg);
        // With multicolour, green at the top and blue at the bottom show that the colours run from
        // top to bottom.
        assertTrue(Color.green(two.getPixel(1, 1)) > 240);
        assertTrue(Color.blue(two.getPixel(1, h - 2)) > 240);
    }

    /** T8: the style radios set normal, bold, italic and bold-italic, one at a time. */
    @Test
    public void styles() {
        TextActivity a = start(false);
        TextView txt = a.findViewById(R.id.txt_main);
        click(a, R.id.lin_textStyle);
        // Normal comes last, after it has been unchecked, so each click must both set its style
        // and uncheck the other radios.
        int[] ids = {R.id.radio_bold, R.id.radio_italic, R.id.radio_bold_italic, R.id.radio_normal};
        int[] styles = {Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC, Typeface.NORMAL};
        for (int i = 0; i < 4; i++) {
            click(a, ids[i]);
            assertEquals(styles[i], txt.getTypeface().getStyle());
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, ((CompoundButton) a.findViewById(ids[j])).isChecked());
            }
        }
    }

    /** T9: Done saves temp.png, drawn on the main thread, and opens the editor with it; empty text only prompts. */
    @Test
    public void done() throws Exception {
        TextActivity a = start(false);
        // Records every thread that draws the text view from here on, which covers the drawing
        // done to save the picture.
        Set<Thread> drawnOn = drawThreads(a.findViewById(R.id.txt_main));
        click(a, R.id.img_done);
        // Even though task background work runs on a worker, all drawing must happen on the main
        // thread.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawnOn);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertSaved(a, next.getStringExtra("Imagepath"));
        assertTrue(a.isFinishing());

        TextActivity b = start(false);
        // Text of only spaces, entered through the dialog, must make Done show a prompt and keep
        // the screen open.
        openTextDialog(b).setText("  ");
        button("OK").performClick();
        click(b, R.id.img_done);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(b).getNextStartedActivity());
        assertFalse(b.isFinishing());
    }

    /** T9: started for a result, Done returns the temp.png path under "image". */
    @Test
    public void doneForResult() throws Exception {
        TextActivity a = start(true);
        click(a, R.id.img_done);
        // When a caller is waiting for a result, Done returns to it instead of starting the
        // editor.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertSaved(a, shadowOf(a).getResultIntent().getStringExtra("image"));
        assertTrue(a.isFinishing());
    }

    /** T9: when temp.png cannot be written, a caller waiting for the picture gets a cancel. */
    @Test
    public void doneForResultWithoutStorage() {
        TextActivity a = start(true);
        // The storage root can only be deleted while it is empty, and that is asserted; without
        // it, writing temp.png fails.
        assertTrue(Environment.getExternalStorageDirectory().delete());
        click(a, R.id.img_done);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // The result intent exists but carries no image path.
        assertNull(shadowOf(a).getResultIntent().getStringExtra("image"));
        assertTrue(a.isFinishing());
    }

    /** T10: the My Work icon opens MyWorkActivity; back closes the screen at once. */
    @Test
    public void myWorkAndBack() {
        TextActivity a = start(false);
        click(a, R.id.img_mywork);
        assertEquals(MyWorkActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());
        // Back must finish the screen without showing any confirmation dialog.
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Each call builds a fresh activity showing "Anna"; tests call it a second time to check what
     * an earlier activity remembered.
     */
    private TextActivity start(boolean forResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class);
        intent.putExtra("letter", "Anna");
        intent.putExtra("IsActivityForResult", forResult);
        TextActivity a = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Moves the main looper clock forward 100 ms, running tasks that are due now or delayed by
        // up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Moves a slider to the value at once, as the end of a drag does; its listener is told. */
    private static void slide(Activity a, int id, int value) {
        ((Slider) a.findViewById(id)).setValue(value, false);
        idle();
    }

    /**
     * lin_bg opens the text dialog; its first EditText in view order is taken to be the name box.
     */
    private static EditText openTextDialog(Activity a) {
        click(a, R.id.lin_bg);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return all(d.getWindow().getDecorView(), EditText.class).get(0);
    }

    /**
     * Finds a button in the latest dialog by its exact label, and fails with that label when none
     * matches.
     */
    private static Button button(String text) {
        for (Button b : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class)) {
            if (text.contentEquals(b.getText())) return b;
        }
        throw new AssertionError(text);
    }

    /**
     * The picker dialog is expected to hold red, green and blue SeekBars in that view order; the
     * positive button applies the colour.
     */
    private static void pick(Activity a, int id, int r, int g, int b) {
        click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        List<SeekBar> bars = all(d.getWindow().getDecorView(), SeekBar.class);
        bars.get(0).setProgress(r);
        bars.get(1).setProgress(g);
        bars.get(2).setProgress(b);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first, pre-order walk, so matches come out in layout order and v itself comes first if
     * it matches.
     */
    private static <T extends View> List<T> all(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), c));
            }
        }
        return out;
    }

    /** The threads that draw v from now on. */
    static Set<Thread> drawThreads(View v) {
        // Synchronized because draw may run on a worker thread while the test thread reads the
        // set.
        Set<Thread> threads = Collections.synchronizedSet(new HashSet<>());
        // A background is drawn every time the view draws, so a transparent one records the thread
        // without changing how the view looks.
        v.setBackground(new ColorDrawable(Color.TRANSPARENT) {
            @Override
            public void draw(Canvas canvas) {
                threads.add(Thread.currentThread());
            }
        });
        return threads;
    }

    private static int swatch(Activity a, int id) {
        // Each swatch shows its chosen colour as a plain ColorDrawable background.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /**
     * Draws v at its current size; v must have been laid out, since a width or height of 0 makes
     * createBitmap throw.
     */
    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Highest value of one 8-bit channel over mostly opaque pixels (alpha above 200), which skips
     * the transparent backdrop and faint edges; shift 16 is red, 8 green, 0 blue and 24 alpha. For
     * 0xFF00FF00 with shift 8, (c >>> 8) & 0xFF gives 255.
     */
    private static int max(Bitmap b, int shift) {
        int m = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                if (Color.alpha(c) > 200) m = Math.max(m, (c >>> shift) & 0xFF);
            }
        }
        return m;
    }

    private static boolean mono(TextView txt) {
        // Four i's and four W's have the same width only in a monospace font; a proportional font
        // makes the W's wider.
        return txt.getPaint().measureText("iiii") == txt.getPaint().measureText("WWWW");
    }

    /**
     * Decodes the expected asset and compares pixels with sameAs, so the check is about the image
     * content, not which drawable object is used.
     */
    private static void assertFrame(ImageView v, String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("frame/" + name);
        Bitmap want = BitmapFactory.decodeStream(in);
        in.close();
        assertTrue(name, ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(want));
    }

    /**
     * temp.png must sit in the storage root, have the text view's width and height, and contain at
     * least one fully opaque pixel, so it is not blank.
     */
    private static void assertSaved(Activity a, String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "temp.png");
        assertEquals(file.getAbsolutePath(), path);
        byte[] bytes = Files.readAllBytes(file.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        TextView txt = a.findViewById(R.id.txt_main);
        assertEquals(txt.getWidth(), png.getWidth());
        assertEquals(txt.getHeight(), png.getHeight());
        assertEquals(255, max(png, 24));
    }
}
