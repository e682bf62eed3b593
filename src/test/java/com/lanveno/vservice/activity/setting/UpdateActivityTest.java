/*
 * Runs the update screen against a local VendorServer. Each test sets the server's latest version,
 * tips and force flag before the screen starts, since the version check goes out during setup.
 * Replies arrive off the main thread, so each test waits with ServerRule.await on a visible
 * effect: the parsed reply, the dialog or a toast. A newer version offers the download either from
 * the screen or from a forced dialog, while an equal version or an unreachable server only shows a
 * toast.
 */
package com.lanveno.vservice.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.widget.AlertDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class UpdateActivityTest {
    @Rule public ServerRule rule = new ServerRule();

    @Test
    public void newerVersionShowsTipsAndTheButtonOpensTheDownload() throws Exception {
        rule.server.latestVersionCode = 2;
        rule.server.versionTips = "<b>Faster</b> cover";
        UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        ServerRule.await(() -> a.checkVersionRsp != null);
        // The tips arrive as HTML, and the bold tags are rendered away, leaving plain text.
        assertEquals("Faster cover", a.updateTipsView.getText().toString());
        assertEquals(a.getString(R.string.update_download), a.updateStateView.getText().toString());
        // Without the force flag, no dialog is shown under the default tag.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("default_dlg_tag"));

        a.updateStateView.performClick();
        assertDownloadOpened(a);
    }

    @Test
    public void forcedUpgradeDialogButtonOpensTheDownload() throws Exception {
        rule.server.latestVersionCode = 2;
        rule.server.forceUpgrade = true;
        UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        ServerRule.await(() -> a.getSupportFragmentManager().findFragmentByTag("default_dlg_tag") != null);
        DialogFragment dlg = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("default_dlg_tag");
        assertEquals(a.getString(R.string.force_upgrade_tips), text(dlg, R.id.dlg_message));
        // Back is ignored while the upgrade is forced, so the dialog stays up.
        dlg.getDialog().onBackPressed();
        assertTrue(dlg.getDialog().isShowing());

        dlg.getDialog().findViewById(R.id.dlg_btn_positive).performClick();
        assertDownloadOpened(a);
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // The server keeps its default latest version here, which the test treats as the app's own
        // version.
        ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.is_last_version), ShadowToast.getTextOfLatestToast().toString());
        // The first request carries the command cv, and no reply object is kept.
        assertEquals("cv", rule.server.requests().get(0).cmd);
        assertNull(a.checkVersionRsp);
    }

    @Test
    public void unreachableServerShowsTheErrorAndHidesTheLoading() throws Exception {
        // Stopping the server before the screen starts makes the check fail to connect. The
        // loading fragment must be gone by the time the error toast appears.
        rule.server.stop();
        UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not reach the server", ShadowToast.getTextOfLatestToast().toString());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("base_loading"));
        assertNull(a.checkVersionRsp);
    }

    @Test
    public void anAlertWithoutABuilderShowsWithItsDefaults() throws Exception {
        UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // A null builder is accepted, and the dialog still shows with its defaults.
        AlertDialogFragment.newInstance(null).show(a.getSupportFragmentManager(), "plain_dlg");
        a.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dlg = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("plain_dlg");
        assertTrue(dlg.getDialog().isShowing());
    }

    private void assertDownloadOpened(UpdateActivity a) {
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The VIEW intent carries the server's download URL unchanged.
        assertEquals(rule.server.downloadUrl, view.getDataString());
    }

    private static String text(DialogFragment dlg, int id) {
        return ((android.widget.TextView) dlg.getDialog().findViewById(id)).getText().toString();
    }
}
