package com.lanveno.vservice.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanveno.vservice.VAppImpl;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** What the tests of version B's home screens share. */
final class Screens {

    /** Runs the main looper (slides take 250 ms) until the app's worker pool has nothing left. */
    static void settle() throws Exception {
        ThreadPoolExecutor pool = VAppImpl.getInstance().getJobExecutor().getThreadPool();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Twice: a task's answer, run on the main looper, may hand the pool a task of its own.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 300 && pool.getTaskCount() != pool.getCompletedTaskCount(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The back key as the window hands it on: the up only when the down started tracking. */
    static void back(Activity activity) throws Exception {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        }
        settle();
    }
}
