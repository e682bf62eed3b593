/*
 * Drives the wallpaper page end to end under Robolectric. Photos are written to external storage
 * and registered in a test media provider that is installed before each test. The page is hosted
 * in a bare FragmentActivity, and its pick request is replayed by building the picker from the
 * captured intent and then handing the picker's result back to the host. Between UI steps,
 * Screens.settle drains the main looper and the app's worker pool, so that album loads and saves
 * finish before anything is asserted. The second test checks the switch label and the circular
 * dial against SettingsStore.
 */
package com.lanveno.vservice.ui;

import static com.lanveno.vservice.ui.Screens.settle;
import static com.lanveno.vservice.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.activity.SelectableImageGridAdapter;
import com.lanveno.vservice.activity.WallpaperTest;
import com.lanveno.vservice.model.MediaItem;
import com.lanveno.vservice.model.WallpaperDataSource;
import com.lanveno.vservice.ui.activity.SelectPhotoActivity;
import com.lanveno.vservice.ui.fragment.WallPaperFragment;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class WallPaperPageTest {

    @Before
    public void mediaStore() {
        // Both photo() inserts and the picker's queries go to this provider, so it has to be
        // registered before any photo is added.
        Robolectric.setupContentProvider(WallpaperTest.Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void twoPhotosPickedFromTheSecondAlbumAreListedAndOneIsDeleted() throws Exception {
        // The DATE_ADDED values (100, 200, 300) fix the order of the photos: the page later lists
        // s2 (300) before s1 (200).
        photo("DCIM/Camera", "c.png", 100);
        String s1 = photo("Pictures/Screenshots", "s1.png", 200), s2 = photo("Pictures/Screenshots", "s2.png", 300);
        // setup() takes the host through create, start and resume, so the fragment can be
        // committed at once in showPage.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View page = showPage(host);
        page.findViewById(R.id.select_photo).performClick();

        // The click only records a start request on the host's shadow. The picker is built from
        // that same intent, so it receives whatever extras the page put in it.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, request.intent).setup().get();
        settle();
        assertEquals("All photos", text(picker, R.id.photo_album));
        ListView grid = picker.findViewById(R.id.photo_grid);
        // In the "All photos" grid, index 0 is the camera entry. Clicking it must leave its
        // checkbox on the normal drawable.
        View camera = cell(grid, 0);
        camera.performClick(); // the camera entry: nothing to pick
        assertEquals(R.drawable.ico_checkbox_normal, shadowOf(((ImageView) camera.findViewById(
                R.id.list_grid_item_select_status)).getDrawable()).getCreatedFromResId());
        // Tapping the album title opens the album list on top of the grid.
        picker.findViewById(R.id.photo_album).performClick();
        settle();
        ListView albums = picker.findViewById(R.id.album_list);
        assertTrue(albums.isShown());
        shadowOf(albums).performItemClick(1); // Screenshots: two photos, listed after all albums
        settle();
        assertEquals("Screenshots", text(picker, R.id.photo_album));
        assertFalse(albums.isShown());
        // After the album switch, the grid holds only s1 and s2, and both get picked.
        cell(grid, 0).performClick();
        cell(grid, 1).performClick();
        picker.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The result is delivered with null data, so the two paths that reach the list cannot have
        // come from the result intent.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        ListView list = page.findViewById(R.id.list);
        assertEquals(Arrays.asList("file://" + s2, "file://" + s1, null, null), paths(list)); // then add, delete

        // Index 3 falls in row 0 (3 / 4) and column 3 (3 % 4).
        cell(list, 3).performClick(); // the delete cell: edit mode, no action cells
        View confirm = page.findViewById(R.id.confirm);
        assertTrue(page.findViewById(R.id.holder_hint).isShown());
        assertFalse(confirm.isEnabled());
        // Picking s1 enables confirm, and confirming removes it. A fresh WallpaperDataSource then
        // shows that the delete was stored, not only drawn.
        cell(list, 1).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        settle();
        assertEquals(Arrays.asList("file://" + s2, null, null), paths(list));
        assertFalse(page.findViewById(R.id.holder_hint).isShown());
        assertEquals(1, new WallpaperDataSource().loadItems().size());
        assertEquals("file://" + s2, new WallpaperDataSource().loadItems().get(0).path);
    }

    @Test
    public void theSwitchFollowsItsSettingAndTheDialSetsEveryHowManyOpensTheWallpaperChanges() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View page = showPage(host);
        // One click must set the stored flag to on.
        page.findViewById(R.id.switch_btn).performClick();
        assertTrue(SettingsStore.isWallpaperSwitcher());
        assertEquals("Wallpaper change on: tap to turn it off", label(page, R.id.switch_btn));
        // The label has to follow a change made outside the page, not only the page's own clicks.
        SettingsStore.setWallpaperSwitcher(false); // as the lock screen's screen saver does
        assertEquals("Wallpaper change off: tap to turn it on", label(page, R.id.switch_btn));

        assertEquals("1", label(page, R.id.count_text));
        // The arrow opens the dial and hides the tip text.
        page.findViewById(R.id.arrow).performClick();
        settle();
        assertFalse(page.findViewById(R.id.tip_text).isShown());
        View dial = page.findViewById(R.id.numberset);
        // c is used as both x and y, so the drags treat the dial's centre as (c, c). A drag from
        // just right of the top (c+10, c-100) to just above the right (c+100, c-10) is a quarter
        // turn, and it sets the interval to 5.
        float c = dial.getWidth() / 2f;
        drag(dial, c + 10, c - 100, c + 100, c - 10); // the knob from the top to the right
        assertEquals("5", label(page, R.id.count_text));
        assertEquals(5, SettingsStore.getWallpaperInterval());
        drag(dial, c + 100, c - 10, c + 10, c - 100); // and back to the top: never 0
        assertEquals("1", label(page, R.id.count_text));
        assertEquals(1, SettingsStore.getWallpaperInterval());
        // The end point x = c lies exactly on the vertical line through the centre.
        drag(dial, c - 10, c - 100, c, c - 100); // onto the vertical line through the centre: the knob stays on top
        assertEquals("1", label(page, R.id.count_text));
    }

    private static View showPage(FragmentActivity host) throws Exception {
        WallPaperFragment page = new WallPaperFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null once settle
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        return page.getView();
    }

    /**
     * The single move jumps straight to the end point, so the dial must take a whole angle change
     * in one event. The final settle lets the count and the stored setting update.
     */
    private static void drag(View dial, float x0, float y0, float x1, float y1) throws Exception {
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    private static String label(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    /** The grid's cell on screen at an item index: rows of four cells. */
    private static View cell(ListView grid, int index) throws Exception {
        settle();
        // settle runs first so the layout reflects the latest adapter data. ListView children are
        // only the visible rows, so the row index is offset by the first visible position.
        // Example: index 5 with the first visible row at 0 gives child 1, cell 1.
        return ((ViewGroup) grid.getChildAt(index / 4 - grid.getFirstVisiblePosition())).getChildAt(index % 4);
    }

    private static List<String> paths(ListView list) {
        SelectableImageGridAdapter adapter = (SelectableImageGridAdapter) list.getAdapter();
        List<String> paths = new ArrayList<String>();
        // The add and delete cells are counted by getDataCount too; they appear as items whose
        // path is null.
        for (int i = 0; i < adapter.getDataCount(); i++) paths.add(((MediaItem) adapter.getItem(i)).path);
        return paths;
    }

    /** Writes a small PNG under external storage and adds its row to the media store, as the scanner would. */
    private static String photo(String dir, String name, long dateAdded) throws Exception {
        // The path is relative to external storage, so photos in the same dir share one parent
        // directory.
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // The bucket id is the hash of the lowercased parent path. s1 and s2 therefore share a
        // bucket, while c.png, in another directory, gets a different one.
        row.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // SIZE is the real length of the written 2×2 PNG, so it is non-zero.
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }
}
