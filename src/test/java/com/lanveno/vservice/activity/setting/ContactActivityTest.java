/*
 * Checks the contact screen against the local VendorServer that ServerRule starts. Feedback is
 * trimmed and sent, and replies come back as toasts. Bad input is refused before any request goes
 * out, and the phone and email rows start dial and mail intents. The send helper fills both fields
 * and presses the title's right button, the same path a user takes.
 */
package com.lanveno.vservice.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ContactActivityTest {
    @Rule public ServerRule rule = new ServerRule();

    @Test
    public void feedbackReachesTheServerAndTheResultShows() throws Exception {
        ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The feedback has spaces at both ends, and the server must receive it trimmed.
        send(a, "  The cover window flickers ", "me@mail.example");
        // The reply is handled off the main thread, so await idles the looper until a toast
        // exists.
        ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.pref_submit_feedback_succ), ShadowToast.getTextOfLatestToast().toString());
        assertEquals("The cover window flickers", rule.server.advices().get(0).advice);
        assertEquals("me@mail.example", rule.server.advices().get(0).email);
    }

    @Test
    public void phoneAndEmailRowsDialAndWrite() {
        ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        a.findViewById(R.id.contact_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555 0100", dial.getDataString());
        a.findViewById(R.id.contact_email).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app.example", mail.getDataString());
    }

    @Test
    public void emptyFeedbackOrBadEmailIsRefusedLocally() throws Exception {
        ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Each call checks one rule in turn: whitespace-only feedback, then an empty email, then
        // an email with no dot after the at sign.
        send(a, "   ", "me@mail.example");
        assertEquals(a.getString(R.string.pref_feedback_empty), ShadowToast.getTextOfLatestToast().toString());
        send(a, "Hello", "");
        assertEquals(a.getString(R.string.pref_email_empty), ShadowToast.getTextOfLatestToast().toString());
        send(a, "Hello", "me@mail");
        assertEquals(a.getString(R.string.pref_email_not_correct), ShadowToast.getTextOfLatestToast().toString());
        // The short pause gives any request that went out time to reach the server before the
        // empty request log is checked.
        Thread.sleep(200);
        assertTrue(rule.server.requests().isEmpty());
    }

    private static void send(ContactActivity a, String feedback, String email) {
        ((EditText) a.findViewById(R.id.pref_user_feedback_text_id)).setText(feedback);
        ((EditText) a.findViewById(R.id.pref_user_feedback_email)).setText(email);
        a.findViewById(R.id.title_btn_right).performClick();
    }
}
