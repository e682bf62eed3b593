/*
 * Tests the lock settings screen together with the pattern and number setting screens it opens for
 * a result, and the lock screen that uses what they save. Each setting screen asks for its input
 * twice and on a match saves it in SettingsStore with a lock type: the pattern as bytes, or the
 * code as an MD5 hex digest. It then finishes with RESULT_OK, and the test hands that result back
 * so the settings rows update. The ROM-dependent case sets DeviceModel's static fields by
 * reflection and restores them in a finally block.
 */
package com.lanveno.vservice.ui.activity.setting;

import static com.lanveno.vservice.ui.LockInput.draw;
import static com.lanveno.vservice.ui.LockInput.idle;
import static com.lanveno.vservice.ui.LockInput.lockScreen;
import static com.lanveno.vservice.ui.LockInput.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.ui.activity.LockScreenActivity;
import com.lanveno.vservice.ui.widget.SettingItem;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.HexDigest;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** B-J12: version B's lock settings, stored as A's lock settings store them and used by B's lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockerSettingActivityTest {

    static LockerSettingActivity locker() {
        LockerSettingActivity a = Robolectric.buildActivity(LockerSettingActivity.class).setup().get();
        idle(10);
        return a;
    }

    /** Taps the row and starts the screen it asks for, as Android would. */
    static <T extends Activity> T open(Activity from, int rowId, Class<T> type, int request) {
        from.findViewById(rowId).performClick();
        // The row starts its screen for a result, so the request code is checked, then the intent
        // is replayed into a new screen and LockInput.idle is run.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(request, next.requestCode);
        T a = Robolectric.buildActivity(type, next.intent).setup().get();
        idle(10);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The tip the base activity shows last (its progress dialog). */
    static String tip() {
        // Expects the latest dialog's first content child to be a TextView; any other view fails
        // the cast.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    static SettingItem row(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void aPatternDrawnTwiceIsStoredAndUnlocksTheLockScreen() {
        // Lock screen type 1 is shown as the green look: the green preview icon and an orange
        // frame on the green item.
        SettingsStore.setLockScreenType(1);
        LockerSettingActivity locker = locker();
        // opened with the stored look marked and shown
        assertEquals(R.drawable.ico_preview_green, shadowOf(locker.lockTypeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bkg_corner_orange,
                shadowOf(locker.findViewById(R.id.lock_green_image_item).getBackground()).getCreatedFromResId());
        PattLockSettingActivity p = open(locker, R.id.btn_patt_lock, PattLockSettingActivity.class, 1);

        // The first drawing moves to the confirm step. A different second drawing only shows a
        // mismatch tip, and the first pattern drawn once more still confirms, so the first drawing
        // is kept across the mismatch.
        draw(p.findViewById(R.id.back_lock_patt_setting), 0, 1, 2, 5);
        assertEquals(p.getString(R.string.settings_txt_patt_again), text(p, R.id.txt_pattlock_tip));
        draw(p.findViewById(R.id.back_lock_patt_setting), 0, 4, 8);
        assertEquals(p.getString(R.string.settings_patt_not_same), tip());
        assertFalse(p.isFinishing());
        draw(p.findViewById(R.id.back_lock_patt_setting), 0, 1, 2, 5);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // Saving a pattern sets lock type 2 and stores one byte per drawn cell.
        assertEquals(2, SettingsStore.getLockType());
        assertArrayEquals(new byte[]{0, 1, 2, 5}, SettingsStore.getLockPattern().getBytes());

        // Hands the result back to the settings screen, which turns the pattern row on and gives
        // it the change label.
        shadowOf(locker).receiveResult(p.getIntent(), Activity.RESULT_OK, null);
        assertTrue(row(locker, R.id.btn_patt_lock).switchView.isChecked());
        assertEquals(locker.getString(R.string.settings_item_patt_lock_change),
                row(locker, R.id.btn_patt_lock).nameView.getText().toString());

        // The lock screen reads the same store, so the newly drawn cells unlock it.
        LockScreenActivity lock = lockScreen();
        draw(lock.findViewById(R.id.vsv_lm_pattern_margin), 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aCodeTypedTwiceIsStoredHashedReplacesThePatternAndUnlocksTheLockScreen() {
        // A pattern lock is on before this test, so saving a number lock has to turn it off.
        SettingsStore.setLockPattern(new String(new byte[]{0, 1, 2}));
        SettingsStore.setLockEnabled(true);
        LockerSettingActivity locker = locker();
        assertTrue(row(locker, R.id.btn_patt_lock).switchView.isChecked());
        NumLockSettingActivity n = open(locker, R.id.btn_num_lock, NumLockSettingActivity.class, 2);

        type(n, "1234");
        assertEquals(n.getString(R.string.settings_txt_num_again), text(n, R.id.txt_pattlock_tip));
        type(n, "9999"); // not the same: back to the first step
        assertEquals(n.getString(R.string.settings_num_not_same), tip());
        assertEquals(n.getString(R.string.settings_txt_input_tips), text(n, R.id.txt_pattlock_tip));
        // Unlike the pattern screen, a number mismatch restarts from the first step, so the new
        // code is typed twice more.
        type(n, "2580");
        type(n, "2580");
        assertEquals(n.getString(R.string.settings_num_lock_set), tip()); // the first number lock: set, once
        assertTrue(n.isFinishing());
        // Only the MD5 hex of "2580" is kept. Lock type 3 replaces the pattern, and the separate
        // enabled flag is cleared.
        assertEquals(HexDigest.md5("2580"), SettingsStore.getNumLockPattern());
        assertEquals(3, SettingsStore.getLockType());
        assertFalse(SettingsStore.isLockEnabled());

        shadowOf(locker).receiveResult(n.getIntent(), Activity.RESULT_OK, null);
        assertTrue(row(locker, R.id.btn_num_lock).switchView.isChecked());
        // The returned result switches the number row on and the pattern row off.
        assertFalse(row(locker, R.id.btn_patt_lock).switchView.isChecked());

        LockScreenActivity lock = lockScreen();
        type(lock, "2580");
        assertTrue(lock.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSwitchsNewLabelIsMeasuredAgain() {
        com.lanveno.vservice.ui.widget.Switch lock = row(locker(), R.id.btn_lock_enable).switchView;
        int narrow = lock.getCompoundPaddingRight();
        lock.setTextOn("Locked whenever the cover closes");
        // With native graphics the text is really measured; after a longer on-label and a new
        // unspecified measure, the right compound padding has to grow.
        lock.measure(0, 0);
        assertTrue(lock.getCompoundPaddingRight() > narrow);
    }

    /** A vivo ROM (ROM type 1), where switching locks asks first. */
    static void vivoRom(boolean on) throws Exception {
        // Writes DeviceModel's private static fields directly, marking it initialized along with
        // the type; turning it off puts the type back to 0 and clears initialized.
        Field type = DeviceModel.class.getDeclaredField("modelType"), done = DeviceModel.class.getDeclaredField("initialized");
        type.setAccessible(true);
        done.setAccessible(true);
        type.setInt(null, on ? 2 : 0);
        done.setBoolean(null, on);
    }

    @Test
    public void onAVivoRomTheConfirmKeepsTheLockInForceUnlessBackedOutAndTheLastSwitchOffClearsTheLock() throws Exception {
        vivoRom(true);
        try {
            SettingsStore.setLockPattern(new String(new byte[]{0, 1, 2}));
            SettingsStore.setLockEnabled(true);
            LockerSettingActivity locker = locker();
            com.lanveno.vservice.ui.widget.Switch lock = row(locker, R.id.btn_lock_enable).switchView;

            // With the pattern lock on, turning this switch on raises a question dialog instead of
            // switching at once.
            lock.performClick(); // the pattern lock is on: asked first
            idle(10);
            DialogFragment ask = (DialogFragment) locker.getSupportFragmentManager().findFragmentByTag("LockerSettingActivity");
            assertFalse(lock.isChecked());
            ask.getDialog().findViewById(R.id.dlg_btn_positive).performClick(); // OK: keep the pattern
            idle(10);
            assertFalse(lock.isChecked());
            // Confirming keeps lock type 2 and leaves the switch off.
            assertEquals(2, SettingsStore.getLockType());

            lock.performClick();
            idle(10);
            ask = (DialogFragment) locker.getSupportFragmentManager().findFragmentByTag("LockerSettingActivity");
            ask.getDialog().cancel(); // back: this lock replaces the pattern
            idle(10);
            assertTrue(lock.isChecked());
            // Cancelling sets lock type 1 and turns the pattern row off.
            assertEquals(1, SettingsStore.getLockType());
            assertFalse(row(locker, R.id.btn_patt_lock).switchView.isChecked());

            lock.performClick(); // no other lock on: no question, and with every switch off no lock is left
            assertEquals(0, SettingsStore.getLockType());
        } finally {
            // Restored even when an assertion fails, because the reflected fields are static and
            // would otherwise carry into other tests.
            vivoRom(false);
        }
    }
}
