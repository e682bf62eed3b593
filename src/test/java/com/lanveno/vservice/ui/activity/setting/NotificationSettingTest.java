/*
 * Robolectric tests that drive NotificationSettingActivity against a NotificationMonitorService
 * created fresh for each test. Access is granted or withheld by writing the
 * enabled_notification_listeners secure setting. The screen reads that setting when it is created
 * or resumed, so a change made while it is open shows only after a pause and resume. A
 * notification reaches the listener in two steps: it is added to the service shadow's active list,
 * and then onNotificationPosted is called with the StatusBarNotification that find returns for it.
 */
package com.lanveno.vservice.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.notification.NotificationMonitorService;
import com.lanveno.vservice.ui.widget.SettingItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** B-J13: version B's notification access screen, on the app's notification listener. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {

    private Context context;
    /**
     * Each test's notifications live in this service's shadow; post, find and the removal all go
     * through it.
     */
    private NotificationMonitorService listener;

    @Before
    public void setUp() {
        context = VAppImpl.getInstance().getContext();
        listener = Robolectric.setupService(NotificationMonitorService.class);
        // Called before any notification is posted, so the service has had its connect callback
        // before onNotificationPosted arrives.
        listener.onListenerConnected();
    }

    @Test
    public void accessOffShowsNoListAndTheButtonOpensTheSystemsAccessScreen() {
        // Posted while access is still off and before the screen exists; once access turns on
        // later, the count reads 1, so posts made before the screen opened are counted too.
        post("com.example.mail", 1, "Mail");
        ActivityController<NotificationSettingActivity> screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        NotificationSettingActivity a = screen.get();
        // The SettingItem's stateView field is read directly to get the state text.
        assertEquals("Off: tap to turn on", ((SettingItem) a.findViewById(R.id.btn_notification_state)).stateView.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.lst_notification).getVisibility());

        a.findViewById(R.id.btn_notification_state).performClick();
        // getNextStartedActivity returns the intent the button click started, without launching
        // anything.
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, opened.getAction());

        // the user allows another app only: still off; then this app too: on when the user is back
        allow(new ComponentName("com.example.other", "com.example.other.Listener").flattenToString());
        // Only another app is in the list, so after the resume the screen stays off and the count
        // stays hidden.
        screen.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.txt_notification_count).getVisibility());
        // The setting is a colon-separated list, and this app's component comes second, after
        // another app's entry in short form, so the screen has to find its own entry inside the
        // list.
        allow("com.example.other/.Listener:" + new ComponentName(context, NotificationMonitorService.class).flattenToString());
        screen.pause().resume();
        assertEquals("On", ((SettingItem) a.findViewById(R.id.btn_notification_state)).stateView.getText().toString());
        assertEquals("Notifications posted: 1", text(a.getWindow().getDecorView(), R.id.txt_notification_count));
    }

    @Test
    public void accessOnListsThePostedNotificationsAndFollowsAChange() {
        // Set before the screen is built, so it opens in the on state.
        allow(new ComponentName(context, NotificationMonitorService.class).flattenToString());
        post("com.example.mail", 1, "Mail");
        post("com.example.chat", 2, "Chat");
        NotificationSettingActivity a = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lst_notification);
        assertEquals("Notifications posted: 2", text(a.getWindow().getDecorView(), R.id.txt_notification_count));
        assertEquals(2, list.getCount());
        // Rows run newest first: Chat was posted after Mail, so it takes row 0.
        assertEquals("Chat", rowTitle(list, 0));
        assertEquals("Mail", rowTitle(list, 1));

        StatusBarNotification chat = find("com.example.chat", 2);
        // The cancel removes the entry from the active list first, and then the listener gets its
        // removal callback, the same order the system uses.
        listener.cancelNotification(chat.getKey());
        listener.onNotificationRemoved(chat);
        post("com.example.news", 3, "News");
        // One removed and one added, so the count is back to 2 (2 - 1 + 1).
        assertEquals("Notifications posted: 2", text(a.getWindow().getDecorView(), R.id.txt_notification_count));
        assertEquals(2, list.getCount());
        assertEquals("News", rowTitle(list, 0));
        assertEquals("Mail", rowTitle(list, 1));
    }

    private void allow(String enabledListeners) {
        // Each call replaces the whole list rather than adding to it.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners", enabledListeners);
    }

    /** A notification posted on the phone by the package, as the system hands it to the listener. */
    private void post(String packageName, int id, String title) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_dialog_email).setContentTitle(title).setContentText(title + " text")
                .build();
        shadowOf(listener).addActiveNotification(packageName, id, notification);
        listener.onNotificationPosted(find(packageName, id));
    }

    /**
     * A linear search of the active notifications by package and id; it returns null when nothing
     * matches.
     */
    private StatusBarNotification find(String packageName, int id) {
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getPackageName().equals(packageName) && sbn.getId() == id) {
                return sbn;
            }
        }
        return null;
    }

    private static String rowTitle(ListView list, int position) {
        // The main looper is idled first so the list has laid out its rows; getChildAt only sees
        // views that have been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return text(list.getChildAt(position), R.id.tvItemTitle);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
