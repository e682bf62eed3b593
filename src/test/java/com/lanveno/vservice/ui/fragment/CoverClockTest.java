/*
 * Tests the cover window's three pages (menu at 0, clock at 1, quick settings at 2), the clock's
 * style chooser, and the ringer switch through the menu and through a pull-down on the clock. Each
 * test resets CoverScreen and starts a new window. window.top() is the view currently on top of
 * the root, and the root's first child holds the pages, so a child count of 1 means every page
 * opened on top has been closed.
 */
package com.lanveno.vservice.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.widget.ClockStyleView;
import com.lanveno.vservice.ui.widget.LayerViewPager;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Calendar;

/** B-J20..J22: the cover window's pages, its clock and the clock's styles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoverClockTest {

    private Context context;

    @Before
    public void setUp() {
        CoverScreen.reset();
        context = VAppImpl.getInstance().getContext();
    }

    @Test
    public void theWindowStartsOnTheClockPageAndPages() {
        CoverScreen window = CoverScreen.start();
        ViewPager pages = window.pages();
        // Three pages, and the window opens on page 1, the clock.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertTrue(clock(window).isShown());

        window.page(0);
        // The menu's clock settings entry opens the style chooser on top; back returns to the
        // pages.
        window.tap(R.id.clock_settings);
        assertNotNull(window.top().findViewById(R.id.style_pager));
        window.back();
        assertTrue(window.pages().isShown());

        window.page(2);
        assertTrue(window.root.findViewById(R.id.thirdToggle).isShown());
    }

    @Test
    public void aStyleChosenShows() {
        CoverScreen window = CoverScreen.start();
        assertEquals(0, clock(window).getClockStyleId());
        ((View) clock(window).getParent().getParent()).performLongClick();
        CoverScreen.idle();
        ViewPager styles = (ViewPager) window.top().findViewById(R.id.style_pager);
        // Twelve styles (positions 0 to 11); the chooser opens at the style in use, 0 at first.
        assertEquals(12, styles.getAdapter().getCount());
        assertEquals(0, styles.getCurrentItem());

        // Set without smooth scrolling; each style page is tagged with its position, so
        // findViewWithTag(3) finds style 3's page.
        styles.setCurrentItem(3, false);
        CoverScreen.idle();
        View page = styles.findViewWithTag(3);
        assertEquals("Analog, blue", ((TextView) page.findViewById(R.id.clock_style_text)).getText().toString());
        page.performClick();
        CoverScreen.idle();

        // The choice is saved in SettingsStore and applied to the clock at once.
        assertEquals(3, SettingsStore.getClockStyleId());
        assertEquals(3, clock(window).getClockStyleId());
        ImageView picture = (ImageView) window.root.findViewById(R.id.hour_background_view);
        // Style 3 hides the hour background picture.
        assertEquals(View.GONE, picture.getVisibility());

        // the day and night style shows a sun by day, a moon at night
        ((View) clock(window).getParent().getParent()).performLongClick();
        CoverScreen.idle();
        ViewPager again = (ViewPager) window.top().findViewById(R.id.style_pager);
        // Reopened, the chooser starts at the saved style 3.
        assertEquals(3, again.getCurrentItem());
        again.setCurrentItem(11, false);
        CoverScreen.idle();
        again.findViewWithTag(11).performClick();
        CoverScreen.idle();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Style 11's picture depends on the hour: from 6 to 17 it is the day icon, otherwise the
        // night icon, so 5:59 gives night and 6:00 gives day.
        assertEquals(hour >= 6 && hour < 18 ? R.drawable.clock_icon_day : R.drawable.clock_icon_night,
                shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theRootStaysBelowAndItsPagesFollowTheBroadcasts() {
        CoverScreen window = CoverScreen.start();
        window.page(0);
        window.tap(R.id.phone);
        window.back();
        window.tap(R.id.settings);
        window.back();
        // Each page opened from the menu and closed with back leaves only the root's first child.
        assertEquals(1, window.root.getChildCount());

        // the quick settings' panel holds the pages still while it is open
        LayerViewPager pages = (LayerViewPager) window.pages();
        window.page(2);
        // Opening the panel turns the pager's scrolling off, and the expanded panel's tap turns it
        // back on.
        window.tap(R.id.openPanel);
        assertFalse(pages.getScrollEnable());
        window.tap(R.id.expandedPanel);
        assertTrue(pages.getScrollEnable());

        // UPDATE_CLOCK brings the clock page back on the next return to the root
        context.sendBroadcast(new Intent("action.UPDATE_CLOCK"));
        // Moved to the menu after the broadcast; returning from the music page then lands on page
        // 1, not page 0.
        window.page(0);
        window.tap(R.id.music);
        window.back();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void theRingerFollowsTheMenuAndThePullDown() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Set to normal before the window starts, so the ring box starts out checked.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        CoverScreen window = CoverScreen.start();

        window.page(0);
        CheckBox ring = (CheckBox) window.root.findViewById(R.id.ring_setting_box);
        assertTrue(ring.isChecked());
        // Tapping the icon unchecks the box and puts the ringer on vibrate.
        window.tap(R.id.ring_setting_icon);
        assertFalse(ring.isChecked());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // a pull from the top nearly all the way down switches vibrate to ring, once a pull
        window.page(1);
        View face = (View) clock(window).getParent().getParent();
        ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        // A pull from y 10 to half the height leaves vibrate as it was; a pull to the full height
        // switches to normal and vibrates with the pattern 30, 200, 30, 200.
        drag(face, 10, face.getHeight() / 2f);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        drag(face, 10, face.getHeight());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertArrayEquals(new long[] {30, 200, 30, 200}, vibrator.getPattern());
        // a press lower down is no pull
        drag(face, face.getHeight() / 2f, face.getHeight());
        // The press started at half the height, so it does not count as a pull and the ringer
        // stays normal.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    /** A finger pressed at fromY and moved down to toY, then lifted; the pull-down closes after. */
    private static void drag(View view, float fromY, float toY) {
        // All four events share the same down time and come 0, 50, 100 and 150 ms after it; the
        // middle move is halfway, so a drag from 10 to 600 moves through 305 and then 600.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, toY, 0));
        // Two seconds on the work looper let delayed work after the lift run, so the pull-down has
        // closed before the next drag starts.
        shadowOf(VAppImpl.getInstance().getWorkLooper()).idleFor(java.time.Duration.ofSeconds(2));
        CoverScreen.idle();
    }

    private static ClockStyleView clock(CoverScreen window) {
        // The clock is the first child of clock_container; its parent's parent is the face that
        // takes long clicks and drags.
        return (ClockStyleView) ((ViewGroup) window.root.findViewById(R.id.clock_container)).getChildAt(0);
    }
}
