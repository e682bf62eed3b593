/*
 * Checks that the screen-on activity sends a power key press through its instrumentation field off
 * the main thread, then finishes. The test swaps in an Instrumentation that records each key and
 * whether it ran on the main looper. It resumes the activity, waits up to five seconds for the
 * first press, then keeps running the main looper until the activity is finishing.
 */
package com.lanveno.vservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenOnTest {

    @Test
    public void pressesPowerOffTheMainThreadThenFinishes() throws Exception {
        final BlockingQueue<Object[]> pressed = new ArrayBlockingQueue<Object[]>(4);
        ActivityController<ScreenOnActivity> c = Robolectric.buildActivity(ScreenOnActivity.class).create();
        ScreenOnActivity a = c.get();
        // Swapped in between create and start, so the recorder is in place before the activity
        // runs its start and resume steps.
        a.instrumentation = new Instrumentation() {
            @Override
            public void sendKeyDownUpSync(int key) {
                pressed.add(new Object[] {key, Looper.myLooper() == Looper.getMainLooper()});
            }
        };
        c.start().resume();

        Object[] key = pressed.poll(5, TimeUnit.SECONDS);
        assertEquals(KeyEvent.KEYCODE_POWER, key[0]);
        assertFalse((Boolean) key[1]);
        // Up to 250 rounds of 20 ms, about five seconds, running anything the background thread
        // has posted to the main looper after each pause.
        for (int i = 0; i < 250 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
    }
}
