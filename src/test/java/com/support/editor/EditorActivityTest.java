/*
 * Robolectric tests that drive EditorActivity through its editing flows and check the result by
 * rendering views to bitmaps. open() builds the activity and stores it in a, and the sticker frame
 * in save; every other helper reads these two fields, so open must run first. After each user
 * action, idle() drains the main looper so posted work has run before the assertions. A sticker
 * counts as in edit mode when its rendering contains pure red, and as showing its flip control
 * when it contains pure blue. Screens that return results (sticker list, text, crop) are built
 * from the intent the editor started, and their result is fed back through result().
 */
package com.support.editor;

import static android.app.Activity.RESULT_OK;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.letter.my.name.dp.maker.R;
import com.support.editor.sticker.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * Fill colour of the test pictures, distinct from the red and blue that the has() checks look
     * for, so a pixel check can tell picture from controls.
     */
    private static final int GREEN = 0xFF00AA00;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private EditorActivity a;
    private ViewGroup save;

    @Before
    public void setUp() {
        // Makes each AsyncTask's background work run to completion on a pool thread before the
        // call that started it returns, so the tests never wait on it.
        ShadowPausedAsyncTask.overrideExecutor(r -> CompletableFuture.runAsync(r).join());
        // Storage write is granted up front so save and camera paths run; pictureCameraGallery
        // revokes it later to reach the request branch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    }

    /**
     * Runs before and after each test to empty FileProvider's static per-authority cache, so
     * provider paths are resolved against the current test's directories and not those of an
     * earlier test.
     */
    @Before
    @After
    public void forgetProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs every task queued on the main looper; used after each click, result or open.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A colour of 0 gives a transparent bitmap, which shot() uses as an empty canvas.
     */
    private static Bitmap bmp(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Writes a lossless PNG to the given stream and closes it. The stream need not be f's own, as
     * in the camera case, where it comes from the content resolver; f is returned so calls can be
     * chained.
     */
    private static File png(OutputStream out, File f, Bitmap b) throws IOException {
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    private static File png(File f, Bitmap b) throws IOException {
        return png(new FileOutputStream(f), f, b);
    }

    /**
     * Files live in the app's files directory; a name that is never written, such as "gone.png",
     * gives a path with no file.
     */
    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() then runs posted
     * layout and loading work before the save frame is looked up.
     */
    private EditorActivity open(Intent i) {
        a = Robolectric.buildActivity(EditorActivity.class, i).setup().get();
        idle();
        save = a.findViewById(R.id.save_frame);
        return a;
    }

    private void open() throws IOException {
        // Opens with a 200 by 100 green picture as "Imagepath"; the size check proves layout has
        // run, which the centre-based coordinates in the tests rely on.
        open(new Intent().putExtra("Imagepath", png(file("text.png"), bmp(200, 100, GREEN)).getPath()));
        assertTrue(save.getWidth() > 0 && save.getHeight() > 0);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Each call consumes one started intent, and returns null when none is left.
     */
    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private void result(Intent request, int code, Intent data) {
        shadowOf(a).receiveResult(request, code, data);
        idle();
    }

    /**
     * Keeps only the StickerView children, in child order, so the last one is the most recently
     * added.
     */
    private List<StickerView> stickers() {
        List<StickerView> l = new ArrayList<>();
        for (int i = 0; i < save.getChildCount(); i++) {
            if (save.getChildAt(i) instanceof StickerView) l.add((StickerView) save.getChildAt(i));
        }
        return l;
    }

    /**
     * The view must already have a non-zero size, or createBitmap throws.
     */
    private static Bitmap shot(View v) {
        Bitmap b = bmp(v.getWidth(), v.getHeight(), 0);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Looks for an exact ARGB match, so anti-aliased edge pixels never count; only solid control
     * colours are found.
     */
    private static boolean has(Bitmap b, int color) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int c : p) if (c == color) return true;
        return false;
    }

    private static boolean edit(View sticker) {
        return has(shot(sticker), Color.RED);
    }

    /**
     * A single-pointer event with zero down and event times.
     */
    private static MotionEvent ev(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private void touch(int action, float x, float y) {
        // Events go to the frame's parent rather than to a sticker, so the editor's own dispatch
        // decides which sticker receives them.
        a.findViewById(R.id.layout_frame_pic).dispatchTouchEvent(ev(action, x, y));
    }

    private void tap(float x, float y) {
        touch(ACTION_DOWN, x, y);
        touch(ACTION_UP, x, y);
    }

    /**
     * Assumes the colour picker's custom view holds the red, green and blue SeekBars at child
     * indexes 2, 4 and 6 (2 + 2 × i). Each bar is set to its channel value, for example 255, 0, 0
     * for Color.RED, and then the positive button is pressed.
     */
    private void pick(int color) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup p = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        int[] v = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) ((SeekBar) p.getChildAt(2 + 2 * i)).setProgress(v[i]);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Makes the full round trip. It taps Tattoos and builds StickerListActivity from the started
     * intent. It taps the first grid cell, which must finish that screen, and hands its result
     * code and intent back to the editor. It then returns the newest sticker.
     */
    private StickerView tattoo() {
        click(R.id.txt_tattoos);
        Intent i = next();
        assertEquals(StickerListActivity.class.getName(), i.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(StickerListActivity.class, i).setup().get();
        idle();
        GridView g = s.findViewById(R.id.grid_stickers);
        g.performItemClick(g.getChildAt(0), 0, 0);
        assertTrue(s.isFinishing());
        result(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        List<StickerView> l = stickers();
        return l.get(l.size() - 1);
    }

    private Dialog picDialog() {
        click(R.id.txt_pic);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private Intent crop() {
        Intent c = next();
        assertEquals(CropActivity.class.getName(), c.getComponent().getClassName());
        return c;
    }

    /**
     * Chooses gallery in the picture dialog and checks that the chooser wraps an ACTION_PICK. It
     * answers with a file Uri for f and returns whatever the editor starts next: the crop screen,
     * or null when f does not exist.
     */
    private Intent gallery(File f) {
        picDialog().findViewById(R.id.txt_gallery).performClick();
        Intent g = next();
        assertEquals(Intent.ACTION_PICK, ((Intent) g.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        result(g, RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return next();
    }

    /** E1: the text picture opens as the selected sticker, without flip control; no "Imagepath" closes the screen. */
    @Test
    public void opensWithTextSticker() throws Exception {
        open();
        assertEquals(1, stickers().size());
        Bitmap s = shot(stickers().get(0));
        // A green centre means the picture is drawn centred, red means the sticker opened in edit
        // mode, and no blue means it has no flip control.
        assertEquals(GREEN, s.getPixel(s.getWidth() / 2, s.getHeight() / 2));
        assertTrue(has(s, Color.RED));
        assertFalse(has(s, Color.BLUE));
        // Reopening replaces a and save; with no "Imagepath" extra the activity finishes at once.
        assertTrue(open(new Intent()).isFinishing());
    }

    /** E2: a touch selects and drags a sticker, only one is in edit mode, empty canvas deselects, delete removes. */
    @Test
    public void stickersSelectMoveDelete() throws Exception {
        open();
        StickerView t = stickers().get(0);
        StickerView s = tattoo();
        assertTrue(edit(s));
        assertFalse(edit(t));
        float x = save.getWidth() / 2f, y = save.getHeight() / 2f;
        // Before the drag, the 200 by 100 text picture spans x-100..x+100 and y-50..y+50, so x-80
        // hits it and not the tattoo at the centre. The drag moves it 10 right and 20 down.
        touch(ACTION_DOWN, x - 80, y);
        touch(ACTION_MOVE, x - 70, y + 20);
        touch(ACTION_UP, x - 70, y + 20);
        assertTrue(edit(t));
        assertFalse(edit(s));
        // After the move the picture reaches x+110, so x+105 is green only if the drag really
        // shifted it.
        assertEquals(GREEN, shot(t).getPixel((int) x + 105, (int) y + 45));
        // The corner (5, 5) hits no sticker, which clears edit mode.
        tap(5, 5);
        assertFalse(edit(t));
        tap(x - 80, y + 20);
        assertTrue(edit(t));
        // The text sticker's top-left corner moved from (x-100, y-50) to (x-90, y-30); a tap there
        // deletes it, leaving only the tattoo.
        tap(x - 90, y - 30);
        assertEquals(Arrays.asList(s), stickers());
    }

    /** E3: Tattoos opens the sticker list; the picked sticker comes back selected and flippable. */
    @Test
    public void tattooAddsFlippableSticker() throws Exception {
        open();
        StickerView s = tattoo();
        assertEquals(2, stickers().size());
        Bitmap pic = BitmapFactory.decodeStream(a.getAssets().open("stickers/sticker_1.png"));
        // The asset's pixel (64, 64) must appear at the frame's centre, so the tattoo is drawn
        // centred over the text picture.
        assertEquals(pic.getPixel(64, 64), shot(s).getPixel(save.getWidth() / 2, save.getHeight() / 2));
        assertTrue(edit(s) && has(shot(s), Color.BLUE));
        // A tap at the tattoo's upper-right corner must leave it selected and must not remove it,
        // unlike the top-left tap in stickersSelectMoveDelete.
        tap(save.getWidth() / 2f + 72, save.getHeight() / 2f - 72);
        assertTrue(edit(s));
        assertEquals(2, stickers().size());
    }

    /** E4: Add text opens TextActivity for a result; its picture comes back as a new selected sticker. */
    @Test
    public void addTextAddsSticker() throws Exception {
        open();
        click(R.id.txt_addText);
        Intent i = next();
        assertEquals(TextActivity.class.getName(), i.getComponent().getClassName());
        // The editor must ask for a result through this extra, or TextActivity's picture would not
        // come back.
        assertTrue(i.getBooleanExtra("IsActivityForResult", false));
        Activity t = Robolectric.buildActivity(TextActivity.class, i).setup().get();
        idle();
        t.findViewById(R.id.img_done).performClick();
        idle();
        assertEquals(RESULT_OK, shadowOf(t).getResultCode());
        result(i, RESULT_OK, shadowOf(t).getResultIntent());
        assertEquals(2, stickers().size());
        // The returned picture becomes the selected sticker, and the text sticker loses edit mode.
        assertTrue(edit(stickers().get(1)));
        assertFalse(edit(stickers().get(0)));
    }

    /** E5: Filter shows the effect list in its panel. */
    @Test
    public void filterShowsEffects() throws Exception {
        open();
        click(R.id.txt_filter);
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_effect).getVisibility());
        assertTrue(a.findViewById(R.id.txt_filter).isSelected());
        AdapterView<?> l = a.findViewById(R.id.listView_effect);
        TypedArray ar = a.getResources().obtainTypedArray(R.array.array_effect_imgs);
        assertEquals(ar.length(), l.getCount());
        ImageView v = (ImageView) l.getChildAt(0);
        // The first list item shows the first drawable of array_effect_imgs, so item order follows
        // the array.
        assertEquals(ar.getResourceId(0, 0), shadowOf(v.getDrawable()).getCreatedFromResId());
    }

    /** E6: Background shows the frame list; a tap sets that frame as the background. */
    @Test
    public void backgroundFrameTap() throws Exception {
        open();
        click(R.id.txt_bg);
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_bg).getVisibility());
        AdapterView<?> l = a.findViewById(R.id.listView_bg);
        assertEquals(a.getAssets().list("frame").length, l.getCount());
        // List position 1 maps to frame_2.png, so the frame assets are numbered from 1.
        l.performItemClick(l.getChildAt(1), 1, 1);
        ImageView bg = a.findViewById(R.id.img_main_bg);
        Bitmap frame = BitmapFactory.decodeStream(a.getAssets().open("frame/frame_2.png"));
        assertTrue(frame.sameAs(((BitmapDrawable) bg.getDrawable()).getBitmap()));
        // Choosing a background also clears sticker selection.
        assertFalse(edit(stickers().get(0)));
    }

    /** E7: the colour choice shows the colour panel; colour 1 fills the background, multicolour blends to colour 2. */
    @Test
    public void backgroundColours() throws Exception {
        open();
        click(R.id.txt_bg);
        click(R.id.frame_bg_color_choice);
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_bgcolor).getVisibility());
        // The frame list and the colour panel are exclusive; showing one hides the other.
        assertEquals(View.GONE, a.findViewById(R.id.frame_bg).getVisibility());
        click(R.id.frame_bg_color_1);
        pick(Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.frame_bg_color_1).getBackground()).getColor());
        View bg = a.findViewById(R.id.img_main_bg);
        Bitmap b = shot(bg);
        // The pixel is sampled near the bottom-left corner, away from the centred text sticker.
        assertEquals(Color.RED, b.getPixel(5, b.getHeight() - 5));
        click(R.id.chk_bg_multicolor);
        click(R.id.frame_bg_color_2);
        pick(Color.BLUE);
        b = shot(bg);
        // With multicolour on, the background is a gradient from colour 1 at the top to colour 2
        // at the bottom. The edge rows are checked with a tolerance of more than 240 rather than
        // for exact colours.
        assertTrue(Color.red(b.getPixel(5, 0)) > 240);
        assertTrue(Color.blue(b.getPixel(5, b.getHeight() - 1)) > 240);
    }

    /** E8: Text colour colours the selected sticker through the colour picker; with no sticker a pick changes nothing. */
    @Test
    public void textColourTintsSticker() throws Exception {
        open();
        click(R.id.txt_bgColor);
        pick(0xFFC800C8);
        // The picked colour replaces the picture's green at the sticker's centre.
        assertEquals(0xFFC800C8, shot(stickers().get(0)).getPixel(save.getWidth() / 2, save.getHeight() / 2));
        // A path with no file yields no sticker; a colour pick then must neither crash nor close
        // the screen.
        open(new Intent().putExtra("Imagepath", file("gone.png").getPath()));
        assertTrue(stickers().isEmpty());
        click(R.id.txt_bgColor);
        pick(Color.RED);
        assertFalse(a.isFinishing());
    }

    /** E9: Picture offers camera, gallery and cancel; camera and gallery lead to the crop screen; without permission it asks. */
    @Test
    public void pictureCameraGallery() throws Exception {
        open();
        Dialog d = picDialog();
        d.findViewById(R.id.txt_cancel).performClick();
        assertFalse(d.isShowing());
        // Registers an activity for ACTION_IMAGE_CAPTURE so the editor finds a camera app. Without
        // one, as pictureErrorsShowMessages shows, nothing is started.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "camera";
        ri.activityInfo.name = "Camera";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ri);
        picDialog().findViewById(R.id.txt_camera).performClick();
        Intent cam = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri comes from the FileProvider whose authority is the package name plus
        // ".provider".
        assertEquals(a.getPackageName() + ".provider", out.getAuthority());
        File photo = new File(a.getCurrentPhotoPath());
        // Writes through the output Uri, as the camera app would, so the photo file has content
        // before the result arrives.
        png(a.getContentResolver().openOutputStream(out), photo, bmp(60, 60, GREEN));
        assertTrue(photo.length() > 0);
        // The result carries no data; the editor must fall back on its stored photo path.
        result(cam, RESULT_OK, null);
        assertEquals(photo.getPath(), crop().getStringExtra("Imagepath"));
        File f = png(file("g.png"), bmp(60, 60, GREEN));
        assertEquals(f.getPath(), gallery(f).getStringExtra("Imagepath"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        picDialog().findViewById(R.id.txt_camera).performClick();
        // With the permission denied, the only intent started is the system permission request.
        assertTrue(next().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertNull(next());
        assertEquals(WRITE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** E10: the crop screen keeps the dragged part and returns its file; the editor sets it as background. */
    @Test
    public void cropSetsBackground() throws Exception {
        open();
        Bitmap pic = bmp(100, 100, Color.BLUE);
        Canvas c = new Canvas(pic);
        c.clipRect(0, 0, 50, 50);
        c.drawColor(Color.RED);
        Intent i = gallery(png(file("pic.png"), pic));
        CropActivity ca = Robolectric.buildActivity(CropActivity.class, i).setup().get();
        idle();
        View v = ((ViewGroup) ca.findViewById(R.id.crop_frame)).getChildAt(0);
        v.dispatchTouchEvent(ev(ACTION_DOWN, 0, 0));
        v.dispatchTouchEvent(ev(ACTION_MOVE, v.getWidth() / 2f, v.getHeight() / 2f));
        v.dispatchTouchEvent(ev(ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f));
        ca.findViewById(R.id.btn_crop_done).performClick();
        assertTrue(ca.isFinishing());
        Intent r = shadowOf(ca).getResultIntent();
        Bitmap part = BitmapFactory.decodeFile(r.getStringExtra("imageUri"));
        // Dragging from the top-left corner to the centre keeps exactly the 50 by 50 red quarter
        // drawn above, returned as a file path in "imageUri".
        assertTrue(part.sameAs(bmp(50, 50, Color.RED)));
        result(i, shadowOf(ca).getResultCode(), r);
        ImageView bg = a.findViewById(R.id.img_main_bg);
        assertTrue(part.sameAs(((BitmapDrawable) bg.getDrawable()).getBitmap()));
    }

    /** E11: Save draws the canvas on the main thread to "MyName Pics", adds it to the gallery, says so and offers share, set as, wallpaper, close. */
    @Test
    public void saveShowsSavedDialog() throws Exception {
        open();
        // The returned set is compared after the save to show that every draw of the frame
        // happened on the main thread.
        Set<Thread> drawnOn = TextActivityTest.drawThreads(save);
        click(R.id.img_save);
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawnOn);
        File[] files = new File(Environment.getExternalStorageDirectory(), "MyName Pics").listFiles();
        // Exactly one file is saved; its width equals the frame's, and the missing red shows that
        // edit controls are left out of the saved picture.
        assertEquals(1, files.length);
        String path = files[0].getPath();
        Bitmap b = BitmapFactory.decodeFile(path);
        assertEquals(save.getWidth(), b.getWidth());
        assertEquals(GREEN, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        assertFalse(has(b, Color.RED));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.txt_share).performClick();
        // Share and set-as each start a chooser whose EXTRA_INTENT carries the real action, naming
        // the saved file.
        Intent i = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertTrue(i.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(files[0].getName()));
        d.findViewById(R.id.txt_setas).performClick();
        i = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, i.getAction());
        assertTrue(i.getDataString().endsWith(files[0].getName()));
        d.findViewById(R.id.txt_setwall).performClick();
        // Set wallpaper must install the very bitmap that was saved.
        assertTrue(b.sameAs(shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        // The dialog is shown again so that the close check starts from a showing dialog.
        d.show();
        d.findViewById(R.id.img_cancel).performClick();
        assertFalse(d.isShowing());
    }

    /** E12: Back asks "Are you sure want to quit?"; No stays, Yes closes. */
    @Test
    public void backAsksToQuit() throws Exception {
        open();
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to quit?", shadowOf(d).getMessage());
        // No must leave the editor running; only Yes finishes it.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /** E9 error paths: no camera app and a picked file that is gone each say so and start nothing. */
    @Test
    public void pictureErrorsShowMessages() throws Exception {
        open();
        // No camera activity is registered in this test, so nothing is started and a toast
        // explains why.
        picDialog().findViewById(R.id.txt_camera).performClick();
        assertNull(next());
        assertEquals("This Application do not have Camera Application", ShadowToast.getTextOfLatestToast());
        // gone.png was never written, so the gallery pick ends without starting the crop screen.
        assertNull(gallery(file("gone.png")));
        assertEquals(a.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
    }
}
