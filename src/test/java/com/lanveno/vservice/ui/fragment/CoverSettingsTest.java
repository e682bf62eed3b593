/*
 * Exercises the cover window's settings screens: the cover-light switch and colour list, the
 * breath-light rows and colours, the settings view's buttons, and the rebuilding of list
 * fragments. Each window test opens settings from the menu page with openSettings and taps through
 * views that open over the root. It then checks both the views and the values SettingsStore reads
 * back. The last test calls the fragments' onCreateView and onDestroyView directly, without a
 * window.
 */
package com.lanveno.vservice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.widget.Switch;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B-J27: the cover's settings and its lights. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoverSettingsTest {

    @Before
    public void setUp() {
        // Clears the managers' static instances so that each test starts a new cover window.
        CoverScreen.reset();
    }

    private static CoverScreen openSettings() {
        CoverScreen window = CoverScreen.start();
        // Page 0 is the menu, whose settings button opens the settings view on top.
        window.page(0);
        window.tap(R.id.settings);
        return window;
    }

    /** Taps the list's row as a finger would. */
    private static void tapRow(ListView list, int position) {
        // The position is passed as both the position and the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        CoverScreen.idle();
    }

    @Test
    public void aLightSettingStoredAndReadBack() {
        CoverScreen window = openSettings();
        window.tap(R.id.cover_light);
        Switch light = (Switch) window.top().findViewById(R.id.theme_switch);
        // No light is stored at first, so the switch starts unchecked.
        assertFalse(light.isChecked());
        window.tap(R.id.theme_row);
        ListView colors = (ListView) window.top().findViewById(R.id.theme_list);
        // Choosing row 3 turns the light on, stored as state 1, and stores that row's colour.
        tapRow(colors, 3);
        assertEquals(1, SettingsStore.getCoverLightState());
        assertEquals(0xFF33CC33, SettingsStore.getCoverLightColor());

        // Done closes the view; opening it again rebuilds it from SettingsStore, so the switch is
        // checked and only row 3 shows its check mark.
        window.tap(R.id.done_botton);
        window.tap(R.id.cover_light);
        assertTrue(((Switch) window.top().findViewById(R.id.theme_switch)).isChecked());
        ListView again = (ListView) window.top().findViewById(R.id.theme_list);
        assertEquals(View.VISIBLE, again.getChildAt(3).findViewById(R.id.color_check).getVisibility());
        assertEquals(View.INVISIBLE, again.getChildAt(0).findViewById(R.id.color_check).getVisibility());
    }

    @Test
    public void theBreathLightsColourRowOpensItsColoursAndShowsTheOneChosen() {
        CoverScreen window = openSettings();
        window.tap(R.id.notification_utility);
        ListView rows = (ListView) window.top().findViewById(R.id.list);
        // Row 0 shows the breath light's value, "Medium" by default, and clicking row 1 opens the
        // colour list on top, whose list has the same id.
        assertEquals("Medium", ((TextView) rows.getChildAt(0).findViewById(R.id.breath_value)).getText().toString());
        rows.getChildAt(1).performClick();
        CoverScreen.idle();
        // The list is looked up again because top() is now the colour list; its row 1 stores its
        // colour.
        tapRow((ListView) window.top().findViewById(R.id.list), 1);
        assertEquals(0xFFFF6600, SettingsStore.getBreathLightColor());

        window.tap(R.id.back_btn);
        // rows still refers to the breath-light list, which after back_btn shows the stored colour
        // as a ColorDrawable behind row 1.
        View swatch = rows.getChildAt(1).findViewById(R.id.breath_swatch);
        assertEquals(0xFFFF6600, ((ColorDrawable) swatch.getBackground()).getColor());
    }

    @Test
    public void theSettingsButtonsAndTheCoverLightsRow() {
        // the buttons open the views the code names for them
        CoverScreen window = openSettings();
        // The wifi button is expected to open the notification attention list, and the bluetooth
        // button the view closed by doohickey_done.
        window.tap(R.id.wifi);
        assertEquals("Notification attention",
                ((TextView) ((ListView) window.top().findViewById(R.id.lv_list)).getChildAt(0)).getText().toString());
        window.tap(R.id.btnBack);
        window.tap(R.id.bluetooth);
        window.tap(R.id.doohickey_done);
        window.tap(R.id.doohickey);
        // After each of those views is closed, only the root's single child remains.
        assertEquals(1, window.root.getChildCount());

        // a phone with Wi-Fi and Bluetooth and a cover seen by the proximity sensor has no cover light
        assertEquals(View.VISIBLE, openSettingsAgain(window).findViewById(R.id.layoutCoverTitles).getVisibility());
        window.back();
        PackageManager pm = VAppImpl.getInstance().getContext().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        // With both features declared, getCoverModel returns 2, and in that model the settings
        // view hides the cover titles.
        assertEquals(2, VAppImpl.getInstance().getCoverModel());
        assertEquals(View.GONE, openSettingsAgain(window).findViewById(R.id.layoutCoverTitles).getVisibility());
    }

    @Test
    public void aViewBuiltAgainOnTheSameFragmentHasItsRowsOnce() {
        LayoutInflater inflater = LayoutInflater.from(VAppImpl.getInstance().getContext());
        Fragment[] views = {new CoverLightFragment(), new BreathLightColorFragment(),
                new BreathLightFragment(), new NotificationAttentionFragment()};
        // Each fragment's list id and expected row count, in the same order as views.
        int[] lists = {R.id.theme_list, R.id.list, R.id.list, R.id.lv_list};
        int[] rows = {7, 7, 2, 3};
        for (int i = 0; i < views.length; i++) {
            views[i].onCreateView(inflater, null, null);
            views[i].onDestroyView();
            // Built, destroyed and built again on one instance, the list must hold its row count
            // once, not twice.
            View again = views[i].onCreateView(inflater, null, null);
            assertEquals(rows[i], ((ListView) again.findViewById(lists[i])).getAdapter().getCount());
        }
    }

    private static View openSettingsAgain(CoverScreen window) {
        // Taps settings in whichever view is on top and returns the view it opens.
        window.tap(R.id.settings);
        return window.top();
    }
}
