/*
 * Checks three pieces the lock screen uses. PointCodec turns a stored byte string into pattern
 * cells and compares cell sequences. ChineseCalendar names the lunar year, month and day of
 * Gregorian dates. SettingsStore.getLockType reads the lock choices stored in the app's
 * preferences.
 */
package com.lanveno.vservice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.widget.PatternCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** The rules the lock screen rests on: the stored pattern, the lunar date, the lock type. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    @Test
    public void aStoredPatternDecodesToItsCellsAndMatchesOnlyTheSameSequence() {
        // stored as LockSettingActivity stores it: one byte row * 3 + column per cell
        List cells = PointCodec.encode(new String(new byte[]{0, 4, 8, 5, 7}));
        int[][] expected = {{0, 0}, {1, 1}, {2, 2}, {1, 2}, {2, 1}};
        assertEquals(expected.length, cells.size());
        for (int i = 0; i < expected.length; i++) {
            PatternCell c = (PatternCell) cells.get(i);
            assertEquals(expected[i][0], c.getRow());
            assertEquals(expected[i][1], c.getColumn());
        }
        List same = Arrays.asList(PatternCell.of(0, 0), PatternCell.of(1, 1), PatternCell.of(2, 2),
                PatternCell.of(1, 2), PatternCell.of(2, 1));
        // Sequences match only with the same cells in the same order and the same length, so the
        // four-cell prefix fails.
        assertTrue(PointCodec.isSameSequence(same, cells));
        assertFalse(PointCodec.isSameSequence(same.subList(0, 4), cells));
        assertFalse(PointCodec.isSameSequence(Arrays.asList(same.get(0), same.get(1), same.get(2),
                PatternCell.of(0, 2), same.get(4)), cells)); // only a row differs
    }

    private static String lunar(int y, int m, int d) {
        // GregorianCalendar months count from 0, hence m - 1.
        ChineseCalendar c = new ChineseCalendar(new GregorianCalendar(y, m - 1, d));
        // The three parts are joined with no separator, so each expected string is the year, month
        // and day in a row.
        return c.getChineseYear() + c.getChineseMonth() + c.getChineseDay();
    }

    @Test
    public void lunarDatesOfKnownDays() {
        // Fixed days from 1900 to 2025 are compared with their expected names.
        assertEquals("庚子正月初一", lunar(1900, 1, 31));
        assertEquals("庚子腊月三十", lunar(2021, 2, 11)); // the eve of the new year
        assertEquals("癸卯闰二月初一", lunar(2023, 3, 22));
        assertEquals("甲辰正月初一", lunar(2024, 2, 10));
        assertEquals("甲辰正月初十", lunar(2024, 2, 19));
        assertEquals("甲辰正月二十", lunar(2024, 2, 29));
        assertEquals("甲辰八月十五", lunar(2024, 9, 17)); // mid-autumn
        assertEquals("甲辰腊月廿九", lunar(2025, 1, 28));
    }

    @Test
    public void lockTypeFollowsTheStoredSettings() {
        SharedPreferences prefs = VAppImpl.getInstance().getPrefs();
        // Fresh preferences give lock type 0 with the lock screen off.
        assertEquals(0, SettingsStore.getLockType());
        assertFalse(SettingsStore.isLockScreenEnabled());
        prefs.edit().putBoolean("key_timer", true).commit();
        // key_timer alone gives type 1.
        assertEquals(1, SettingsStore.getLockType());
        prefs.edit().putBoolean("key_timer", false).putBoolean("key_num_lock", true).commit();
        assertEquals(3, SettingsStore.getLockType()); // a code lock shows with the timer off
        // Enabling the lock makes the type 2 even with key_num_lock still set, and turns
        // isLockScreenEnabled on.
        SettingsStore.setLockEnabled(true);
        assertEquals(2, SettingsStore.getLockType());
        assertTrue(SettingsStore.isLockScreenEnabled());
    }
}
