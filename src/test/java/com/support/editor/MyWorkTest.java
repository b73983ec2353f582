/*
 * Tests the saved-pictures screens: PNG files written into the "MyName Pics" folder on external
 * storage must appear in MyWorkActivity's grid, open MyWorkViewActivity at the tapped position,
 * and drive its pager and its delete, share, set-as and wallpaper actions. Each test writes
 * pictures with png, builds the grid with grid, taps an item with tap to capture the launch
 * intent, and replays that intent with view. The main looper is idled before views are read, so
 * that work the activities posted has run. Every picture is a solid colour, so the colour at a
 * pixel identifies which file a view shows.
 */
package com.support.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.letter.my.name.dp.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    /**
     * Folder that png writes into and that the screens list; created in setUp.
     */
    private File dir;

    @Before
    public void setUp() {
        // Granted before any activity starts, so activity code that checks this permission sees it
        // as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // mkdirs is needed because FileOutputStream in png does not create missing parent folders.
        dir = new File(Environment.getExternalStorageDirectory(), "MyName Pics");
        dir.mkdirs();
    }

    /**
     * Writes an 8x8 PNG in one solid colour, so any pixel of the file, or of a scaled copy of it,
     * has that colour.
     */
    private void png(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Reads the centre pixel (4,4) of a saved 8x8 picture, the colour that identifies the file.
     */
    private static int color(String path) {
        return BitmapFactory.decodeFile(path).getPixel(4, 4);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds MyWorkActivity through create, start and resume with an explicit intent, then idles
     * so the grid is filled before it is checked.
     */
    private ActivityController<MyWorkActivity> grid() {
        ActivityController<MyWorkActivity> c = Robolectric.buildActivity(MyWorkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWorkActivity.class)).setup();
        idle();
        return c;
    }

    /**
     * Clicks item i as a tap would, passing i as both position and id, and returns the intent the
     * activity started; performItemClick returns false when no item click listener is set, which
     * fails the test.
     */
    private static Intent tap(Activity a, int i) {
        GridView g = a.findViewById(R.id.listView);
        assertTrue(g.performItemClick(g.getChildAt(i), i, i));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Starts the viewer with the intent captured by tap, so it receives the same extras that a
     * real tap sends.
     */
    private static MyWorkViewActivity view(Intent i) {
        MyWorkViewActivity v = Robolectric.buildActivity(MyWorkViewActivity.class, i).setup().get();
        idle();
        return v;
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewpager);
    }

    /**
     * Renders the whole window and samples the pixel at the pager's centre, which is the page
     * actually on screen rather than a neighbour the pager keeps loaded off screen.
     */
    private static int shown(Activity a) {
        idle();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        int[] xy = new int[2];
        ViewPager p = pager(a);
        // The pager's offset within the window is needed because the bitmap covers the whole decor
        // view, not just the pager.
        p.getLocationInWindow(xy);
        return b.getPixel(xy[0] + p.getWidth() / 2, xy[1] + p.getHeight() / 2);
    }

    /** W1: no pictures shows the empty text; the grid lists each picture; a tap opens the viewer at it. */
    @Test
    public void gridListsAndOpens() throws Exception {
        ActivityController<MyWorkActivity> c = grid();
        MyWorkActivity a = c.get();
        GridView g = a.findViewById(R.id.listView);
        // With the folder still empty, the empty text shows and the grid is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_item).getVisibility());
        assertEquals(View.GONE, g.getVisibility());
        png("a.png", Color.RED);
        png("b.png", Color.BLUE);
        // The files are written after launch, so a pause and resume is the step after which the
        // grid must list them.
        c.pause().resume();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.txt_no_item).getVisibility());
        assertEquals(View.VISIBLE, g.getVisibility());
        assertEquals(2, g.getCount());
        // Grid items are file paths; the order comes from the activity, so the path is read back
        // rather than assuming which file is second.
        String path = (String) g.getItemAtPosition(1);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) g.getChildAt(1)).getDrawable()).getBitmap();
        // The thumbnail's colour must equal the file's colour, showing that item 1 displays that
        // same file.
        assertEquals(color(path), thumb.getPixel(0, 0));
        Intent i = tap(a, 1);
        assertEquals(MyWorkViewActivity.class.getName(), i.getComponent().getClassName());
        // The viewer receives the tapped position and the full path array, whose entry at that
        // position is the tapped file.
        assertEquals(1, i.getIntExtra("position", -1));
        assertEquals(path, i.getStringArrayExtra("img_path")[1]);
    }

    /** W2: the viewer shows the tapped picture first and pages through the others. */
    @Test
    public void viewerPages() throws Exception {
        png("a.png", Color.RED);
        png("b.png", Color.GREEN);
        png("c.png", Color.BLUE);
        // The middle of three pictures is tapped, so that paging to both a later and an earlier
        // page can be checked.
        Intent i = tap(grid().get(), 1);
        String[] p = i.getStringArrayExtra("img_path");
        MyWorkViewActivity v = view(i);
        assertEquals(color(p[1]), shown(v));
        // With smoothScroll false the pager jumps at once, so no scroll animation has to run
        // before shown samples it.
        pager(v).setCurrentItem(2, false);
        assertEquals(color(p[2]), shown(v));
        pager(v).setCurrentItem(0, false);
        assertEquals(color(p[0]), shown(v));
    }

    /** W3: delete asks; NO keeps the file, YES deletes it and closes the viewer; a missing file says so. */
    @Test
    public void deleteAsks() throws Exception {
        png("a.png", Color.RED);
        png("b.png", Color.BLUE);
        ActivityController<MyWorkActivity> c = grid();
        Intent i = tap(c.get(), 0);
        File f = new File(i.getStringArrayExtra("img_path")[0]);
        MyWorkViewActivity v = view(i);
        v.findViewById(R.id.img_delete).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to remove this image?", shadowOf(d).getMessage().toString());
        // NO must keep the file on disk and leave the viewer open.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(f.exists());
        assertFalse(v.isFinishing());
        v.findViewById(R.id.img_delete).performClick();
        // YES must delete the file and finish the viewer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(f.exists());
        assertTrue(v.isFinishing());
        // After the resume the grid must drop the deleted picture, leaving one of the two.
        c.pause().resume();
        assertEquals(1, ((GridView) c.get().findViewById(R.id.listView)).getCount());
        // Replaying the old intent opens the viewer on a path that no longer exists; delete must
        // then show the missing-file toast, whose text ends in a space.
        view(i).findViewById(R.id.img_delete).performClick();
        assertEquals("File not Found ", ShadowToast.getTextOfLatestToast());
    }

    /** W4: share, set as and wallpaper act on the picture shown; a missing file says so. */
    @Test
    public void actionsUseShownPicture() throws Exception {
        png("a.png", Color.RED);
        png("b.png", Color.BLUE);
        Intent i = tap(grid().get(), 0);
        // Path of the second picture; the pager is moved to it after tapping the first, so every
        // action must use the page shown, not the page tapped.
        String path = i.getStringArrayExtra("img_path")[1];
        MyWorkViewActivity v = view(i);
        pager(v).setCurrentItem(1, false);
        // Expected content URI: the provider authority, the external root segment, then the folder
        // with its space encoded as %20 and the file name.
        String uri = "content://com.letter.my.name.dp.maker.provider/external/MyName%20Pics/"
                + new File(path).getName();
        v.findViewById(R.id.txt_share).performClick();
        Intent s = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, s.getAction());
        // Share goes through a chooser, so the real send intent is read from the chooser's
        // EXTRA_INTENT.
        s = s.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals(uri, s.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        v.findViewById(R.id.txt_setas).performClick();
        s = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, s.getAction());
        assertEquals(uri, s.getData().toString());
        v.findViewById(R.id.txt_setwall).performClick();
        // The shadow wallpaper manager keeps the bitmap set as the system wallpaper, so its colour
        // shows which picture was used.
        Bitmap wall = shadowOf(WallpaperManager.getInstance(v)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(color(path), wall.getPixel(4, 4));
        // With the shown file gone, each of the three actions must take its missing-file path.
        new File(path).delete();
        for (int id : new int[] {R.id.txt_share, R.id.txt_setas, R.id.txt_setwall}) {
            // Cleared before each click so the toast checked is the one this action raised, not a
            // leftover from the action before.
            ShadowToast.reset();
            v.findViewById(id).performClick();
            assertEquals("Image file not Found ", ShadowToast.getTextOfLatestToast());
        }
        // Every intent started earlier has already been taken, so null means none of the failed
        // actions started one.
        assertNull(shadowOf(v).getNextStartedActivity());
    }
}
