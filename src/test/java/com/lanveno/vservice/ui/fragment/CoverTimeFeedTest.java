/*
 * Checks that DateTimeListener passes the system's time broadcasts to its callbacks. A callback
 * added twice to a listener registered twice must still hear each broadcast once, and release must
 * stop delivery and restart the tick count. Broadcasts go through the application context, and the
 * main looper runs after each so the receiver acts before the next assertion.
 */
package com.lanveno.vservice.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.listener.DateTimeListener;
import com.lanveno.vservice.listener.TimeChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The time feed: DateTimeListener tells its callbacks of the system's time broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CoverTimeFeedTest {

    /** Writes down what it is told. */
    private static final class Told implements TimeChangeListener {
        /**
         * Each call appends one entry, so a doubled delivery would show up as extra entries.
         */
        final List<String> calls = new ArrayList<String>();

        @Override public void onTimeZoneChanged(String timeZone) { calls.add("zone " + timeZone); }
        @Override public void onTick(long tickCount) { calls.add("tick " + tickCount); }
        @Override public void onHourChanged(int y, int m, int d, int w, int h) { calls.add("hour " + h); }
        @Override public void onDateChanged(int y, int m, int d, int w) { calls.add("date " + d); }
    }

    private static void send(Intent intent) {
        VAppImpl.getInstance().getContext().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ticksAndTimeZonesReachTheCallbacksOnceEach() {
        DateTimeListener listener = DateTimeListener.getInstance();
        Told told = new Told();
        listener.addCallback(told);
        // Adding the same callback twice and registering twice must still deliver each broadcast
        // once.
        listener.addCallback(told);
        listener.register();
        listener.register();

        send(new Intent(Intent.ACTION_TIME_TICK));
        // The zone name is taken from the broadcast's "time-zone" extra.
        send(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Europe/Paris"));
        send(new Intent(Intent.ACTION_TIME_TICK));
        // on the hour a tick also tells the hour (and at midnight the date); the clock decides
        told.calls.removeIf(call -> call.startsWith("hour ") || call.startsWith("date "));
        assertEquals(List.of("tick 1", "zone Europe/Paris", "tick 2"), told.calls);

        // released, it hears nothing more; the next one counts from 1 again
        listener.release();
        send(new Intent(Intent.ACTION_TIME_TICK));
        // The size is still three: the tick sent after release reached no callback.
        assertEquals(3, told.calls.size());
        Told next = new Told();
        DateTimeListener.getInstance().addCallback(next);
        DateTimeListener.getInstance().register();
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals("tick 1", next.calls.get(0));
        // Released so that its receiver does not stay registered.
        DateTimeListener.getInstance().release();
    }
}
