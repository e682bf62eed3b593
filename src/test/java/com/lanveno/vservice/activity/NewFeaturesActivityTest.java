/*
 * Drives the feature guide under Robolectric with a stored session and checks its two pages. One
 * test turns the screen-switcher setting off, clicks the first page's button, and expects the
 * setting to be on. After 1.5 s of main-looper time it expects the pager and the dot bar to be on
 * the second page, whose button starts the home activity and finishes. The other test checks that
 * back is ignored on a plain launch and that, with the settings extra, the last page's button only
 * closes.
 */
package com.lanveno.vservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class NewFeaturesActivityTest {

    @Test
    public void enableThenTheLastPageGoesHome() {
        // Starting from false means the assertion after the click can only pass if the click
        // turned the setting on.
        SettingsStore.setScreenSwitcher(false);
        NewFeaturesActivity a = Robolectric.buildActivity(NewFeaturesActivity.class).setup().get();
        assertEquals(2, a.viewPager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.dot_style_nav_bar)).getChildCount());

        button(a, 0).performClick();
        assertTrue(SettingsStore.isScreenSwitcher());
        // Advances the main looper's clock by 1500 ms so work the click scheduled for later runs
        // before the current page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, a.viewPager.getCurrentItem());
        ImageView dot = (ImageView) ((ViewGroup) a.findViewById(R.id.dot_style_nav_bar)).getChildAt(1);
        // getCreatedFromResId gives the drawable resource the dot was loaded from, so this proves
        // the second dot, index 1, is the one marked current.
        assertEquals(R.drawable.guide_dot_current, shadowOf(dot.getDrawable()).getCreatedFromResId());

        button(a, 1).performClick();
        assertEquals(MainFrameActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlyWhenOpenedFromSettingsBackLeavesAndTheLastPageJustCloses() {
        NewFeaturesActivity first = Robolectric.buildActivity(NewFeaturesActivity.class).setup().get();
        first.onBackPressed();
        // Without the settings extra a back press leaves the guide open.
        assertFalse(first.isFinishing());

        Intent fromSettings = new Intent(first, NewFeaturesActivity.class)
                .putExtra("intent_key_show_in_setting", true);
        NewFeaturesActivity a = Robolectric.buildActivity(NewFeaturesActivity.class, fromSettings).setup().get();
        button(a, 1).performClick();
        assertTrue(a.isFinishing());
        // A null next intent means nothing was started: opened from settings, the last button
        // closes without going home.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * findViewWithTag compares with equals, so the int page autoboxes to an Integer and matches
     * only a view tagged with an Integer of the same value.
     */
    private static View button(NewFeaturesActivity a, int page) {
        return a.viewPager.findViewWithTag(page);
    }
}
