package com.lanveno.vservice.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.BatteryStateManager;
import com.lanveno.vservice.manager.ClockStyleManager;
import com.lanveno.vservice.manager.MusicPlayer;
import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.monitor.MonitorManager;
import com.lanveno.vservice.music.PlaybackManager;
import com.lanveno.vservice.notification.NotificationManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The cover window as the tests see it: started as the guide starts it (MonitorManager.start),
 * found among the app's windows, with the views a user touches.
 */
final class CoverScreen {

    final ViewGroup root;

    private CoverScreen(ViewGroup root) {
        this.root = root;
    }

    /** Forgets the previous test's cover window and monitors (they live in static fields). */
    static void reset() {
        for (Class<?> type : new Class<?>[] {MonitorManager.class, NavigationManager.class,
                NotificationManager.class, PlaybackManager.class, MusicPlayer.class,
                BatteryStateManager.class, ClockStyleManager.class}) {
            try {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    static CoverScreen start() {
        MonitorManager.getInstance().start();
        idle();
        WindowManager wm = (WindowManager) VAppImpl.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return new CoverScreen((ViewGroup) windows.get(windows.size() - 1));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The view shown on top (the last open one). */
    View top() {
        return root.getChildAt(root.getChildCount() - 1);
    }

    ViewPager pages() {
        return (ViewPager) root.findViewById(R.id.view_pager);
    }

    /** Turns the root's pages to the given one (0 menu, 1 clock, 2 quick settings). */
    void page(int page) {
        pages().setCurrentItem(page, false);
        idle();
    }

    void tap(int id) {
        top().findViewById(id).performClick();
        idle();
    }

    void back() {
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle();
    }
}
