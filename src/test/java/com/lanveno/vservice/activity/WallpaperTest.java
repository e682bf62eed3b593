/*
 * Tests the wallpaper features against a media store held in memory. The Media provider,
 * registered before each test, is a SQLite images table, and photo writes real PNG files and
 * inserts their rows. The tests cover the picker, the page's add and delete cells, album ordering,
 * a missing media store, and VService changing the wallpaper on proximity cover and uncover at the
 * interval set on a dial. settle waits until both the app's job executor and the main looper are
 * quiet, so background loads finish before views are read; cell and paths read the grids.
 */
package com.lanveno.vservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.VService;
import com.lanveno.vservice.model.GalleryDataSource;
import com.lanveno.vservice.model.MediaItem;
import com.lanveno.vservice.model.PhotoItem;
import com.lanveno.vservice.model.WallpaperDataSource;
import com.lanveno.vservice.model.WallpaperRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class WallpaperTest {

    @Before
    public void mediaStore() {
        // Every ContentResolver query for MediaStore.AUTHORITY in the test then reaches the SQLite
        // table below.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void photosPickedFromTheCameraAlbumAppearOnTheWallpaperPage() throws Exception {
        // date_added values of 100, 200 and 300 make c the newest, so it is listed first, then b,
        // then a.
        String a = photo("DCIM/Camera", "a.png", 1, 100), b = photo("DCIM/Camera", "b.png", 1, 200);
        photo("DCIM/Camera", "c.png", 1, 300);
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        WallpaperFragment page = openWallpaperPage(main);
        page.getView().findViewById(R.id.add_wallpaper).performClick();

        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, request.intent).setup().get();
        settle();
        // The picker opens on the Camera album.
        assertEquals("Camera", picker.albumName.getText().toString());
        ListView grid = picker.findViewById(R.id.tag_grid_list_view);
        cell(grid, 1).performClick(); // b (newest first)
        cell(grid, 2).performClick(); // a
        picker.findViewById(R.id.add_to_wallpaper).performClick();
        settle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The result is handed back under the intent main started, with RESULT_OK and no data.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        List<String> shown = paths(page.adapter); // the two photos, then the add and delete cells
        assertEquals(Arrays.asList(null, null), shown.subList(2, 4));
        assertEquals(new HashSet<String>(Arrays.asList("file://" + a, "file://" + b)), new HashSet<String>(shown.subList(0, 2)));
    }

    @Test
    public void selectedWallpapersAreDeletedFromThePageAndTheStore() throws Exception {
        // Three wallpapers are stored before the page loads them.
        VAppImpl.getInstance().getWallpaperRepository().saveSelected(Arrays.asList(new PhotoItem(1, "file:///a.png", 0),
                new PhotoItem(2, "file:///b.png", 0), new PhotoItem(3, "file:///c.png", 0)));
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        WallpaperFragment page = openWallpaperPage(main);
        ListView grid = page.getView().findViewById(R.id.tag_grid_list_view);
        List<String> shown = paths(page.adapter); // three photos, then the add and delete cells

        // Three photos take indexes 0 to 2 and the add cell 3, so index 4 is the delete cell, at
        // row 1, column 0.
        cell(grid, 4).performClick(); // the delete cell: select mode, no action cells
        View delete = page.getView().findViewById(R.id.delete);
        // Delete stays disabled until a photo is selected.
        assertFalse(delete.isEnabled());
        cell(grid, shown.indexOf("file:///a.png")).performClick();
        cell(grid, shown.indexOf("file:///c.png")).performClick();
        delete.performClick();
        settle();
        // Only b remains, followed by the two action cells, and the store loads b alone.
        assertEquals(Arrays.asList("file:///b.png", null, null), paths(page.adapter));
        assertNull(page.getChildFragmentManager().findFragmentByTag("fragment_loading_dlg")); // the spinner is gone
        assertEquals(Arrays.asList("file:///b.png"), paths(new WallpaperDataSource().loadItems()));
    }

    @Test
    public void theCameraAlbumComesFirstThenTheLargestAndTheListSwitchesAlbums() throws Exception {
        photo("Pictures/Screenshots", "s1.png", 1, 100);
        photo("Pictures/Screenshots", "s2.png", 1, 200);
        // With only screenshots on the device, their album opens first.
        assertEquals("Screenshots", startPicker().albumName.getText().toString());

        // A single camera photo, fewer than the two screenshots, still puts Camera first.
        String c = photo("DCIM/Camera", "c.png", 1, 300);
        SelectPhotoActivity picker = startPicker();
        assertEquals("Camera", picker.albumName.getText().toString());
        assertEquals(Arrays.asList("file://" + c), paths(grid(picker)));

        picker.findViewById(R.id.select_album_container).performClick();
        // One second of main-looper time passes before the album list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView albums = picker.findViewById(R.id.gallery_list_view);
        shadowOf(albums).performItemClick(0); // Screenshots: two photos, listed first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("Screenshots", picker.albumName.getText().toString());
        // After switching, the grid holds both screenshots.
        assertEquals(2, grid(picker).getDataCount());
    }

    @Test
    public void withoutTheMediaStoreTheAlbumListIsEmpty() {
        // With no provider for the authority, loadItems returns an empty list.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        assertTrue(new GalleryDataSource(RuntimeEnvironment.getApplication()).loadItems().isEmpty());
    }

    @Test
    @Config(shadows = WallpaperTest.Wallpapers.class)
    public void theServiceSetsTheStoredPhotosAtTheDialledInterval() throws Exception {
        // The list is static, so it is cleared to count only this test's wallpaper sets.
        Wallpapers.sizes.clear();
        // b is 40 by 40 pixels and a is 1 by 1.
        String a = photo("DCIM/Camera", "a.png", 1, 100), b = photo("DCIM/Camera", "b.png", 40, 200);
        WallpaperRepository store = VAppImpl.getInstance().getWallpaperRepository();
        store.saveSelected(Arrays.asList(new PhotoItem(1, "file://" + a, 0), new PhotoItem(2, "file://" + b, 0)));
        Set<String> picks = new HashSet<String>();
        for (int i = 0; i < 64; i++) picks.add(store.pickRandomPath());
        assertEquals(new HashSet<String>(Arrays.asList(a, b)), picks);

        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        View page = openWallpaperPage(main).getView();
        // Turns the wallpaper feature on and opens the panel holding the dial, then lets a second
        // of looper time pass.
        page.findViewById(R.id.wallpaper_state).performClick();
        page.findViewById(R.id.handle_ico).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View dial = page.findViewById(R.id.number_set); // drag the dot from the top to the right
        // c is half the width and serves as both x and y of the centre, so the dial is taken as
        // square. The first drag runs from 100 px above centre to 100 px right of it, a quarter
        // turn, and the count reads 2.
        float c = dial.getWidth() / 2f;
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c + 10, c - 100, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, c + 100, c - 10, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c + 100, c - 10, 0));
        for (int i = 0; i < 20; i++, Thread.sleep(20)) { // the dot's animation runs on the wall clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("2", ((TextView) page.findViewById(R.id.total_number)).getText().toString());
        // This drag starts 10 px left of the top and ends exactly above the centre.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c - 10, c - 100, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, c, c - 100, 0)); // onto the vertical line
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c, c - 100, 0));
        for (int i = 0; i < 20; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("2", ((TextView) page.findViewById(R.id.total_number)).getText().toString()); // the dot stays

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds a proximity sensor so VService has one to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        ServiceController<VService> service = Robolectric.buildService(VService.class).create();
        StringBuilder changes = new StringBuilder();
        // Each pass sends a reading of 0 then 5, one cover and uncover, and records the count of
        // wallpaper sets so far.
        for (int open = 1; open <= 4; open++) {
            cover(sensors, 0f);
            cover(sensors, 5f);
            changes.append(Wallpapers.sizes.size());
        }
        service.destroy();
        // The counts after the four opens are 1, 1, 2, 2, so opens 1 and 3 changed the wallpaper.
        assertEquals("1122", changes.toString()); // interval 2: the first open, then every second
        for (long size : Wallpapers.sizes) {
            assertTrue(size == new File(a).length() || size == new File(b).length());
        }
    }

    /** Records the size of each wallpaper set: Robolectric's own shadow needs a class this android-all lacks. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static, so sets through any WallpaperManager instance append to the one list the test
         * reads.
         */
        static final List<Long> sizes = new ArrayList<Long>();

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            // The size is taken with available() before anything reads the stream.
            sizes.add((long) data.available());
        }
    }

    /**
     * Sends one proximity reading, then runs two seconds of main-looper time so work it scheduled
     * runs.
     */
    private static void cover(SensorManager sensors, float distance) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)).setValues(new float[]{distance}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static SelectPhotoActivity startPicker() throws InterruptedException {
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        // Waits for the picker's album load before the album name is read.
        settle();
        return picker;
    }

    private static SelectableImageGridAdapter grid(SelectPhotoActivity picker) {
        return (SelectableImageGridAdapter) ((ListView) picker.findViewById(R.id.tag_grid_list_view)).getAdapter();
    }

    /** Waits for the app's executor and the main looper to run dry. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = VAppImpl.getInstance().getJobExecutor().getThreadPool();
        // Exits only after three passes in a row, 20 ms apart, find no job running or queued; any
        // busy pass resets the count to 0.
        for (int quiet = 0; quiet < 3; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
        }
    }

    static WallpaperFragment openWallpaperPage(MainFrameActivity main) throws InterruptedException {
        // The tab strip's first child holds the tabs; the one at index 1 opens the wallpaper page,
        // found among the fragments after settling.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        settle();
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallpaperFragment) return (WallpaperFragment) f;
        }
        throw new AssertionError("no wallpaper page");
    }

    /** The grid's cell on screen at an item index: rows of four cells. */
    static View cell(ListView grid, int index) throws InterruptedException {
        settle();
        // Row index / 4 minus the first visible row, column index % 4; for example, index 5 gives
        // row 1, column 1. The row must be on screen for getChildAt to return it.
        return ((ViewGroup) grid.getChildAt(index / 4 - grid.getFirstVisiblePosition())).getChildAt(index % 4);
    }

    static List<String> paths(SelectableImageGridAdapter adapter) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        // getDataCount also counts the add and delete cells, whose paths come out as null.
        for (int i = 0; i < adapter.getDataCount(); i++) items.add((MediaItem) adapter.getItem(i));
        return paths(items);
    }

    static List<String> paths(List<? extends MediaItem> items) {
        List<String> paths = new ArrayList<String>();
        for (MediaItem item : items) paths.add(item.path);
        return paths;
    }

    /** Writes a PNG under external storage and adds its row to the media store, as the scanner would. */
    static String photo(String dir, String name, int size, long dateAdded) throws Exception {
        // The file is created under Robolectric's external storage directory, and missing folders
        // are made first.
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // The bucket id is the hash of the lowercased folder path, so each folder forms its own
        // album, named after the folder, such as "Camera".
        row.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // The size is taken from the file just written.
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** The media store's images table, queried as Android's provider does (the selection in parentheses). */
    public static class Media extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts with an
            // empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images(_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, date_added INTEGER, _size INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection is wrapped in parentheses before it reaches SQLite.
            return db.query("images", projection, "(" + selection + ")", args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
