/*
 * Opens MainFrameActivity in an app with a stored session and checks its tab pages, the drawer and
 * sliding menu, back navigation, state restored after recreation or a parcel round trip, and the
 * stats page and report card. Tests act through clicks, a synthetic swipe and back-key events,
 * then call settle(), which runs the main looper and waits for the app's job pool so work done on
 * worker threads has been posted back before views are read. text and card read the shown strings.
 */
package com.lanveno.vservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.StatsManager;
import com.lanveno.vservice.slidingmenu.SlidingMenu;
import com.lanveno.vservice.widget.MultiDirectionSlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class HomeTest {

    @Test
    public void showsBothPagesOpensTheMenuAndBackWalksOut() throws Exception {
        MainFrameActivity home = startHome();
        // The tab strip's first child holds one text view per page title, in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.pager_tab)).getChildAt(0);
        assertEquals("Home page", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Wallpapers", ((TextView) tabs.getChildAt(1)).getText().toString());
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof ScreenSwitchFragment && pages.get(1) instanceof WallpaperFragment);
        ViewPager pager = home.findViewById(R.id.viewpager);
        MultiDirectionSlidingDrawer drawer = home.findViewById(R.id.drawer);
        // The sliding menu wraps the content view as its first child.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);

        // The handle opens the drawer and the swipe then brings in the menu, so both are open
        // together.
        home.findViewById(R.id.handle_ico).performClick();
        swipeRight(home);
        assertTrue(menu.isMenuShowing() && drawer.isOpened());
        assertTrue(home.findViewById(R.id.check_update).isShown());
        assertEquals("Log in", text(home, R.id.user_name));

        // Back closes one layer at a time: the menu, then the drawer, then the pager returns from
        // page 1 to 0, and only after that does the activity finish.
        back(home);
        assertTrue(!menu.isMenuShowing() && drawer.isOpened());
        back(home);
        assertFalse(drawer.isOpened());
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        back(home);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAfterTheHomeScreenIsRecreatedActsOnTheShownPage() throws Exception {
        // recreate() tears the activity down and builds it anew, so the drawer, pager and back
        // handling below belong to the new instance.
        MainFrameActivity home = Robolectric.buildActivity(MainFrameActivity.class).setup()
                .recreate().get();
        settle();
        home.findViewById(R.id.handle_ico).performClick();
        settle();
        back(home);
        assertFalse(((MultiDirectionSlidingDrawer) home.findViewById(R.id.drawer)).isOpened());
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Back from page 1 returns to page 0 instead of finishing.
        pager.setCurrentItem(1);
        back(home);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeComesBackFromItsStateParcelledAfterTheProcessEnds() throws Exception {
        Bundle saved = new Bundle();
        // The saved state goes through a real Parcel and back, as after the process ends, so
        // anything in it that cannot be parcelled fails here; the restored home starts on page 0.
        Robolectric.buildActivity(MainFrameActivity.class).setup().saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        MainFrameActivity home = Robolectric.buildActivity(MainFrameActivity.class).setup(restored).get();
        settle();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void statsPageShowsRecordedFiguresAndClearingEmptiesIt() throws Exception {
        StatsManager stats = VAppImpl.getInstance().getStatsManager();
        // Two events with id 104 and a value of 3660 s are recorded before the home screen opens;
        // both figures read 2, and a third event after opening reaches the screen once settle()
        // has run.
        stats.recordEvent(104);
        stats.recordEvent(104);
        stats.recordValue(3660);
        MainFrameActivity home = startHome();
        assertEquals("2 2", text(home, R.id.switch_number) + " " + text(home, R.id.total_number));
        stats.recordEvent(104);
        settle();
        assertEquals("3 3", text(home, R.id.switch_number) + " " + text(home, R.id.total_number));

        home.findViewById(R.id.handle_ico).performClick();
        settle();
        // 3660 s is 1 h plus 60 s, shown as "1 h 1 min" for both today and the week.
        assertEquals("Today: 3 times|1 h 1 min|Screen on this week: 1 h 1 min|Hi there!", card(home));

        // A long click opens the clear dialog in the first page's child fragment manager under the
        // tag "clear_stat_dlg"; its positive button empties the figures.
        home.findViewById(R.id.turn_screen_switer).performLongClick();
        settle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().getFragments()
                .get(0).getChildFragmentManager().findFragmentByTag("clear_stat_dlg");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.dlg_btn_positive).performClick();
        settle();
        assertEquals("0 0", text(home, R.id.switch_number) + " " + text(home, R.id.total_number));
        // After clearing, a zero duration is shown with a different string than the "59 s" form.
        assertEquals("Today: 0 times|0秒|Screen on this week: 0秒|Hi there!", card(home));
    }

    @Test
    public void reportCardKeepsTheTwoLargestUnitsAndAddsTheOpenScreenTime() throws Exception {
        Activity context = startHome();
        // Worked cases: 90061 s is 1 d 1 h 1 min 1 s and keeps only the two largest units; 86400 s
        // shows "1 d" with no zero hour; 119 s is cut to "1 min", not rounded; under a minute
        // shows seconds.
        long[] seconds = {90061, 86400, 3600, 119, 59};
        String[] shown = {"1 d 1 h", "1 d", "1 h", "1 min", "59 s"};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(shown[i], ScreenSwitchFragment.formatDuration(context, seconds[i]));
        }

        // 60 recorded seconds plus the hour since the time put under data key 3 give 3660 s, shown
        // as "1 h 1 min".
        VAppImpl.getInstance().getStatsManager().recordValue(60);
        VAppImpl.getInstance().getDataModel().put(3, System.currentTimeMillis() - 3600_000L);
        settle();
        context.findViewById(R.id.handle_ico).performClick();
        settle();
        assertEquals("Today: 0 times|1 h 1 min|Screen on this week: 1 h 1 min|Hi there!",
                card(context));
    }

    static MainFrameActivity startHome() throws Exception {
        MainFrameActivity home = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        settle();
        return home;
    }

    /** Runs the main looper (slides take 250 ms) until the app's worker pool has nothing left. */
    static void settle() throws Exception {
        // The pool counts as idle once its completed count catches up with its task count.
        ThreadPoolExecutor pool = VAppImpl.getInstance().getJobExecutor().getThreadPool();
        // The first 300 ms let any running slide end; the loop then waits up to 300 passes of 10
        // ms for the pool, idling each pass so results posted back run, and the last 300 ms
        // finishes slides those results started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 300 && pool.getTaskCount() != pool.getCompletedTaskCount(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the report card's four fields with "|" so one assertion covers the whole card.
     */
    private static String card(Activity home) {
        return text(home, R.id.report_today_number) + "|" + text(home, R.id.report_screen_on_time)
                + "|" + text(home, R.id.week_screen_on_tips) + "|" + text(home, R.id.user_nick);
    }

    private static void swipeRight(Activity activity) throws Exception {
        // Down at x 10, moves at 90 and 170, up at 250, all at y 300 and 40 ms apart: a rightward
        // drag of 240 px.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, actions[i], 10 + 80 * i, 300, 0));
        }
        settle();
    }

    /** The key as the window hands it on: the up only when the down started tracking. */
    private static void back(Activity activity) throws Exception {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown sets FLAG_START_TRACKING on the event when the activity calls startTracking on
        // it; only then does a tracked up follow.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        }
        settle();
    }
}
