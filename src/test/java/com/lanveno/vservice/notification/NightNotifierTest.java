/*
 * Sets the default time zone so local time is half a second before Sunday midnight, then schedules
 * the weekly reminder twice. The first time, a reminder sent three days earlier must suppress it.
 * The second time there is none, so notification 2002 must be posted, open MainFrameActivity, and
 * its firing time must be stored.
 */
package com.lanveno.vservice.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NightNotifierTest {
    private static final long DAY = 86400000L;
    private static final long SUNDAY = 3 * DAY; // 1970-01-04, a Sunday

    @Test
    public void theReminderComesAtTheNextLocalSundayMidnightUnlessOneCameInTheLastWeek() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        long now = halfASecondToSunday();
        VAppImpl.getInstance().getPrefs().edit().putLong("last_night_notify_time", now - 3 * DAY).commit();
        NightNotifier.getInstance().scheduleNightNotify();
        // 1.5 seconds is past the midnight moment, so a scheduled reminder would already be
        // showing.
        Thread.sleep(1500);
        assertNull(shadowOf(notifications).getNotification(2002));

        // The zone is set again because time has moved on during the first case.
        now = halfASecondToSunday();
        VAppImpl.getInstance().getPrefs().edit().remove("last_night_notify_time").commit();
        NightNotifier.getInstance().scheduleNightNotify();
        Notification reminder = null;
        for (int i = 0; i < 50 && reminder == null; i++) {
            Thread.sleep(50);
            reminder = shadowOf(notifications).getNotification(2002);
        }
        assertEquals(MainFrameActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // now+500 is the instant local Sunday midnight was reached, and it is the time that must
        // be stored.
        assertEquals(now + 500, VAppImpl.getInstance().getPrefs().getLong("last_night_notify_time", 0));
    }

    /** Makes the local time Saturday 23:59:59.500 now, through the zone offset; returns now. */
    private static long halfASecondToSunday() {
        long now = System.currentTimeMillis();
        long week = 7 * DAY;
        // The offset moves now to SUNDAY-500 modulo a week, and the second % week turns a negative
        // remainder positive. For example, if now equals SUNDAY modulo a week, the offset is
        // 604,799,500 ms, which fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (((SUNDAY - 500 - now) % week + week) % week), "night"));
        return now;
    }
}
