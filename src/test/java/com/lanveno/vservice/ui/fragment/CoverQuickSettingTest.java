/*
 * Checks that the cover's quick-settings page changes the phone's Wi-Fi, Bluetooth, auto-rotate
 * and brightness, reading each back through WifiManager, BluetoothAdapter and Settings.System.
 * Each test declares the device's Wi-Fi and Bluetooth features before CoverScreen.start, because
 * which toggles appear depends on them. It then turns the root pager to page 2 and taps the
 * toggles on top.
 */
package com.lanveno.vservice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B-J28: the cover's quick settings change the phone's Wi-Fi, Bluetooth, auto-rotate and brightness. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoverQuickSettingTest {

    private Context context;
    private ContentResolver settings;

    @Before
    public void setUp() {
        CoverScreen.reset();
        context = VAppImpl.getInstance().getContext();
        settings = context.getContentResolver();
        // Known starting values, brightness 100 and auto-rotate off, so the first rotate tap and
        // the seekbar check start from them.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    @Test
    public void aQuickSettingToggled() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Both radios start off so that each first tap can be seen turning one on.
        wifi.setWifiEnabled(false);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.disable();
        CoverScreen window = CoverScreen.start();
        window.page(2);

        // The first toggle is Wi-Fi, the second Bluetooth and the third auto-rotate, which writes
        // 1 to ACCELEROMETER_ROTATION.
        window.tap(R.id.firstToggle);
        assertTrue(wifi.isWifiEnabled());
        window.tap(R.id.secondToggle);
        assertTrue(bluetooth.isEnabled());
        window.tap(R.id.thirdToggle);
        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0));
        // A second tap on the same toggle turns Wi-Fi off again.
        window.tap(R.id.firstToggle);
        assertFalse(wifi.isWifiEnabled());

        window.tap(R.id.openPanel);
        // The seekbar with id sbVolume is the brightness control in this panel; its progress
        // starts at the 100 set in setUp.
        SeekBar brightness = (SeekBar) window.root.findViewById(R.id.sbVolume);
        assertEquals(100, brightness.getProgress());
        long now = SystemClock.uptimeMillis();
        // A DPAD_RIGHT press raises the bar by its key increment, and the cover must write that
        // progress to SCREEN_BRIGHTNESS and switch the brightness mode to manual.
        brightness.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        assertEquals(brightness.getProgress(), Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertTrue(brightness.getProgress() > 100);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void aDeviceWithoutWifiOrBluetoothShowsOnlyAutoRotate() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        CoverScreen window = CoverScreen.start();
        window.page(2);

        // With Bluetooth declared absent, neither the first nor the second toggle is in the view
        // tree, while auto-rotate still works.
        assertNull(window.root.findViewById(R.id.firstToggle));
        assertNull(window.root.findViewById(R.id.secondToggle));
        window.tap(R.id.thirdToggle);
        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0));
    }
}
