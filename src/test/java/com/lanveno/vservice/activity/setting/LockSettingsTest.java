/*
 * Walks the timer and lock settings screens as a user would, then reads the outcome back from
 * SettingsStore and the app's preferences. The open and back helpers replay Android's
 * start-for-result round trip by hand, so the settings list sees each sub-screen's result. They
 * must be called in that order, around the sub-screen's input. Pattern and number input come from
 * the draw and type helpers of LockScreenTimerActivityTest.
 */
package com.lanveno.vservice.activity.setting;

import static com.lanveno.vservice.activity.LockScreenTimerActivityTest.draw;
import static com.lanveno.vservice.activity.LockScreenTimerActivityTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.LockScreenTimerActivity;
import com.lanveno.vservice.utils.HexDigest;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.SettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** J15 and J16: the timer and lock settings screens, used as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class LockSettingsTest {

    /** Starts the screen the item opens, as Android would, and returns it. */
    static <T extends Activity> T open(Activity from, int itemId, Class<T> type) {
        from.findViewById(itemId).performClick();
        // The item is expected to start its screen for a result, and
        // getNextStartedActivityForResult reads only starts of that kind.
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        // Idling runs anything the new screen posted during setup before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Hands the finished screen's result back to the settings list. */
    static void back(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        // The started intent is passed back so Robolectric can match it to the pending request.
        // Only the result code travels; the result data is null.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
    }

    @Test
    public void timerSwitchAndClockColourAreStoredAndShownOnTheLockScreen() {
        TimerSettingActivity a = Robolectric.buildActivity(TimerSettingActivity.class).setup().get();
        ((SettingItem) a.findViewById(R.id.enable_timer)).switchButton.performClick();
        assertTrue(SettingsStore.isTimerEnabled());
        assertEquals(1, SettingsStore.getLockType());

        a.findViewById(R.id.color_pink).performClick();
        // Two seconds of looper time let delayed work after the colour tap run before the stored
        // colour is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, SettingsStore.getClockColor());
        ImageView sample = a.findViewById(R.id.color_sel_sample_image);
        assertEquals(R.drawable.color_sel_sample_pink, shadowOf(sample.getDrawable()).getCreatedFromResId());

        VAppImpl.getInstance().getDataModel().put(2, 1);
        // The lock screen is built with key_is_lock set and must not finish at once. Its clock
        // text must then take the pink colour stored above.
        LockScreenTimerActivity lock = Robolectric.buildActivity(LockScreenTimerActivity.class,
                new Intent().putExtra("key_is_lock", true)).setup().get();
        assertFalse(lock.isFinishing());
        assertEquals(a.getResources().getColor(R.color.lock_screen_timer_pink),
                ((TextView) lock.findViewById(R.id.timetext)).getCurrentTextColor());
    }

    @Test
    public void aPatternDrawnTwiceDifferentlyIsRefusedAndTheSameTwiceReplacesTheNumberLock() {
        LockerSettingActivity locker = Robolectric.buildActivity(LockerSettingActivity.class).setup().get();

        NumLockSettingActivity num = open(locker, R.id.enable_number_lock, NumLockSettingActivity.class);
        // The code is typed twice, once to enter it and once to confirm it. The preference then
        // holds its HexDigest.md5 value, not the digits.
        type(num, "1357");
        type(num, "1357");
        back(locker, num);
        assertEquals(HexDigest.md5("1357"), VAppImpl.getInstance().getPrefs().getString("num_lock_pattern", null));
        assertEquals(3, SettingsStore.getLockType());

        LockSettingActivity set = open(locker, R.id.enable_lock, LockSettingActivity.class);
        View pattern = set.findViewById(R.id.create_lockview);
        draw(pattern, 0, 3, 6, 7);
        // The second drawing, 0-3-6, differs from the first, so the screen stays open and no
        // pattern is stored.
        draw(pattern, 0, 3, 6);
        assertFalse(set.isFinishing());
        assertNull(SettingsStore.getLockPattern());

        // One more drawing equal to the first is enough to finish the screen, so the first drawing
        // outlived the refused confirmation.
        draw(pattern, 0, 3, 6, 7);
        back(locker, set);
        // The pattern is kept as a string whose characters are the cell indices, so its bytes read
        // back as 0, 3, 6, 7. Turning the pattern lock on also turns the number lock off.
        assertArrayEquals(new byte[]{0, 3, 6, 7}, SettingsStore.getLockPattern().getBytes());
        assertTrue(SettingsStore.isLockEnabled());
        assertFalse(SettingsStore.isNumKeyLockEnabled());
        assertEquals(2, SettingsStore.getLockType());
        // The list's switches show the new state only because back delivered the result to it.
        assertTrue(((SettingItem) locker.findViewById(R.id.enable_lock)).switchButton.isChecked());
        assertFalse(((SettingItem) locker.findViewById(R.id.enable_number_lock)).switchButton.isChecked());
    }
}
