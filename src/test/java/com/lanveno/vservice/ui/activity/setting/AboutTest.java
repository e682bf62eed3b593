/*
 * Tests the about screen and the screens it opens against the server held by ServerRule, with the
 * app started as StoredSessionApp. The update screen asks the server for the latest version and
 * then does one of four things: shows the tips and a download button, says the app is up to date,
 * shows an error tip, or raises a dialog for a forced upgrade that back cannot close. The feedback
 * screen trims and checks its fields before posting. The WeChat row either gives a tip that WeChat
 * is missing or launches it with an overlay whose button copies an account text. Background
 * replies are awaited with ServerRule.await, and dialogs are read back through ShadowDialog.
 */
package com.lanveno.vservice.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.activity.setting.ServerRule;
import com.lanveno.vservice.download.UpdateNotice;
import com.lanveno.vservice.manager.LayoutManager;
import com.lanveno.vservice.ui.widget.GuideLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** B-J14: version B's about screen, its update check and feedback against the server stand-in, and the WeChat follow overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class AboutTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own rule; fields set
     * on rule.server before a screen is built decide its replies.
     */
    @Rule public ServerRule rule = new ServerRule();

    @Test
    public void aboutOpensTheUpdateCheckWhichShowsANewerVersionAndOpensItsDownload() throws Exception {
        // Version code 2 is newer than the app's version, so an update is offered; the HTML in the
        // tips is shown as plain text, here "Faster cover".
        rule.server.latestVersionCode = 2;
        rule.server.versionTips = "<b>Faster</b> cover";
        // Set here so the test can show that opening the download clears it.
        UpdateNotice.getInstance().setPendingUpdate();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Current version: 1.0", text(about, R.id.txt_app_version));

        // Opens the update screen from the about row, using the same intent the row starts.
        UpdateActivity a = open(about, R.id.btn_check_update, UpdateActivity.class);
        // The version check answers asynchronously, so the test polls until versionInfo is filled
        // in; the first request's cmd is then "cv".
        ServerRule.await(() -> a.versionInfo != null);
        assertEquals("cv", rule.server.requests().get(0).cmd);
        assertEquals("Faster cover", text(a, R.id.txt_update_info));
        assertEquals(View.GONE, a.loadingText.getVisibility());
        // After a normal update is shown, neither the loading fragment nor the default dialog
        // fragment is left.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("base_loading"));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("default_dlg_tag"));

        a.findViewById(R.id.btn_ok).performClick();
        assertDownloadOpened(a);
        assertFalse(UpdateNotice.getInstance().hasPendingUpdate());
    }

    @Test
    public void noNewerVersionShowsTheLatestVersionTextAndNoServerItsError() throws Exception {
        UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // With no newer version set on the server, the loading text becomes the up-to-date
        // message, the OK button stays gone and no version info is kept.
        ServerRule.await(() -> a.loadingText.getText().toString().equals(a.getString(R.string.is_last_version)));
        assertEquals(View.GONE, a.findViewById(R.id.btn_ok).getVisibility());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("base_loading"));
        assertNull(a.versionInfo);

        // With the server stopped the check fails; the failure is shown as a tip rather than a
        // dialog fragment.
        rule.server.stop();
        ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class).setup();
        UpdateActivity b = screen.get();
        ServerRule.await(() -> latestTip() != null);
        assertEquals("Could not reach the server", shownTip());
        assertNull(b.getSupportFragmentManager().findFragmentByTag("base_loading"));
        assertEquals(View.GONE, b.findViewById(R.id.btn_ok).getVisibility());
        screen.pause().stop().destroy(); // left with the tip showing: the tip goes with the screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aForcedUpgradeAsksWithOnlyOkWhichOpensTheDownload() throws Exception {
        rule.server.latestVersionCode = 2;
        rule.server.forceUpgrade = true;
        UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // A forced upgrade is asked through the default dialog fragment, not through the inline OK
        // button.
        ServerRule.await(() -> a.getSupportFragmentManager().findFragmentByTag("default_dlg_tag") != null);
        DialogFragment dlg = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("default_dlg_tag");
        assertEquals(a.getString(R.string.settings_upgrade_message2),
                ((TextView) dlg.getDialog().findViewById(R.id.dlg_message)).getText().toString());
        // Back leaves the forced-upgrade dialog showing; only its positive button leads on, to the
        // download.
        dlg.getDialog().onBackPressed();
        assertTrue(dlg.getDialog().isShowing());

        dlg.getDialog().findViewById(R.id.dlg_btn_positive).performClick();
        assertDownloadOpened(a);
        // The fragment is only gone after the main looper has run, so the looper is drained before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("default_dlg_tag"));
    }

    @Test
    public void feedbackIsRecordedByTheServerAndTheRowsDialAndWrite() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AdviceActivity a = open(about, R.id.btn_advice, AdviceActivity.class);
        // The spaces around the advice are gone by the time it reaches the server; the email
        // arrives as typed.
        send(a, "  The cover window flickers ", "me@mail.example");
        ServerRule.await(() -> latestTip() != null);
        assertEquals("The cover window flickers", rule.server.advices().get(0).advice);
        assertEquals("me@mail.example", rule.server.advices().get(0).email);
        assertEquals(a.getString(R.string.pref_submit_feedback_succ), shownTip());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("base_loading"));

        // The phone and email rows start dial and send-to intents with fixed addresses and do
        // nothing more themselves.
        a.findViewById(R.id.btn_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555 0100", dial.getDataString());
        a.findViewById(R.id.btn_email).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app.example", mail.getDataString());
    }

    @Test
    public void emptyFeedbackEmptyEmailOrABadEmailIsRefusedUnsent() throws Exception {
        AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // Each bad field is caught before any request: blank advice first, then a blank email,
        // then an address like "me@mail" that the screen rejects.
        send(a, "   ", "me@mail.example");
        assertEquals(a.getString(R.string.settings_tips_adivce_blank), shownTip());
        send(a, "Hello", "  ");
        assertEquals(a.getString(R.string.settings_tips_email_blank), shownTip());
        send(a, "Hello", "me@mail");
        assertEquals(a.getString(R.string.settings_tips_email_error), shownTip());
        // Gives any stray request time to reach the server before the empty request list is
        // checked.
        Thread.sleep(200);
        assertTrue(rule.server.requests().isEmpty());
    }

    @Test
    public void weChatOpensWithTheFollowOverlayWhoseButtonCopiesTheAccountAndCloses() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With WeChat not installed, the row only shows a tip and starts nothing.
        a.findViewById(R.id.btn_wechat).performClick();
        assertEquals(a.getString(R.string.settings_tips_no_we_chat), shownTip());
        assertNull(shadowOf(a).getNextStartedActivity());

        installWeChat();
        a.findViewById(R.id.btn_wechat).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
        // The launch carries FLAG_ACTIVITY_NEW_TASK, and the follow overlay is shown in
        // LayoutManager's container at the same time.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        GuideLayout layer = LayoutManager.getInstance().getContainer();
        assertEquals(View.VISIBLE, layer.getVisibility());

        // The overlay button copies the account text to the clipboard, shows a toast, and empties
        // and hides the container.
        layer.findViewById(R.id.btn_feedback_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(a.getString(R.string.settings_wechat_feedback),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.settings_tips_wechat_copied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, layer.getChildCount());
        assertEquals(View.GONE, layer.getVisibility());
        // LayoutManager is reached through getInstance, so it is released at the end to keep its
        // container from carrying into later tests.
        LayoutManager.getInstance().release();
    }

    private static void installWeChat() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A launcher activity with a MAIN/LAUNCHER filter lets the package manager resolve a
        // launch intent for the package, which is what the row needs to open it.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /** Taps the row and starts the screen it asks for, as Android would. */
    private static <T extends Activity> T open(Activity from, int rowId, Class<T> type) {
        from.findViewById(rowId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a new screen, so any extras the row put on it reach
        // that screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void send(AdviceActivity a, String advice, String email) {
        ((EditText) a.findViewById(R.id.txt_edit_suggestion)).setText(advice);
        ((EditText) a.findViewById(R.id.txt_edit_email)).setText(email);
        a.findViewById(R.id.tv_base_action_right).performClick();
    }

    private void assertDownloadOpened(Activity a) {
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(rule.server.downloadUrl, view.getDataString());
    }

    /** The tip the base activity shows last (its progress dialog). */
    private static String shownTip() {
        // Fails unless the latest dialog is still showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return latestTip();
    }

    /** The latest dialog's text when it is a tip (a lone text), else null (e.g. the loading). */
    private static String latestTip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looks at the first child of the content frame: a lone TextView counts as a tip, and
        // anything else, such as the loading view, gives null.
        View shown = dialog == null ? null : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shown instanceof TextView ? ((TextView) shown).getText().toString() : null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
