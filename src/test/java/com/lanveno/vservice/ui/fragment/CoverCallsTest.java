/*
 * Tests the cover window's call log page and its view of a call in progress. A ContentProvider
 * registered under the CallLog authority serves whatever rows a test has put in its static list,
 * so a test fills rows before opening the phone page. setUp clears the CallManager singleton by
 * reflection and marks the device as having telephony. Call states are pushed through the
 * TelephonyManager shadow, and each change is followed by CoverScreen.idle so the cover can react
 * before the views are checked.
 */
package com.lanveno.vservice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.monitor.CallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** B-J25: the cover's call log and the call in progress. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoverCallsTest {

    /** The phone's call log, as the system's call log provider answers. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Shared by every test and cleared in setUp; each row holds name, number, type and date,
         * in the order of `all` below.
         */
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The fixed column order of each stored row; each requested column is looked up here
            // to find its index in a row.
            String[] all = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE};
            // The cursor's columns follow the caller's projection, so the projection must be
            // non-null and name only these four columns; for example, {NUMBER, TYPE} gives each
            // row as {row[1], row[2]}.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[java.util.Arrays.asList(all).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded. Writes are ignored below, so the log
         * changes only through rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Kept so each test can set the call state through its shadow.
     */
    private TelephonyManager telephony;

    @Before
    public void setUp() throws ReflectiveOperationException {
        CoverScreen.reset();
        // The static field named instance is set to null so the next getInstance builds a new
        // CallManager; without this, a previous test's call number or duration would carry over.
        java.lang.reflect.Field instance = CallManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CallLogProvider.rows.clear();
        // Registered under CallLog.AUTHORITY, so queries on the call log's content URI reach this
        // provider.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Context context = VAppImpl.getInstance().getContext();
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // a phone: the menu shows its call log
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /**
     * Opens the menu page and taps the phone entry. Both the app's work looper and the cover are
     * then idled, so work queued on either by the tap has run before the list is read.
     */
    private static CoverScreen openPhone() {
        CoverScreen window = CoverScreen.start();
        window.page(0);
        assertTrue(window.root.findViewById(R.id.phone).isShown());
        window.tap(R.id.phone);
        shadowOf(VAppImpl.getInstance().getWorkLooper()).idle();
        CoverScreen.idle();
        return window;
    }

    @Test
    public void twoCallsInTheLog() {
        long now = System.currentTimeMillis();
        // One minute old (60000 ms); the second row is two hours old (7200000 ms). Rows come back
        // in the order they were added.
        CallLogProvider.rows.add(new Object[] {"Ann", "5550101", CallLog.Calls.MISSED_TYPE, now - 60000});
        // This row has no cached name, and the list shows its number in the name field instead.
        CallLogProvider.rows.add(new Object[] {null, "5550102", CallLog.Calls.OUTGOING_TYPE, now - 7200000});
        CoverScreen window = openPhone();

        ListView list = (ListView) window.top().findViewById(R.id.lv_phone_list);
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, window.top().findViewById(R.id.empty_layout).getVisibility());
        // The adapter's getView is called with no recycled view, so each row can be checked
        // without the list laying it out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ann", text(first, R.id.call_log_name));
        assertEquals("Missed", text(first, R.id.call_log_type));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("5550102", text(second, R.id.call_log_name));
        assertEquals("Outgoing", text(second, R.id.call_log_type));

        window.tap(R.id.btnBack);
        // One child means only the root's pages are left after back closes the phone page.
        assertEquals(1, window.root.getChildCount());
    }

    @Test
    public void anEmptyLogShowsItsWord() {
        // No rows were added, so the page shows its empty layout.
        CoverScreen window = openPhone();
        assertEquals(View.VISIBLE, window.top().findViewById(R.id.empty_layout).getVisibility());
        assertEquals("No calls", text(window.top(), R.id.txv_empty));
    }

    @Test
    public void aCallsTime() {
        CoverScreen window = CoverScreen.start();
        // A ringing call opens the call view with its number, the answer button shown and mute
        // hidden.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550199");
        CoverScreen.idle();
        assertEquals("5550199", text(window.top(), R.id.call_phone_number));
        assertTrue(window.top().findViewById(R.id.call_answer).isShown());
        assertFalse(window.top().findViewById(R.id.call_mute).isShown());

        window.tap(R.id.call_answer);
        // The off-hook state comes with an empty number, yet the shown number stays the one from
        // the ringing state.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("00:00", text(window.top(), R.id.call_duration_text));
        // 5500 ms on the main looper's clock reads as "00:05", so only whole seconds are shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05", text(window.top(), R.id.call_duration_text));
        assertFalse(window.top().findViewById(R.id.call_answer).isShown());
        assertEquals("5550199", text(window.top(), R.id.call_phone_number));
    }

    @Test
    public void theCallViewFollowsThePhone() {
        CoverScreen window = CoverScreen.start();
        // a call not answered: its view closes when the phone stops ringing
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550123");
        CoverScreen.idle();
        assertEquals(2, window.root.getChildCount());
        // Idle without an answer removes the call view (back to one child) and clears the stored
        // number.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        CoverScreen.idle();
        assertEquals(1, window.root.getChildCount());
        assertNull(CallManager.getInstance().getCallInfo().number);

        // a call made: mute is the microphone's; the time stops with the call
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        CoverScreen.idle();
        assertTrue(window.top().findViewById(R.id.call_mute).isShown());
        // Each tap on mute flips the AudioManager's microphone mute.
        window.tap(R.id.call_mute);
        AudioManager audio = (AudioManager) VAppImpl.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isMicrophoneMute());
        window.tap(R.id.call_mute);
        assertFalse(audio.isMicrophoneMute());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        CoverScreen.idle();
        // Once the call ends, its stored duration is back to 0.
        assertEquals(0, CallManager.getInstance().getCallInfo().duration);
        assertEquals(1, window.root.getChildCount());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
