/*
 * Drives VService through Robolectric's service controller inside an app whose session is already
 * stored, feeding it proximity readings, broadcasts, a heartbeat run and index replies, then
 * checking the screen mode, started activities, wake locks, notifications, toasts and stats. Every
 * test goes through start(), which registers a proximity sensor and keeps the controller that
 * tearDown destroys. Helpers idle the main looper after each stimulus so posted work runs, while
 * awaitEquals polls for results produced on the app's worker threads. The Wallpapers shadow counts
 * wallpaper writes in a static counter that the wallpaper test zeroes before starting.
 */
package com.lanveno.vservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanveno.stub.server.VendorServer;
import com.lanveno.vservice.activity.LockScreenTimerActivity;
import com.lanveno.vservice.activity.setting.UpdateActivity;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.model.PhotoItem;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.Supplier;

/** VService started as Android starts it, once a session is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class, shadows = VServiceTest.Wallpapers.class)
public class VServiceTest {
    /** Counts wallpapers set: Robolectric's own WallpaperManager shadow needs a class this android-all lacks. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static so the count survives across shadow instances; the wallpaper test reads it after
         * each cover open.
         */
        static int set;

        /**
         * Replaces WallpaperManager.setStream, so a wallpaper change only bumps the counter and
         * the stream is never read.
         */
        @Implementation
        protected void setStream(InputStream data) {
            set++;
        }
    }

    /**
     * Prefix of the cover broadcasts; the hall test appends "lock" when the cover closes and
     * "unlock" when it opens.
     */
    private static final String HALL = "com.android.service.hallobserver.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Set by start(); tearDown destroys whichever service start() built last, so a test that
     * restarts the service leaves only the second one for tearDown.
     */
    private ServiceController<VService> controller;

    /**
     * Destroying the service releases its sensor listener and receivers before the next test, and
     * the hall flags are reset because reflection set them in static fields.
     */
    @After
    public void tearDown() throws Exception {
        controller.destroy();
        hallSensor(false);
    }

    @Test
    public void proximityCoverCloseAndOpenSwitchTheScreenAndRecordStats() {
        // Cover closed (distance 0) switches to the small screen and open (5) switches back; the
        // stat counts are written off the main thread, so they are polled rather than read at
        // once.
        start();
        cover(0f);
        assertTrue(screen().isTinyScreen());
        cover(5f);
        assertFalse(screen().isTinyScreen());
        awaitEquals("100=1 101=1 104=1 105=1 ", () -> stats(100, 101, 104, 105));
    }

    @Test
    public void hallCoverSwitchesTheScreenAndOpeningAnOffScreenWakesIt() throws Exception {
        // The hall flags must be set before start() so the service sees a hall switch when it is
        // created.
        hallSensor(true);
        start();
        // getInt without a default throws when the setting is missing, so this proves the service
        // wrote protect_lock as 0 on start.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "protect_lock"));
        broadcast(HALL + "lock");
        assertTrue(screen().isTinyScreen());
        broadcast(HALL + "unlock");
        assertFalse(screen().isTinyScreen());
        // Opening the cover while the screen is still on takes no wake lock.
        assertNull(ShadowPowerManager.getLatestWakeLock());

        // With the screen off, closing the cover leaves the normal screen, and opening it must
        // acquire and hold a wake lock.
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(HALL + "lock");
        assertFalse(screen().isTinyScreen());
        broadcast(HALL + "unlock");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void screenOffStartsTheLockScreenButNotDuringACall() {
        // The lock screen is only launched on screen-off when number key lock is on.
        SettingsStore.setNumKeyLockEnabled(true);
        start();
        broadcast(Intent.ACTION_SCREEN_OFF);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenTimerActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("key_is_lock", false));

        broadcast(Intent.ACTION_SCREEN_ON);
        // Clearing drops everything queued so far, so the null below can only come from the
        // screen-off during the off-hook call.
        shadowOf(app).clearNextStartedActivities();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRecreatedServiceActsOnceOnTheCoverAndTheScreen() {
        SettingsStore.setNumKeyLockEnabled(true);
        start();
        // The first instance is destroyed before a second is created; one listener and exactly one
        // started activity below show the first instance unregistered its sensor listener and
        // screen receiver.
        controller.destroy();
        start();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // A second queued activity would mean two receivers both reacted to the same screen-off.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theWallpaperChangesOnTheFirstOpenAndThenEveryThird() throws Exception {
        SettingsStore.setWallpaperSwitcher(true);
        // The stored position is preset to 2 before the service starts; with one selected photo
        // the counter after each open reads 1, 1, 1, 2, so the wallpaper changes on the first and
        // the fourth open.
        VAppImpl.getInstance().getPrefs().edit().putInt("wallpaper_pos", 2).commit();
        File photo = File.createTempFile("wall", ".jpg");
        // One photo from a temp file is selected, so the switcher has something to set.
        VAppImpl.getInstance().getWallpaperRepository().saveSelected(
                Collections.singletonList(new PhotoItem(1, photo.getPath(), 0)));
        Wallpapers.set = 0;
        start();
        StringBuilder changes = new StringBuilder();
        // Each pass closes then opens the cover once and appends the running count, giving one
        // digit per open.
        for (int open = 1; open <= 4; open++) {
            cover(0f);
            cover(5f);
            changes.append(Wallpapers.set);
        }
        assertEquals("1112", changes.toString());
        // The stat with id 102 ends at 2, matching the two changes, and is polled because stats
        // are written on worker threads.
        awaitEquals("102=2 ", () -> stats(102));
    }

    @Test
    public void heartbeatOnWifiPostsTheServerTipOnceAndWipesTheUnactivatedSession() throws Exception {
        // The server answers the heartbeat with the tip set on the next lines, and the system
        // property points the app's requests at it.
        VendorServer server = new VendorServer().start(0);
        server.tipId = "tip-1";
        server.tipTitle = "Tip";
        server.tipUrl = "http://www.app.example/tip";
        System.setProperty("vservice.server", server.baseUrl());
        try {
            // A connected Wi-Fi network is reported as active, so the heartbeat sees Wi-Fi.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            VService service = start();
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The check task runs synchronously on the test thread, but the notification with id
            // 2000 is still awaited since it is posted from worker threads.
            heartbeat(service);
            awaitEquals(true, () -> shadowOf(notifications).getNotification(2000) != null);
            // The request carries the sid StoredSessionApp stored, and the reply leaves the
            // session logged out, key_sid removed and the service stopped by itself.
            assertTrue(server.requests().get(0).body.contains("\"sid\":\"sid-1\""));
            assertFalse(VAppImpl.getInstance().getSession().isLoggedIn());
            assertNull(VAppImpl.getInstance().getPrefs().getString("key_sid", null));
            assertTrue(shadowOf(service).isStoppedBySelf());
            // The toast is shown through the main looper, so it only appears after idling.
            idle(0);
            assertEquals(app.getString(R.string.sid_is_invalid), ShadowToast.getTextOfLatestToast());

            // Notifications are cleared before the second heartbeat; the toast count reaching 2
            // shows that heartbeat finished, and the tip must not be posted again.
            notifications.cancelAll();
            heartbeat(service);
            awaitEquals(2, () -> {
                idle(0);
                return ShadowToast.shownToastCount();
            });
            // Gives a notification posted late from a worker thread time to arrive before its
            // absence is asserted.
            Thread.sleep(200);
            assertNull(shadowOf(notifications).getNotification(2000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theUpdateNoticeIsPostedAtMostOnceADayAndAForcedUpgradeOpensTheUpdateScreen() {
        VService service = start();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Upgrade type 1 posts the notification with id 2001; a second type 1 reply on the same
        // day posts nothing.
        upgrade(service, 1);
        assertNotNull(shadowOf(notifications).getNotification(2001));
        notifications.cancelAll();
        upgrade(service, 1);
        assertNull(shadowOf(notifications).getNotification(2001));
        // Moving the last notice time back 86400001 ms, one day plus one millisecond, lets the
        // third reply post it again.
        SettingsStore.setUpgradeNotifyTime(System.currentTimeMillis() - 86400001L);
        upgrade(service, 1);
        assertNotNull(shadowOf(notifications).getNotification(2001));

        // Type 2 starts UpdateActivity instead of posting a notice.
        upgrade(service, 2);
        assertEquals(UpdateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private VService start() {
        // The proximity sensor must exist before create() so the service finds a default one; it
        // is added again on every call, a restart included.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        // create() then startCommand with flags 0 and start id 1, the order in which Android
        // starts a service.
        controller = Robolectric.buildService(VService.class).create().startCommand(0, 1);
        return controller.get();
    }

    private static ScreenController screen() {
        return VAppImpl.getInstance().getScreenController();
    }

    private void cover(float distance) {
        // Sends one proximity reading with the given distance to every registered listener;
        // idle(2000) then runs whatever the service posts for the next 2 s.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY))
                .setValues(new float[] {distance}).setTimestamp(1).build());
        idle(2000);
    }

    private void broadcast(String action) {
        // Receivers run on the main looper, so idling afterwards delivers the broadcast and
        // anything they post within 2 s.
        app.sendBroadcast(new Intent(action));
        idle(2000);
    }

    private static void heartbeat(VService service) {
        // Runs the task directly instead of waiting for its schedule; idle(0) then runs what it
        // posted to the main looper.
        new ServiceCheckTask(service).run();
        idle(0);
    }

    private static void upgrade(VService service, int type) {
        // Feeds a bare index reply with only the upgrade type set, as if the "index" request had
        // returned it.
        MsgBody.IndexRsp rsp = new MsgBody.IndexRsp();
        rsp.upgrade = type;
        new ChannelIndexListener(service).onResult("index", rsp);
    }

    /** A vivo phone with a hall switch (DeviceModel probes /sys/devices/virtual/switch/hall/). */
    private static void hallSensor(boolean present) throws Exception {
        // Writes the same value to both private static flags of DeviceModel by reflection; false
        // restores them for later tests.
        for (String name : new String[] {"initialized", "hasHallSensor"}) {
            Field field = DeviceModel.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, present);
        }
    }

    private static String stats(int... ids) {
        // Builds "id=count " for each id, trailing space included, so results compare against
        // strings such as "102=2 ".
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(id).append('=').append(VAppImpl.getInstance().getStatsManager().getTodayTotal(id)).append(' ');
        }
        return out.toString();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Stats, replies and notifications arrive on the app's worker threads. */
    private static <T> void awaitEquals(T expected, Supplier<T> actual) {
        // Polls up to 300 times 30 ms apart, about 9 s, then asserts once more so a failure
        // reports the last value seen.
        for (int i = 0; i < 300 && !expected.equals(actual.get()); i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(expected, actual.get());
    }
}
