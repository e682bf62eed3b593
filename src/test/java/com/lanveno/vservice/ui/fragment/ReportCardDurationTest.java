/*
 * Checks ScreenSwitchFragment.formatDuration, taken from the first fragment of a started
 * MainFrameActivity, against six second counts.
 */
package com.lanveno.vservice.ui.fragment;

import static org.junit.Assert.assertEquals;

import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.ui.activity.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ReportCardDurationTest {

    @Test
    public void aDurationShowsItsTwoLargestUnitsAndDropsMinutesBesideDays() {
        MainFrameActivity home = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ScreenSwitchFragment page = (ScreenSwitchFragment) home.getSupportFragmentManager().getFragments().get(0);
        // 93784 is 86400 + 7200 + 184, so one day and two hours show as "1 d 2 h". 86400 + 59
        // shows only "1 d", with no zero hours. 3700 is 1 h 1 min 40 s and shows as "1 h 1 min".
        // 119 drops its 59 seconds beside the minute.
        long[] seconds = {93784, 86400 + 59, 3700, 3600, 119, 59};
        String[] shown = {"1 d 2 h", "1 d", "1 h 1 min", "1 h", "1 min", "59 s"};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(shown[i], page.formatDuration(home, seconds[i]));
        }
    }
}
