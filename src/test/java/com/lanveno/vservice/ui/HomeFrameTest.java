/*
 * Tests MainFrameActivity for the activated app. startHome opens it on the switcher page. The back
 * icon opens the sliding menu; a first back closes the menu and a second finishes the screen. A
 * login result (request 101) refreshes the menu's user name only when it is RESULT_OK. The upgrade
 * prompt "tag_upgrade_apk" appears once a day on resume while UpdateNotice has a pending update,
 * and its positive button opens UpdateActivity.
 */
package com.lanveno.vservice.ui;

import static com.lanveno.vservice.ui.Screens.back;
import static com.lanveno.vservice.ui.Screens.settle;
import static com.lanveno.vservice.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.UserInfo;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.activity.setting.UpdateActivity;
import com.lanveno.vservice.download.UpdateNotice;
import com.lanveno.vservice.slidingmenu.SlidingMenu;
import com.lanveno.vservice.ui.activity.MainFrameActivity;
import com.lanveno.vservice.ui.fragment.ScreenSwitchFragment;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class HomeFrameTest {

    @After
    public void noPendingUpdate() {
        // UpdateNotice is a shared singleton, so a pending update set in one test would otherwise
        // prompt in the next.
        UpdateNotice.getInstance().reset();
    }

    @Test
    public void homeShowsTheSwitcherPageAndTheBackIconOpensTheMenu() throws Exception {
        // A plain activity acts as the caller, so the intent that startHome starts can be read
        // from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VAppImpl.getInstance().startHome(from);
        Intent start = shadowOf(from).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), start.getComponent().getClassName());

        MainFrameActivity home = Robolectric.buildActivity(MainFrameActivity.class, start).setup().get();
        settle();
        assertEquals("Lock screen", text(home, R.id.tv_base_sub_title));
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof ScreenSwitchFragment);
        assertTrue(home.findViewById(R.id.switch_status_layout).isShown());
        // The sliding menu wraps the layout as the first child of the content view.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);

        home.findViewById(R.id.img_base_back).performClick();
        settle();
        assertTrue(menu.isMenuShowing() && home.findViewById(R.id.check_update).isShown());
        assertEquals("Log in", text(home, R.id.user_name));
        // The first back only closes the open menu; the screen finishes on the second back.
        back(home);
        assertFalse(menu.isMenuShowing());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLoginResultRefreshesTheMenuProfileOnlyWhenItSucceeded() throws Exception {
        MainFrameActivity home = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        home.findViewById(R.id.goto_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, login.requestCode);
        // Stores a signed-in user before the result arrives; the screen reads it only when the
        // result is OK.
        UserInfo user = VAppImpl.getInstance().getSession().getUserInfo();
        user.userType = 1; // as a sign-in stores the user
        user.userName = "Ann";
        user.userFaceUrl = "";
        user.save();

        // The user is already saved, yet a cancelled result leaves the menu showing "Log in".
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Log in", text(home, R.id.user_name));
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("Ann", text(home, R.id.user_name));
    }

    @Test
    public void theUpgradePromptShowsOnceADayAndLeadsToTheUpdateScreen() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        // Backing up one minute from midnight gives 23:59 the day before, so the last prompt
        // counts as a different day.
        yesterday.add(Calendar.MINUTE, -1); // 23:59 the day before
        SettingsStore.setUpgradeNotifyTime(yesterday.getTimeInMillis());

        ActivityController<MainFrameActivity> started = Robolectric.buildActivity(MainFrameActivity.class).setup();
        MainFrameActivity home = started.get();
        settle();
        // An old notify time alone does not prompt; an update must also be pending.
        assertNull(prompt(home)); // nothing pending: no prompt

        UpdateNotice.getInstance().setPendingUpdate();
        // Pausing and resuming makes the screen check for the prompt again.
        started.pause().resume();
        settle();
        DialogFragment dialog = prompt(home);
        assertTrue(dialog.getDialog().isShowing());
        // Showing the prompt moves the stored notify time up to now.
        assertTrue(SettingsStore.getUpgradeNotifyTime() > yesterday.getTimeInMillis());

        UpdateNotice.getInstance().setPendingUpdate(); // reported again the same day
        started.pause().resume();
        settle();
        // The same fragment is still there and no second one was added, because a prompt was
        // already shown today.
        assertTrue(prompt(home) == dialog);

        dialog.getDialog().findViewById(R.id.dlg_btn_positive).performClick();
        settle();
        // The positive button removes the prompt and starts the update screen.
        assertNull(prompt(home));
        assertEquals(UpdateActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static DialogFragment prompt(MainFrameActivity home) {
        // Returns null when no prompt has been added.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("tag_upgrade_apk");
    }
}
