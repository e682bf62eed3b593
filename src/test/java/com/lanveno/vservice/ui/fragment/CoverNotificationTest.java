/*
 * Drives the cover window's notification views through the app's notification listener running
 * under Robolectric. Each test clears the cover's static singletons, creates and connects the
 * listener service, and then posts notifications with post. post puts each notification in the
 * shadow's active list, calls onNotificationPosted by hand and runs the main looper. The
 * assertions read three things: the clock page's pager, the per-package pager opened from its
 * footer, and the listener's active list. This checks clearing on the cover against what the
 * listener still holds.
 */
package com.lanveno.vservice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.notification.NotificationMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationListenerService;

/** B-J24: the phone's notifications on the cover, fed by the app's notification listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoverNotificationTest {

    private Context context;
    /**
     * Created in setUp; post and find read and write its active notifications through its
     * Robolectric shadow.
     */
    private NotificationMonitorService listener;

    @Before
    public void setUp() {
        // The reset comes first so that the managers' static instance fields are null before this
        // test starts a cover window.
        CoverScreen.reset();
        context = VAppImpl.getInstance().getContext();
        listener = Robolectric.setupService(NotificationMonitorService.class);
        // Called by hand, as the system does after binding, before any notification is posted.
        listener.onListenerConnected();
    }

    @Test
    public void twoPostedNotificationsAreListedAndOneCleared() {
        CoverScreen window = CoverScreen.start();
        post("com.example.mail", 1, "Mail", "Lunch at noon?");
        post("com.example.chat", 2, "Chat", "On my way");

        // The clock page's pager is looked up on the root window and holds one page per active
        // notification.
        ViewPager onClock = (ViewPager) window.root.findViewById(R.id.notification_list);
        assertEquals(2, onClock.getAdapter().getCount());
        // The test expects the notification posted last to be the pager's first child.
        assertEquals("Chat", text(onClock.getChildAt(0), R.id.tvNotificationTitle));

        // The footer opens the per-package view over the root, and top() then returns that last
        // child added.
        window.tap(R.id.notification_footer);
        ViewPager packages = (ViewPager) window.top().findViewById(R.id.v_pager);
        assertEquals(2, packages.getAdapter().getCount());
        // Pages are tagged with their position, so the tag of getCurrentItem finds the page on
        // screen; chat, posted last, is expected to be shown first.
        View shown = packages.findViewWithTag(packages.getCurrentItem());
        assertEquals("com.example.chat", text(shown, R.id.tvNotificationAppName));
        ListView list = (ListView) shown.findViewById(R.id.lvPackageNotification);
        // Each package page lists only its own package's notifications, which is one here.
        assertEquals(1, list.getCount());
        assertEquals("On my way", text(list.getChildAt(0), R.id.tvItemText));

        // Clearing goes through the listener, so the active list drops to one and the pager loses
        // the chat page and shows mail.
        shown.findViewById(R.id.btnNotificationClear).performClick();
        CoverScreen.idle();
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(1, packages.getAdapter().getCount());
        assertEquals("com.example.mail", text(packages.findViewWithTag(packages.getCurrentItem()), R.id.tvNotificationAppName));

        // Back closes the package view; the clock pager, looked up earlier, now holds the single
        // remaining notification.
        window.back();
        assertEquals(1, onClock.getAdapter().getCount());
        assertEquals("Mail", text(onClock.getChildAt(0), R.id.tvNotificationTitle));
    }

    @Test
    public void theCoverFollowsThePhonesNotifications() {
        CoverScreen window = CoverScreen.start();
        post("com.example.mail", 1, "Mail", "Lunch at noon?");
        // This has the same package and id as the line above, so post cancels the old entry first
        // and the four posts leave three active notifications.
        post("com.example.mail", 1, "Mail", "Lunch at one?");
        post("com.example.mail", 2, "Mail", "Minutes attached");
        post("com.example.chat", 3, "Chat", "On my way");
        // a notification posted again replaces itself
        ViewPager onClock = (ViewPager) window.root.findViewById(R.id.notification_list);
        assertEquals(3, onClock.getAdapter().getCount());

        // a tap on a package's notification opens it
        window.tap(R.id.notification_footer);
        ViewPager packages = (ViewPager) window.top().findViewById(R.id.v_pager);
        // Page 1 is expected to be mail, with chat first as in the test above.
        packages.setCurrentItem(1, false);
        CoverScreen.idle();
        View mailPage = packages.findViewWithTag(1);
        ListView mails = (ListView) mailPage.findViewById(R.id.lvPackageNotification);
        assertEquals(2, mails.getCount());
        // Row 1 carries the content intent of id 1, whose extra post built as "mail 1"; the
        // started activity is read from the application's shadow.
        mails.performItemClick(mails.getChildAt(1), 1, 1);
        Intent opened = shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
        assertEquals("mail 1", opened.getStringExtra("open"));

        // after the first package is cleared, the clear button clears the one shown then
        packages.setCurrentItem(0, false);
        CoverScreen.idle();
        // Clearing page 0 removes chat, so mail moves to position 0.
        packages.findViewWithTag(0).findViewById(R.id.btnNotificationClear).performClick();
        CoverScreen.idle();
        assertEquals("com.example.mail", text(packages.findViewWithTag(0), R.id.tvNotificationAppName));
        // The button on the page now shown clears mail, leaving no active notification and the
        // default text on the only page left.
        packages.findViewWithTag(packages.getCurrentItem()).findViewById(R.id.btnNotificationClear).performClick();
        CoverScreen.idle();
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals("No notifications", text(packages.findViewWithTag(0), R.id.tvDefaultNotification));

        // with none left the clock page shows no notification at all
        window.back();
        // The layout that holds the clock page's notification view has no child when none is
        // active.
        assertEquals(0, ((ViewGroup) window.root.findViewById(R.id.notification_layout)).getChildCount());
        post("com.example.mail", 4, "Mail", "Again");
        assertEquals(1, ((ViewGroup) window.root.findViewById(R.id.notification_layout)).getChildCount());
        // Removal is reported to the listener by hand, and the cover drops the view once the
        // looper has run.
        listener.onNotificationRemoved(find("com.example.mail", 4));
        CoverScreen.idle();
        assertEquals(0, ((ViewGroup) window.root.findViewById(R.id.notification_layout)).getChildCount());
    }

    @Test
    public void aStateWithNoSavedNotificationOpensTheFirstPackage() {
        post("com.example.mail", 1, "Mail", "Lunch at noon?");
        NotificationFragment page = new NotificationFragment();
        // The bundle is empty, so no package name is saved in it; the fragment is expected to fall
        // back to the first package with notifications, which is mail, the only one.
        page.onCreateView(LayoutInflater.from(context), null, new Bundle());
        assertEquals("com.example.mail", page.getCurrentPackageName());
    }

    /** A notification posted on the phone by the package, as the system hands it to the listener. */
    private StatusBarNotification post(String packageName, int id, String title, String text) {
        // substring(12) cuts the twelve characters of "com.example.", so com.example.mail with id
        // 1 gives "mail 1". The id is also the PendingIntent request code, so each notification
        // keeps a distinct intent.
        Intent open = new Intent(Intent.ACTION_VIEW).putExtra("open", packageName.substring(12) + " " + id);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_dialog_email).setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        ShadowNotificationListenerService phone = shadowOf(listener);
        // A repost with the same package and id cancels the old entry first, so the active list
        // keeps one entry per pair.
        StatusBarNotification old = find(packageName, id);
        if (old != null) {
            listener.cancelNotification(old.getKey());
        }
        phone.addActiveNotification(packageName, id, notification);
        // The entry is read back from the active list so that the listener gets the same
        // StatusBarNotification object the shadow holds and that find can locate later.
        StatusBarNotification sbn = find(packageName, id);
        listener.onNotificationPosted(sbn);
        // Runs the main looper for 1500 ms so the cover's posted work is done before the caller
        // asserts.
        CoverScreen.idle();
        return sbn;
    }

    /**
     * Linear search by package and id; it returns null when nothing matches, which post relies on
     * for a first post.
     */
    private StatusBarNotification find(String packageName, int id) {
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getPackageName().equals(packageName) && sbn.getId() == id) {
                return sbn;
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        // The id must name a TextView under view, otherwise the cast or the null lookup fails the
        // test.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
