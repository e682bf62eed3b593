/*
 * Checks the pattern unlock screen against the lock pattern kept in SettingsStore. A pattern is
 * stored first, then the screen is built and LockInput.idle is run. A pattern is then drawn on the
 * grid, and the status text and finishing state are read back. With no stored pattern the screen
 * finishes as soon as it is set up.
 */
package com.lanveno.vservice.ui.activity;

import static com.lanveno.vservice.ui.LockInput.draw;
import static com.lanveno.vservice.ui.LockInput.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B-J11: the pattern check against the pattern A's lock settings store. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenVerifyActivityTest {

    /**
     * Builds, starts and resumes the screen and runs LockInput.idle before returning it, so each
     * test here draws on a screen prepared the same way.
     */
    static LockScreenVerifyActivity verify() {
        LockScreenVerifyActivity a = Robolectric.buildActivity(LockScreenVerifyActivity.class).setup().get();
        idle(10);
        return a;
    }

    @Test
    public void aWrongPatternShowsWrongAndStaysTheRightOneFinishes() {
        // The stored string is the drawn cell numbers, one byte each, in the order they are drawn.
        SettingsStore.setLockPattern(new String(new byte[]{6, 4, 2}));
        LockScreenVerifyActivity a = verify();
        TextView status = a.findViewById(R.id.vsv_lm_status_text);

        // The right cells drawn in reverse order count as wrong: the screen shows the error text
        // and keeps running, so the order of the cells matters and not only the set of cells.
        draw(a.findViewById(R.id.vsv_lm_pattern_margin), 2, 4, 6);
        assertEquals(a.getString(R.string.vsv_lm_unlock_error), status.getText().toString());
        assertFalse(a.isFinishing());

        draw(a.findViewById(R.id.vsv_lm_pattern_margin), 6, 4, 2);
        assertEquals(a.getString(R.string.vsv_lm_unlock_success), status.getText().toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withNoStoredPatternItClosesAtOnce() {
        assertTrue(verify().isFinishing());
    }
}
