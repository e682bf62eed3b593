/*
 * Drives the lock screen through the LockInput helpers, after seeding the app's preferences with a
 * lock-type flag and, where needed, a stored pattern or code. Each test builds a fresh screen with
 * lockScreen, acts on it with a slide, a drawn pattern or typed digits, and then checks the status
 * text, any started intent and whether the screen finished. The last tests force DeviceModel
 * statics and shadow WallpaperManager, to cover image capture without a still camera and a phone
 * whose switch darkens the wallpaper.
 */
package com.lanveno.vservice.ui.activity;

import static com.lanveno.vservice.ui.LockInput.draw;
import static com.lanveno.vservice.ui.LockInput.lockScreen;
import static com.lanveno.vservice.ui.LockInput.slideTo;
import static com.lanveno.vservice.ui.LockInput.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.WallpaperTest;
import com.lanveno.vservice.utils.ChineseCalendar;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.HexDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

/** B-J10: version B's lock screen with the lock type and code that A's lock settings store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class LockScreenActivityTest {

    /**
     * commit writes before it returns, so the next lockScreen call sees the value. Any value that
     * is not a Boolean is cast to String, so another type throws ClassCastException.
     */
    static void prefs(String key, Object value) {
        if (value instanceof Boolean) {
            VAppImpl.getInstance().getPrefs().edit().putBoolean(key, (Boolean) value).commit();
        } else {
            VAppImpl.getInstance().getPrefs().edit().putString(key, (String) value).commit();
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void slideUnlocksOnTheUnlockIconOnlyAndShowsTheLunarDate() {
        // key_timer selects the slide screen; the tests pair it with slideTo.
        prefs("key_timer", true);
        LockScreenActivity a = lockScreen();
        // The date text must equal the lunar format string filled with the current Chinese year.
        assertEquals(a.getString(R.string.vsv_lm_lunar_format,
                new ChineseCalendar(Calendar.getInstance()).getChineseYear()), text(a, R.id.vsv_lm_gregorian_date));

        slideTo(a, R.id.ball_in_widget); // let go in the middle: no icon
        assertFalse(a.isFinishing());
        slideTo(a, R.id.second_icon);
        assertTrue(a.isFinishing());
    }

    @Test
    public void patternUnlocksOnTheStoredPatternAndRefusesAnother() {
        // The stored pattern is a String built from cell indices 0, 1, 2, 5, the same indices the
        // matching draw uses below.
        prefs("lock_pattern", new String(new byte[]{0, 1, 2, 5}));
        prefs("key_lock", true);
        LockScreenActivity a = lockScreen();

        // A different path, 0-4-8, shows the error text and leaves the screen open.
        draw(a.findViewById(R.id.vsv_lm_pattern_margin), 0, 4, 8);
        assertEquals(a.getString(R.string.vsv_lm_unlock_error), text(a, R.id.vsv_lm_status_text));
        assertFalse(a.isFinishing());

        draw(a.findViewById(R.id.vsv_lm_pattern_margin), 0, 1, 2, 5);
        assertEquals(a.getString(R.string.vsv_lm_unlock_success), text(a, R.id.vsv_lm_status_text));
        assertTrue(a.isFinishing());
    }

    @Test
    public void codeUnlocksOnTheStoredCodeAndRefusesAnother() {
        // The stored code is the MD5 hex of "2580". Typing "2581" gives a different digest and is
        // refused.
        prefs("num_lock_pattern", HexDigest.md5("2580"));
        prefs("key_num_lock", true);
        LockScreenActivity a = lockScreen();

        type(a, "2581");
        assertEquals(a.getString(R.string.vsv_lm_unlock_err), text(a, R.id.tips_text));
        assertFalse(a.isFinishing());

        type(a, "2580");
        assertTrue(a.isFinishing());
    }

    @Test
    public void targetsOpenMessagesTheDialerAndTheCamera() {
        prefs("key_timer", true);
        LockScreenActivity a = lockScreen();
        // The third icon opens messages, the fourth the dialer and the first the still camera.
        // Each launch also finishes the screen.
        slideTo(a, R.id.third_icon);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(a.isFinishing());

        a = lockScreen();
        slideTo(a, R.id.fourth_icon);
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());

        a = lockScreen();
        slideTo(a, R.id.first_icon);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutAStillCameraThePhotoIsTakenToTheKeptPathAndAddedToTheMediaStore() {
        prefs("key_timer", true);
        // With checkActivities on, startActivity fails for an intent that no activity resolves.
        // Only the image-capture filter registered below can then be matched.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // only an image-capture app is installed
        ComponentName camera = new ComponentName("com.example.camera", "Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        LockScreenActivity a = lockScreen();

        slideTo(a, R.id.first_icon);
        Intent photo = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // Slot 5 of the data model holds the file path the screen chose. EXTRA_OUTPUT must be the
        // file URI of that same path.
        String path = (String) VAppImpl.getInstance().getDataModel().get(5);
        assertEquals(Uri.fromFile(new File(path)), photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertFalse(a.isFinishing());

        // The provider is installed only now, just before the result arrives, so the insert the
        // screen makes on the result lands in it.
        Robolectric.setupContentProvider(WallpaperTest.Media.class, MediaStore.AUTHORITY);
        shadowOf(a).receiveResult(photo, Activity.RESULT_OK, null);
        // The first JPEG row's _data must be the kept path, and the screen finishes once the photo
        // is stored.
        Cursor stored = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "mime_type='image/jpeg'", null, null);
        assertTrue(stored.moveToFirst());
        assertEquals(path, stored.getString(0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void volumeSwitchPutsThePhoneOnVibrateAndBack() {
        prefs("key_timer", true);
        LockScreenActivity a = lockScreen();
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        a.findViewById(R.id.vsv_lm_volume_switch).performClick();
        // The first click sets vibrate, and the second restores normal.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        a.findViewById(R.id.vsv_lm_volume_switch).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    /** A phone whose lock screen switch darkens the wallpaper (DeviceModel's x5Max). */
    static void x5Max(boolean on) throws Exception {
        // initialized is set to the same value as x5Max. When on, it stops DeviceModel from
        // probing again and overwriting the forced flag. When off, the next use probes afresh.
        Field x5 = DeviceModel.class.getDeclaredField("x5Max"), done = DeviceModel.class.getDeclaredField("initialized");
        x5.setAccessible(true);
        done.setAccessible(true);
        x5.setBoolean(null, on);
        done.setBoolean(null, on);
    }

    /** The system's wallpaper as the manager caches it: one bitmap for every read until it is let go. */
    @Implements(WallpaperManager.class)
    public static class CachedWallpaper {
        /**
         * Static, so every getDrawable call wraps the same bitmap until forgetLoadedWallpaper
         * clears it.
         */
        static Bitmap cached;

        @Implementation
        protected Drawable getDrawable() {
            // The 400×300 bitmap is created lazily on the first read after the cache was cleared.
            if (cached == null) cached = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), cached);
        }

        @Implementation
        protected void forgetLoadedWallpaper() {
            cached = null;
        }
    }

    @Test
    @Config(shadows = CachedWallpaper.class)
    public void onADarkeningSwitchPhoneTheWallpaperStaysUsableAndACodeLockWithoutACodeSlidesAndRedraws() throws Exception {
        prefs("key_timer", true);
        x5Max(true);
        try {
            lockScreen(); // no backup yet: the wallpaper is read, scaled and backed up
            // Lets the work posted to the app's handler looper, such as scaling and backing up the
            // wallpaper, finish before the check.
            shadowOf(VAppImpl.getInstance().getHandler().getLooper()).idle();
            WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
            // The bitmap the manager still returns must not be recycled, even though the screen
            // has read and scaled it.
            assertFalse(((BitmapDrawable) wallpapers.getDrawable()).getBitmap().isRecycled());

            prefs("key_timer", false);
            // With key_timer off, the code lock would apply, but with no code stored the screen
            // falls back to the slide screen.
            prefs("key_num_lock", true); // and no code stored: the slide screen shows
            LockScreenActivity a = lockScreen();
            a.findViewById(R.id.vsv_lm_volume_switch).performClick();
            // On this phone, the switch click swaps the background to the dark drawable.
            assertEquals(R.drawable.vsv_bg_lock_dark,
                    shadowOf(a.findViewById(R.id.vsv_lm_background).getBackground()).getCreatedFromResId());
            slideTo(a, R.id.second_icon);
            assertTrue(a.isFinishing());
        } finally {
            // x5Max is reset in finally, so later tests do not see the forced flag.
            x5Max(false);
        }
    }
}
