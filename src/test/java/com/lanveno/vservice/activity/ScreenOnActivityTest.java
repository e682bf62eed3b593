/*
 * Checks that ScreenOnActivity, once started and resumed, sends the power key through its
 * instrumentation field from a thread other than main, and sets the turn-screen-on and
 * keep-screen-on window flags. The instrumentation is replaced after create and before start, so
 * start and resume see the recording override. The queue is polled for up to 5 s because the key
 * is sent from another thread.
 */
package com.lanveno.vservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenOnActivityTest {

    @Test
    public void lightsTheScreenAndSendsThePowerKeyOffTheMainThread() throws Exception {
        final BlockingQueue<Object[]> sent = new ArrayBlockingQueue<Object[]>(4);
        ActivityController<ScreenOnActivity> c = Robolectric.buildActivity(ScreenOnActivity.class).create();
        ScreenOnActivity a = c.get();
        a.instrumentation = new Instrumentation() {
            @Override
            public void sendKeyDownUpSync(int key) {
                super.sendKeyDownUpSync(key);
                // Looper.myLooper is the main looper only on the main thread, so the recorded flag
                // is false when the send happens elsewhere.
                sent.add(new Object[] {key, Looper.myLooper() == Looper.getMainLooper()});
            }
        };
        c.start().resume();

        Object[] key = sent.poll(5, TimeUnit.SECONDS);
        assertEquals(KeyEvent.KEYCODE_POWER, key[0]);
        // False proves the key was sent off the main thread.
        assertEquals(false, key[1]);
        int flags = a.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
