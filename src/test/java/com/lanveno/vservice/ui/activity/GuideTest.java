/*
 * Tests the first-run guide. The app decides whether to start a guide and which one from the phone
 * model, the screen size and a hall-switch flag. Each guide page has a clickable view tagged with
 * its index. Walking the pages starts the monitor, turns the screen switcher on and ends at home.
 * Device and monitor state live in static fields of DeviceModel and MonitorManager, so the test
 * resets them through reflection before each run.
 */
package com.lanveno.vservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.LayoutManager;
import com.lanveno.vservice.monitor.MonitorManager;
import com.lanveno.vservice.ui.widget.GuideLayout;
import com.lanveno.vservice.ui.widget.GuideView;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GuideTest {

    private ServiceContext app;
    private Activity splash;

    @Before
    public void setUp() throws Exception {
        app = VAppImpl.getInstance();
        splash = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the static instance keeps a monitor started by an earlier test from being seen,
        // so isStarted reflects only this test's clicks.
        Field monitor = MonitorManager.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        monitor.set(null, null);
    }

    @Test
    public void aGuideWalkedToItsEndLandsHomeAndIsNotStartedAgain() {
        device("SM-G9009", false);
        // Starting with the switcher off lets the later check show that the page-1 click turned it
        // on.
        SettingsStore.setScreenSwitcher(false);
        assertTrue(app.shouldStartGuide());
        BaseGuideActivity guide = startGuide();
        assertEquals(OneHandGuideActivity.class, guide.getClass());
        assertEquals(3, guide.pager.getAdapter().getCount());

        go(guide, 0);
        assertTrue(MonitorManager.getInstance().isStarted());
        // After the page-0 click, the pager moves on by itself. A second of looper time lets it
        // reach page 1, and that page's dot becomes the current one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, guide.pager.getCurrentItem());
        ImageView dot = (ImageView) ((ViewGroup) guide.findViewById(R.id.nav_bar)).getChildAt(1);
        assertEquals(R.drawable.guide_dot_current, shadowOf(dot.getDrawable()).getCreatedFromResId());

        go(guide, 1);
        assertTrue(SettingsStore.isScreenSwitcher());
        // The last page is reached by setting the pager directly; then its view is clicked.
        guide.pager.setCurrentItem(2);
        go(guide, 2);

        // Calling startHome on the separate splash activity gives the expected home component to
        // compare with what the guide started.
        app.startHome(splash);
        assertEquals(shadowOf(splash).getNextStartedActivity().getComponent(),
                shadowOf(guide).getNextStartedActivity().getComponent());
        assertTrue(guide.isFinishing());
        // Finishing the walk is recorded, so shouldStartGuide now returns false.
        assertFalse(app.shouldStartGuide());
    }

    @Test
    public void eachKindOfDeviceGetsItsGuideAndPages() {
        // Each result is the guide's class name and page count. A model string matching none of
        // the listed kinds gets the clock guide with one page. The hall flag adds a second page,
        // and the large-screen qualifier changes the one-hand guide's count from 3 to 4.
        assertEquals("OneHandGuideActivity 3", guideFor("SM-G9009", false));
        assertEquals("OneHandGuideActivity 3", guideFor("Lenovo A360t", false));
        assertEquals("ClockGuideActivity 1", guideFor("robolectric", false));
        assertEquals("ClockGuideActivity 2", guideFor("vivo X5", true));
        RuntimeEnvironment.setQualifiers("+large");
        assertEquals("OneHandGuideActivity 4", guideFor("SM-N9006", false));
    }

    @Test
    public void theClockGuideShowsItsHintOverTheScreenUntilItComesBack() {
        device("vivo X5", true);
        ActivityController<ClockGuideActivity> controller = Robolectric.buildActivity(ClockGuideActivity.class).setup();
        ClockGuideActivity guide = controller.get();
        // The hint is drawn into the LayoutManager's container, an overlay separate from the
        // activity's own views.
        GuideLayout layer = LayoutManager.getInstance().getContainer();

        // Two rounds show that the hint can be shown again after leaving and returning has removed
        // it.
        for (int i = 0; i < 2; i++) {
            go(guide, 0);
            assertEquals(View.VISIBLE, layer.getVisibility());
            assertTrue(layer.getChildAt(0) instanceof GuideView);
            controller.pause().resume();
            assertEquals(View.GONE, layer.getVisibility());
            assertEquals(0, layer.getChildCount());
        }
        // Runs the rest of the lifecycle so the guide is torn down.
        controller.pause().stop().destroy();
    }

    @Test
    public void fromSettingsTheGuideOnlyClosesAndTheGateStaysOpen() {
        device("robolectric", false);
        ClockGuideActivity firstRun = Robolectric.buildActivity(ClockGuideActivity.class).setup().get();
        // On a first run, back does not close the guide.
        firstRun.onBackPressed();
        assertFalse(firstRun.isFinishing());

        // This extra marks a launch from settings. Clicking page 0 then finishes the guide without
        // starting home, and the guide is not marked done.
        Intent fromSettings = new Intent(splash, ClockGuideActivity.class).putExtra("intent_key_show_in_setting", true);
        ClockGuideActivity guide = Robolectric.buildActivity(ClockGuideActivity.class, fromSettings).setup().get();
        go(guide, 0);
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(app.shouldStartGuide());
    }

    private BaseGuideActivity startGuide() {
        app.startGuide(splash);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends BaseGuideActivity> type = (Class<? extends BaseGuideActivity>) classOf(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String guideFor(String model, boolean hall) {
        device(model, hall);
        BaseGuideActivity guide = startGuide();
        return guide.getClass().getSimpleName() + " " + guide.pager.getAdapter().getCount();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void go(BaseGuideActivity guide, int page) {
        // Each page's clickable view is found by its Integer tag, which equals the page index.
        guide.pager.findViewWithTag(page).performClick();
    }

    /** The phone's model, and (as DeviceModel probes on vivo phones) whether it has a hall switch. */
    private static void device(String model, boolean hall) {
        // ShadowBuild.setModel changes Build.MODEL for this test.
        ShadowBuild.setModel(model);
        try {
            // Clearing initialized and calling isSmModel makes DeviceModel probe again with the
            // new model. The hall flag is written after the probe, so the probe cannot overwrite
            // it.
            Field initialized = DeviceModel.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.setBoolean(null, false);
            DeviceModel.isSmModel();
            Field hallSensor = DeviceModel.class.getDeclaredField("hasHallSensor");
            hallSensor.setAccessible(true);
            hallSensor.setBoolean(null, hall);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
