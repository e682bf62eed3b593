/*
 * Tests the Air account bridge screens. A button click starts a request through AirAccount, and
 * the test then plays back the reply by calling onActivityResult with AirAccount.REQUEST_CODE.
 * Outcomes are read from the latest dialog's message, whether the activity is finishing, its
 * result code, and the session's user. A success reply carries uid and name extras. A non-empty
 * error extra is shown as given; an empty one makes the screen show its own message.
 */
package com.lanveno.vservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.air.account.AirAccount;
import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.UserInfo;
import com.lanveno.vservice.VAppImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class AirLoginTest {

    @Test
    public void signInReturnsOkWithTheUserAndCancelReturnsCanceled() {
        LoginBridgeActivity login = Robolectric.buildActivity(LoginBridgeActivity.class).setup().get();
        login.findViewById(R.id.vsv_air_login).performClick();
        // The reply's uid "a-7" and name "Ann" are stored with user type 3, so joined together
        // they read "3 a-7 Ann".
        answer(login, Activity.RESULT_OK, new Intent().putExtra("uid", "a-7").putExtra("name", "Ann"));
        assertEquals("Connected to your Air account", shownText());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserInfo user = VAppImpl.getInstance().getSession().getUserInfo();
        assertEquals("3 a-7 Ann", user.userType + " " + user.userId + " " + user.userName);

        login = Robolectric.buildActivity(LoginBridgeActivity.class).setup().get();
        login.findViewById(R.id.vsv_air_register_account).performClick();
        // lastAction records which account action the register click asked for.
        assertEquals(AirAccount.REGISTER, AirAccount.lastAction);
        answer(login, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    @Test
    public void errorsShowTheServiceMessageOrTheScreensOwnAndKeepTheScreen() {
        LoginBridgeActivity login = Robolectric.buildActivity(LoginBridgeActivity.class).setup().get();
        login.findViewById(R.id.vsv_air_forget_pwd).performClick();
        assertEquals(AirAccount.RESET_PASSWORD, AirAccount.lastAction);
        answer(login, Activity.RESULT_OK, new Intent().putExtra("error", "No such account"));
        assertEquals("No such account", shownText());
        login.findViewById(R.id.vsv_air_login).performClick();
        // An empty error string counts as no message. Neither error reply finishes the screen.
        answer(login, Activity.RESULT_CANCELED, new Intent().putExtra("error", ""));
        assertEquals("Could not connect to your Air account", shownText());
        assertFalse(login.isFinishing());

        VerifySuccActivity verify = Robolectric.buildActivity(VerifySuccActivity.class).setup().get();
        verify.findViewById(R.id.iv_verify_send).performClick();
        answer(verify, Activity.RESULT_OK, new Intent().putExtra("error", ""));
        // For an empty error, the verify screen's fallback message carries code 31000.
        assertEquals("Something went wrong (error 31000)", shownText());
        verify.findViewById(R.id.iv_verify_share).performClick();
        // A canceled share with no data leaves the screen open.
        answer(verify, Activity.RESULT_CANCELED, null);
        assertFalse(verify.isFinishing());
    }

    @Test
    public void verifySuccessGoesHomeByTheButtonAndAfterAShare() {
        VerifySuccActivity verify = Robolectric.buildActivity(VerifySuccActivity.class).setup().get();
        verify.findViewById(R.id.btn_home).performClick();
        assertTrue(verify.isFinishing());
        assertGoneHome(verify);

        verify = Robolectric.buildActivity(VerifySuccActivity.class).setup().get();
        verify.findViewById(R.id.iv_verify_share).performClick();
        // An OK reply with an empty intent counts as a completed share.
        answer(verify, Activity.RESULT_OK, new Intent());
        assertEquals("Shared. Congratulations, you are all set!", shownText());
        assertTrue(verify.isFinishing());
        assertGoneHome(verify);
    }

    private static void answer(Activity activity, int resultCode, Intent data) {
        // Calls onActivityResult directly with the request code the screens use, so no account app
        // has to run.
        shadowOf(activity).callOnActivityResult(AirAccount.REQUEST_CODE, resultCode, data);
    }

    private static String shownText() {
        // getLatestDialog is the most recently created dialog, so each call reads the dialog from
        // the step just before it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        // The message view is the first child of the dialog's content view.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    /** The screen started what the app's startHome starts. */
    private static void assertGoneHome(Activity activity) {
        // Pops the intent the screen started, then calls startHome into the same shadow and
        // compares the two components. The home target is never named here, so this keeps matching
        // whatever startHome picks.
        Intent started = shadowOf(activity).getNextStartedActivity();
        VAppImpl.getInstance().startHome(activity);
        assertEquals(shadowOf(activity).getNextStartedActivity().getComponent(), started.getComponent());
    }
}
