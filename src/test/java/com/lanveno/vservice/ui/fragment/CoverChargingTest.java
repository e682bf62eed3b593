package com.lanveno.vservice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.lanveno.common.util.TimeUtil;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.BatteryStateManager;
import com.lanveno.vservice.model.BatteryInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** B-J19/B-J26: the battery feed and the cover's charging view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoverChargingTest {

    private Context context;

    @Before
    public void setUp() {
        CoverScreen.reset();
        // the bolt's animation runs as long as the view is open: frames come as the clock moves
        ShadowChoreographer.setPaused(true);
        context = VAppImpl.getInstance().getContext();
        // the phone on its battery, as the system told last
        battery(0, 50, 100);
    }

    /** The system's battery broadcast, as it keeps it (sticky). */
    private void battery(int plugged, int level, int scale) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        context.sendStickyBroadcast(intent);
        CoverScreen.idle();
    }

    private void remaining(long millis) {
        shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).setChargeTimeRemaining(millis);
    }

    @Test
    public void aChargerPluggedAtTwoLevels() {
        CoverScreen window = CoverScreen.start();
        remaining(95 * 60000L);
        battery(BatteryManager.BATTERY_PLUGGED_AC, 40, 100);
        assertEquals("40", text(window.top(), R.id.charging_power_text));
        assertEquals("95", text(window.top(), R.id.charging_minute_text));
        assertEquals(TimeUtil.formatTime(95 * 60000L, true).replaceFirst("^0", ""),
                text(window.top(), R.id.charging_time_2));

        remaining(30 * 60000L);
        battery(BatteryManager.BATTERY_PLUGGED_AC, 70, 100);
        assertEquals("70", text(window.top(), R.id.charging_power_text));
        assertEquals("30", text(window.top(), R.id.charging_minute_text));

        // full with the view open: the full battery's layout, as when opened full
        battery(BatteryManager.BATTERY_PLUGGED_AC, 100, 100);
        assertEquals(View.VISIBLE, window.top().findViewById(R.id.charging_layout_full).getVisibility());
        assertFalse(window.top().findViewById(R.id.charging_layout_not_full).isShown());

        window.tap(R.id.close_button);
        assertEquals(1, window.root.getChildCount());
    }

    @Test
    public void theBatterysRules() {
        CoverScreen window = CoverScreen.start();
        // the scale is the broadcast's EXTRA_SCALE, the health its EXTRA_HEALTH
        remaining(20000);
        battery(BatteryManager.BATTERY_PLUGGED_USB, 100, 200);
        BatteryInfo info = BatteryStateManager.getInstance().getBatteryInfo();
        assertEquals(200, info.scale);
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, info.health);
        assertEquals("50", text(window.top(), R.id.charging_power_text));
        // under a minute left reads one minute
        assertEquals("01", text(window.top(), R.id.charging_minute_text));

        // pulled out: the charging view closes; plugged in again full: the full battery's word
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        CoverScreen.idle();
        assertEquals(0, info.plugged);
        assertEquals(1, window.root.getChildCount());
        battery(BatteryManager.BATTERY_PLUGGED_AC, 200, 200);
        assertEquals(View.VISIBLE, window.top().findViewById(R.id.charging_layout_full).getVisibility());
        assertFalse(window.top().findViewById(R.id.charging_layout_not_full).isShown());

        // a charger still in (a new level) opens no second view; no estimate leaves the texts
        remaining(-1);
        battery(BatteryManager.BATTERY_PLUGGED_AC, 150, 200);
        assertEquals(2, window.root.getChildCount());
        assertEquals("", text(window.top(), R.id.charging_minute_text));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
