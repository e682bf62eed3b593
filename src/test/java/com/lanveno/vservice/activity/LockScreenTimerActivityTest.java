/*
 * Exercises LockScreenTimerActivity for each lock type set in the preferences (the timer's slide
 * targets, the clock's timer thread, the silent switch, the pattern and number locks, and early
 * exit), plus LockScreenVerifyActivity. lockScreen() writes the lock state to data key 2 before
 * building the activity, and lockState() reads it back after a gesture, with 3 seen after each
 * unlock. Gestures are synthetic MotionEvents: slideTo drags over the sky view, draw traces grid
 * cells on a pattern view and type taps keypad digits, each followed by looper idling so the
 * activity reacts before the checks.
 */
package com.lanveno.vservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.utils.HexDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Set;

/** J6: the lock screen as the service starts it (data key 2, key_is_lock), one test per lock type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class LockScreenTimerActivityTest {

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same instant; each call sends a separate single-pointer
        // event.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Draws cells (row * 3 + column) on a LockPatternView. */
    public static void draw(View v, int... cells) {
        // Cell n sits in column n % 3 and row n / 3 and is touched at its centre; for cell 5 that
        // is x = 2.5 × cw, y = 1.5 × ch.
        float cw = v.getWidth() / 3f, ch = v.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    cw * (cells[i] % 3 + 0.5f), ch * (cells[i] / 3 + 0.5f));
        }
        // The up ends the gesture, and the short idle lets the view report the drawn pattern.
        touch(v, MotionEvent.ACTION_UP, 0, 0);
        idle(10);
    }

    /**
     * Indexed by digit, so KEYS[3] is the key for 3.
     */
    static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    /** Taps the digits on the keypad and waits for the code to be masked and reported. */
    public static void type(Activity a, String code) {
        for (char c : code.toCharArray()) {
            // c - '0' turns a digit character into its index, so callers pass digits only.
            a.findViewById(KEYS[c - '0']).performClick();
        }
        idle(600);
    }

    static LockScreenTimerActivity lockScreen(int state) {
        // The state goes under data key 2 before the activity is built so its creation sees it,
        // and key_is_lock marks the start as a lock.
        VAppImpl.getInstance().getDataModel().put(2, state);
        LockScreenTimerActivity a = Robolectric.buildActivity(LockScreenTimerActivity.class,
                new Intent().putExtra("key_is_lock", true)).setup().get();
        idle(10);
        return a;
    }

    static void prefs(String key, Object value) {
        // Only Boolean and String values are written; anything else goes through the String cast.
        if (value instanceof Boolean) {
            VAppImpl.getInstance().getPrefs().edit().putBoolean(key, (Boolean) value).commit();
        } else {
            VAppImpl.getInstance().getPrefs().edit().putString(key, (String) value).commit();
        }
    }

    static Object lockState() {
        return VAppImpl.getInstance().getDataModel().get(2);
    }

    /** Drags from the centre of the sky to the middle of the given icon and lets go. */
    static void slideTo(Activity a, int iconId) {
        // The icon centre comes from its layout bounds; with R.id.skyView as the target, the drag
        // starts and ends at the same centre and lands on no icon.
        View sky = a.findViewById(R.id.skyView), icon = a.findViewById(iconId);
        float x = (icon.getLeft() + icon.getRight()) / 2f, y = (icon.getTop() + icon.getBottom()) / 2f;
        touch(sky, MotionEvent.ACTION_DOWN, sky.getWidth() / 2f, sky.getHeight() / 2f);
        touch(sky, MotionEvent.ACTION_MOVE, x, y);
        touch(sky, MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    @Test
    public void timerSlideToTheUnlockIconUnlocksAndReleasingElsewhereStays() {
        prefs("key_timer", true);
        LockScreenTimerActivity a = lockScreen(1);
        assertFalse(a.isFinishing());

        slideTo(a, R.id.skyView); // let go in the middle: no icon
        assertFalse(a.isFinishing());
        // The state reads 2 after a release on no icon; reaching the unlock icon then sets 3 and
        // finishes.
        assertEquals(2, lockState());

        slideTo(a, R.id.unlock);
        assertTrue(a.isFinishing());
        assertEquals(3, lockState());
    }

    @Test
    public void timerSlideStraightRightPastTheCircleUnlocks() {
        prefs("key_timer", true);
        LockScreenTimerActivity a = lockScreen(1);
        View sky = a.findViewById(R.id.skyView);
        float y = sky.getHeight() / 2; // level with the centre
        touch(sky, MotionEvent.ACTION_DOWN, sky.getWidth() / 2f, y);
        // A drag along the centre line to the last pixel column, aimed at no icon, is enough to
        // unlock.
        touch(sky, MotionEvent.ACTION_MOVE, sky.getWidth() - 1, y);
        touch(sky, MotionEvent.ACTION_UP, sky.getWidth() - 1, y);
        idle(500);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theClockStopsTickingWhenTheLockScreenIsDestroyed() throws Exception {
        prefs("key_timer", true);
        // Threads alive before the lock screen are recorded so only a timer thread it starts is
        // picked up below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        VAppImpl.getInstance().getDataModel().put(2, 1);
        ActivityController<LockScreenTimerActivity> c = Robolectric
                .buildActivity(LockScreenTimerActivity.class, new Intent().putExtra("key_is_lock", true)).setup();
        idle(200);
        Thread.sleep(600);
        idle(700); // the start animation has ended and the clock ticks
        Thread timer = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number.
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                timer = t;
            }
        }
        assertTrue(timer != null);
        // After destroy the timer thread must end within 2 s.
        c.pause().stop().destroy();
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void timerSlideTargetsOpenTheDialerAndTheCameraWithThePhotoPathKept() {
        prefs("key_timer", true);
        LockScreenTimerActivity a = lockScreen(1);
        // The phone icon starts a dial intent and closes the screen.
        slideTo(a, R.id.phone);
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());

        a = lockScreen(1);
        slideTo(a, R.id.camera);
        // The camera is started for a result with EXTRA_OUTPUT set to the file URI of the path
        // kept under data key 5, and the screen stays open for that result.
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        String path = (String) VAppImpl.getInstance().getDataModel().get(5);
        assertEquals(Uri.fromFile(new File(path)), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertFalse(a.isFinishing());

        // The media provider from WallpaperTest answers MediaStore queries, so the photo added on
        // RESULT_OK can be read back by its path.
        org.robolectric.Robolectric.setupContentProvider(WallpaperTest.Media.class, MediaStore.AUTHORITY);
        shadowOf(a).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        android.database.Cursor photo = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "mime_type='image/jpeg'", null, null);
        assertTrue(photo.moveToFirst());
        assertEquals(path, photo.getString(0));
        // The first broadcast carries the photo path as its data, and the screen closes once the
        // result is handled.
        Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals(path, scan.getData().getPath());
        assertTrue(a.isFinishing());
    }

    @Test
    public void silentSwitchSetsVibrateAndBackToNormal() {
        prefs("key_timer", true);
        LockScreenTimerActivity a = lockScreen(1);
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        View silent = a.findViewById(R.id.switch_button);
        // Each click flips the ringer between vibrate and normal.
        silent.performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        silent.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void patternLockShowsTheWrongStateThenUnlocksOnTheStoredPattern() {
        // The pattern is stored as a string of the cell bytes 0, 1, 2, 5.
        prefs("lock_pattern", new String(new byte[]{0, 1, 2, 5}));
        prefs("key_lock", true);
        LockScreenTimerActivity a = lockScreen(1);
        View pattern = a.findViewById(R.id.verify_lockview);
        TextView tips = a.findViewById(R.id.tips);

        draw(pattern, 0, 4, 8);
        // A wrong pattern shows the wrong-pattern tip and keeps the screen open.
        assertEquals(a.getString(R.string.unlock_wrong_pattern), tips.getText().toString());
        assertFalse(a.isFinishing());

        draw(pattern, 0, 2, 5); // 0 -> 2 passes over 1
        assertEquals(a.getString(R.string.unlock_correct_pattern), tips.getText().toString());
        assertTrue(a.isFinishing());
        assertEquals(3, lockState());
    }

    @Test
    public void numberLockClearsAWrongCodeAndUnlocksOnTheRightOne() {
        // The number code is stored as its MD5 hex, and this test starts from state 2.
        prefs("num_lock_pattern", HexDigest.md5("2580"));
        prefs("key_num_lock", true);
        LockScreenTimerActivity a = lockScreen(2);
        TextView code = a.findViewById(R.id.codetext);

        type(a, "2581");
        // A wrong four-digit code empties the code field and shows the wrong-code tip.
        assertEquals("", code.getText().toString());
        assertEquals(a.getString(R.string.unlock_wrong_num_pattern),
                ((TextView) a.findViewById(R.id.tips)).getText().toString());
        assertFalse(a.isFinishing());

        type(a, "2580");
        assertTrue(a.isFinishing());
        assertEquals(3, lockState());
    }

    @Test
    public void leavesAtOnceOutsideTheLockStateOrWithNoLockType() {
        assertTrue(lockScreen(1).isFinishing()); // no lock type set
        prefs("key_timer", true);
        assertTrue(lockScreen(3).isFinishing()); // already unlocked
        // State 2 with a lock type set keeps the screen open.
        assertFalse(lockScreen(2).isFinishing());
    }

    @Test
    public void verifyScreenClosesOnlyOnTheStoredPattern() {
        prefs("lock_pattern", new String(new byte[]{6, 4, 2}));
        // LockScreenVerifyActivity is built alone, with no lock state and no key_is_lock.
        LockScreenVerifyActivity a = Robolectric.buildActivity(LockScreenVerifyActivity.class).setup().get();
        idle(10);
        View pattern = a.findViewById(R.id.verify_lockview);
        // Drawing 2, 4, 6 gives the stored cells in reverse and is refused; 6 to 2 crosses the
        // centre cell 4, so the drawn path becomes 6, 4, 2 and matches.
        draw(pattern, 2, 4, 6);
        assertFalse(a.isFinishing());
        draw(pattern, 6, 2);
        assertTrue(a.isFinishing());
    }
}
