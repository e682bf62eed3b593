/*
 * Follows a custom clock picture from SelectPhotoActivity through CropActivity to a file named
 * after the clock id in the app's files directory. Before each test the Media provider is
 * registered; photo() writes a two-colour picture and inserts its media row. picker() starts the
 * picker, cell() taps a grid cell, and cropStartedBy() builds the crop screen from the picker's
 * next started intent. saved() decodes the result, and the colour seen at the quarter points shows
 * which part of the picture the crop kept.
 */
package com.lanveno.vservice.ui;

import static com.lanveno.vservice.ui.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.common.ui.crop.CropActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.activity.WallpaperTest;
import com.lanveno.vservice.config.LayoutMetrics;
import com.lanveno.vservice.ui.activity.SelectPhotoActivity;
import com.lanveno.vservice.utils.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** B-J9: a custom clock picture picked (mode 2) or taken, cropped and saved at the layout's size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StoredSessionApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class CropTest {

    /**
     * write() paints the whole picture red, then paints its second half blue.
     */
    private static final int RED = Color.RED, BLUE = Color.BLUE;

    @Before
    public void mediaStore() {
        // Registers Media for the MediaStore authority, so the picker's queries and the rows
        // inserted by photo() reach the same provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void aPickedPhotoIsCroppedAndSavedAtTheLayoutSizeUnderTheClockId() throws Exception {
        // 400 x 200 is a 2:1 picture, so its centre strip holds both colours.
        photo(400, 200, true); // red left half, blue right half
        SelectPhotoActivity picker = picker("7");
        // Index 1 is row 0, column 1 in cell().
        cell((ListView) picker.findViewById(R.id.photo_grid), 1).performClick(); // after the camera entry
        CropActivity crop = cropStartedBy(picker);
        crop.findViewById(R.id.confirm_button).performClick();
        // Lets the crop save its picture and finish before the file is read.
        settle();

        assertTrue(crop.isFinishing());
        Bitmap saved = saved("7");
        assertEquals(LayoutMetrics.getInstance().getWidth(), saved.getWidth());
        assertEquals(LayoutMetrics.getInstance().getHeight(), saved.getHeight());
        int w = saved.getWidth(), h = saved.getHeight();
        // Red at the left quarter and blue at the right quarter mean the crop kept the middle of
        // the photo, where the two halves meet.
        assertEquals(RED, saved.getPixel(w / 4, h / 2)); // the middle of the photo, at the frame's shape
        assertEquals(BLUE, saved.getPixel(w * 3 / 4, h / 2));
    }

    @Test
    public void draggingThePictureMovesTheCropThatIsSaved() throws Exception {
        photo(400, 200, true);
        SelectPhotoActivity picker = picker(null);
        cell((ListView) picker.findViewById(R.id.photo_grid), 1).performClick(); // after the camera entry
        CropActivity crop = cropStartedBy(picker);
        // w is the frame width and y is the frame's vertical middle; the drag stays on that line.
        int w = LayoutMetrics.getInstance().getWidth(), y = LayoutMetrics.getInstance().getHeight() / 2;
        View view = crop.findViewById(R.id.crop_view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        // The finger moves w / 2 to the right, so the picture shifts half a frame right and more
        // of its red left side enters the frame.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + w / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + w / 2f, y, 0));
        crop.findViewById(R.id.confirm_button).performClick();
        settle();

        Bitmap saved = saved("1"); // no clock id: "1"
        // Both quarter points are now red, showing the saved crop followed the drag.
        assertEquals(RED, saved.getPixel(w / 8, y)); // moved half a frame right: the blue half is out
        assertEquals(RED, saved.getPixel(w * 7 / 8, y));
    }

    @Test
    public void aPhotoFromTheCameraThatReturnsNoUriIsTheCaptureFileTurnedAsItsExifSays() throws Exception {
        // No photo is written in this test, so the grid holds only the camera entry.
        SelectPhotoActivity picker = picker("2");
        assertEquals(picker.getString(R.string.all_photos), ((TextView) picker.findViewById(R.id.photo_album)).getText().toString());
        cell((ListView) picker.findViewById(R.id.photo_grid), 0).performClick(); // the camera entry, first in all albums
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture is requested with code 2, the same number that picker() puts in
        // key_request_code.
        assertEquals(2, camera.requestCode);
        // The capture file is written after the camera intent and before its result, as a camera
        // app would write it.
        File capture = new File(StoragePaths.getCaptureFilePath());
        capture.getParentFile().mkdirs();
        // JPEG is used because ExifInterface can save attributes into a JPEG.
        write(capture, 400, 200, false, Bitmap.CompressFormat.JPEG); // red top half, blue bottom half
        ExifInterface exif = new ExifInterface(capture.getPath());
        // ROTATE_90 asks for a quarter turn clockwise, which moves the red top half to the right
        // side.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // The result intent carries no data URI, so the picker has to fall back to the capture
        // file.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent()); // the photo went to EXTRA_OUTPUT
        CropActivity crop = cropStartedBy(picker);
        crop.findViewById(R.id.confirm_button).performClick();
        settle();

        Bitmap saved = saved("2"); // turned a quarter clockwise: the top is on the right
        int w = saved.getWidth(), h = saved.getHeight();
        // assertNear is used because JPEG compression shifts the colours slightly.
        assertNear(BLUE, saved.getPixel(w / 4, h / 2));
        assertNear(RED, saved.getPixel(w * 3 / 4, h / 2));
    }

    /** The media store; it also scans the file a camera is given to write ("scan_file", as MediaStore.scanFile calls it). */
    public static class Media extends WallpaperTest.Media {
        /**
         * Answers every call with a new image row whose DATA is the given path, and returns the
         * row's URI under EXTRA_STREAM; the method name is not checked.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
            return out;
        }
    }

    private static SelectPhotoActivity picker(String clockId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)
                .putExtra("key_request_code", 2);
        // Without a clock id, the crop is saved as "1".
        if (clockId != null) intent.putExtra("key_custom_clock_id", clockId);
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        // Lets the album load fill the grid before cells are read.
        settle();
        return picker;
    }

    private static CropActivity cropStartedBy(Activity picker) throws Exception {
        Intent intent = shadowOf(picker).getNextStartedActivity();
        // Checks that the crop screen was the next activity started, then starts it with that same
        // intent.
        assertEquals(CropActivity.class.getName(), intent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        settle();
        return crop;
    }

    private static Bitmap saved(String clockId) throws Exception {
        // The picture is saved in getFilesDir() under the clock id as its name.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), clockId);
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
        // Compares only the red and blue channels, each within a difference of 40; the message
        // shows both colours in hex.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private static View cell(ListView grid, int index) throws Exception {
        settle();
        // The grid is a list of rows with four cells each. index / 4 is the row, less the first
        // visible position, and index % 4 is the column. For example, index 1 is row 0, column 1.
        return ((ViewGroup) grid.getChildAt(index / 4 - grid.getFirstVisiblePosition())).getChildAt(index % 4);
    }

    /** A two-colour PNG under external storage with its media store row, as the scanner would add it. */
    private static void photo(int width, int height, boolean sideBySide) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p.png");
        file.getParentFile().mkdirs();
        write(file, width, height, sideBySide, Bitmap.CompressFormat.PNG);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // Sets the bucket id to the hash of the lowercased folder path and the bucket name to the
        // folder name, so the photo falls in the "Camera" album.
        row.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.Images.Media.DATE_ADDED, 100L);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Red then blue: left and right halves side by side, else top and bottom. */
    private static void write(File file, int width, int height, boolean sideBySide, Bitmap.CompressFormat format)
            throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(RED);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(BLUE);
        // Blue covers either the right half (x from width/2) or the bottom half (y from height/2).
        if (sideBySide) canvas.drawRect(width / 2f, 0, width, height, paint);
        else canvas.drawRect(0, height / 2f, width, height, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG is lossless, so the colours stay exact, unlike the JPEG capture.
            bitmap.compress(format, 100, out);
        }
    }
}
