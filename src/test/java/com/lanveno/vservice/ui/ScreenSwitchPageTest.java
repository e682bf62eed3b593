/*
 * Tests the switcher page shown in MainFrameActivity. Switches recorded as stats event 104 appear
 * as today's and total counts, and recorded values appear as time on the report card in the
 * drawer. A long press clears all stats after a confirm dialog. The drawer shortcuts clear today's
 * stats, clear all stats, or save the card as a picture in the thumbnail directory. The switch
 * icon and its status area toggle SettingsStore's screen switcher. figures() and card() join
 * several texts with "|" so that one assertion checks them all.
 */
package com.lanveno.vservice.ui;

import static com.lanveno.vservice.ui.Screens.settle;
import static com.lanveno.vservice.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.UserInfo;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.StatsDbHelper;
import com.lanveno.vservice.model.StatsManager;
import com.lanveno.vservice.ui.activity.MainFrameActivity;
import com.lanveno.vservice.ui.widget.CircleImageView;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ScreenSwitchPageTest {

    @Test
    public void figuresFromTheRecordedStatsThenClearedByALongPress() throws Exception {
        StatsManager stats = VAppImpl.getInstance().getStatsManager();
        // Two events with id 104 count as two switches, and 3660 s is 61 min, shown as "1 h 1
        // min".
        stats.recordEvent(104);
        stats.recordEvent(104);
        stats.recordValue(3660);
        UserInfo user = VAppImpl.getInstance().getSession().getUserInfo();
        user.userType = 1;
        user.userName = "Ann";
        user.userFaceUrl = "";
        user.save();
        Activity home = startHome();
        assertEquals("Switched today: 2|Switched in all: 2", figures(home));
        stats.recordEvent(104);
        settle();
        // A new event shows up after settling, without restarting the screen.
        assertEquals("Switched today: 3|Switched in all: 3", figures(home));

        home.findViewById(R.id.vDrawerHandle).performClick();
        settle();
        // The card title uses the user name saved above.
        assertEquals("Ann's report card|Today: 3 times|1 h 1 min|Screen on this week: 1 h 1 min", card(home));

        home.findViewById(R.id.switch_status_layout).performLongClick();
        settle();
        // The clear dialog lives in the child fragment manager of the page, which is the
        // activity's first fragment.
        DialogFragment dialog = (DialogFragment) ((MainFrameActivity) home).getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().findFragmentByTag("clear_stat_dlg");
        assertEquals("OK", ((TextView) dialog.getDialog().findViewById(R.id.dlg_btn_positive)).getText().toString());
        dialog.getDialog().findViewById(R.id.dlg_btn_positive).performClick();
        settle();
        assertEquals("Switched today: 0|Switched in all: 0", figures(home));
        assertEquals("Ann's report card|Today: 0 times|0 s|Screen on this week: 0 s", card(home));
    }

    @Test
    public void theShortcutsClearTodayThenAllAndSaveTheCard() throws Exception {
        StatsManager stats = VAppImpl.getInstance().getStatsManager();
        stats.recordEvent(104);
        // A switch from yesterday counts in the total but not today, giving 1 today and 2 in all.
        yesterdaysSwitch();
        Activity home = startHome();
        assertEquals("Switched today: 1|Switched in all: 2", figures(home));
        home.findViewById(R.id.vDrawerHandle).performClick();
        settle();

        home.findViewById(R.id.btnAction3).performClick(); // action 2: today's stats
        settle();
        // Clearing today removes only today's switch, so the total drops from 2 to 1.
        assertEquals("Switched today: 0|Switched in all: 1", figures(home));
        assertEquals("Stats cleared", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btnAction1).performClick(); // action 3: all of them
        settle();
        assertEquals("Switched today: 0|Switched in all: 0", figures(home));

        File dir = new File(StoragePaths.getThumbnailDir());
        // Counts the pictures already there, so the check does not depend on earlier files.
        int before = dir.list().length;
        home.findViewById(R.id.btnAction2).performClick(); // action 1: the card as a picture
        settle();
        assertEquals("Report card saved", ShadowToast.getTextOfLatestToast());
        // Saving the card adds exactly one picture.
        assertEquals(before + 1, dir.list().length);
    }

    @Test
    public void theSwitcherIconTurnsTheSwitcherOffAndOn() throws Exception {
        Activity home = startHome();
        // The switcher is on with fresh settings.
        assertTrue(SettingsStore.isScreenSwitcher());
        home.findViewById(R.id.switch_icon).performClick();
        settle();
        assertFalse(SettingsStore.isScreenSwitcher());
        assertEquals("Screen switcher off: tap to turn it on", text(home, R.id.switch_title));
        home.findViewById(R.id.switch_icon).performClick();
        settle();
        assertTrue(SettingsStore.isScreenSwitcher());
        assertEquals("Screen switcher on: tap to turn it off", text(home, R.id.switch_title));
        // a tap on the status area around the icon (its text) turns it as well
        home.findViewById(R.id.switch_status_layout).performClick();
        settle();
        assertFalse(SettingsStore.isScreenSwitcher());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStatusIconTakesAShapeAndACircleMadeInCodeDrawsItsPicture() throws Exception {
        Activity home = startHome();
        ((ImageView) home.findViewById(R.id.statusIcon)).setImageDrawable(new GradientDrawable()); // no size of its own
        CircleImageView made = new CircleImageView(home);
        Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        made.setImageBitmap(red);
        // Laying out at 64 x 64 gives the view its size. The centre pixel (32, 32) lies inside the
        // circle, so it shows the scaled 2 x 2 red bitmap.
        made.layout(0, 0, 64, 64);
        Bitmap drawn = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        made.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(32, 32));
    }

    private static Activity startHome() throws Exception {
        Activity home = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        settle();
        return home;
    }

    /** A screen switch recorded at this time yesterday, as the stats table holds it. */
    private static void yesterdaysSwitch() {
        ContentValues row = new ContentValues();
        row.put("m_stat_id", 104);
        // m_stat_time is in seconds; 86400 s back is this time yesterday.
        row.put("m_stat_time", System.currentTimeMillis() / 1000 - 86400);
        StatsDbHelper db = new StatsDbHelper(RuntimeEnvironment.getApplication());
        db.getWritableDatabase().insert("user_stat", null, row);
        // Closes the helper once the row is written.
        db.close();
    }

    private static String figures(Activity home) {
        // Today's count and the total count, joined with "|".
        return text(home, R.id.switch_sub_title1) + "|" + text(home, R.id.switch_sub_title2);
    }

    private static String card(Activity home) {
        return text(home, R.id.statusLabel) + "|" + text(home, R.id.tvAction1) + "|"
                + text(home, R.id.tvAction2) + "|" + text(home, R.id.tvAction3);
    }
}
