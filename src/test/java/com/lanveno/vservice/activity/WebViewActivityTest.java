/*
 * Drives the web screen through Robolectric. Each test starts it with uri, title and from extras,
 * then checks what it loads, how its back and forward buttons follow the WebView history, where a
 * download is saved, and that it closes when there is no uri. ShadowWebView records loads and
 * history instead of rendering pages, so the tests feed history entries and client callbacks in by
 * hand.
 */
package com.lanveno.vservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class WebViewActivityTest {
    static final String URI = "http://www.app.example/mobile/doorkey";

    @Test
    public void loadsTheUriUnderItsTitle() {
        WebViewActivity a = start(1);
        assertEquals(URI, shadowOf(a.webView).getLastLoadedUrl());
        assertEquals("Door key", a.titleText.getText().toString());
        // Only the suffix is checked, so the platform's default agent text in front of it may
        // vary.
        assertTrue(a.webView.getSettings().getUserAgentString().endsWith(" vkei/1.0"));

        a.rightButtonText.performClick();
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(NewFeaturesActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("intent_key_show_in_setting", false));
    }

    @Test
    public void aFollowedLinkEnablesBackAndTheButtonStepsBack() {
        WebViewActivity a = start(0);
        ShadowWebView web = shadowOf(a.webView);
        // Two history entries plus the successful-load callbacks give the screen a page it can
        // step back from. The load then runs on the main looper before the button state is read.
        web.pushEntryToHistory(URI);
        web.pushEntryToHistory(URI + "/page2");
        web.performSuccessfulPageLoadClientCallbacks();
        a.webView.loadUrl(URI + "/page2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.web_backward).isClickable());

        a.findViewById(R.id.web_backward).performClick();
        // After one goBack the shadow history sits on the first entry, so back turns off and
        // forward turns on.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.findViewById(R.id.web_backward).isClickable());
        assertTrue(a.findViewById(R.id.web_forward).isClickable());
    }

    @Test
    public void aDownloadIsSavedUnderItsOwnNameInDownloads() {
        WebViewActivity a = start(0);
        // The public Downloads directory is created first so that the destination the screen
        // builds already exists.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // The last path part is percent-encoded, and %2F decodes to a slash. The expected name
        // report.pdf shows that the screen keeps only what follows that slash.
        shadowOf(a.webView).getDownloadListener().onDownloadStart(URI + "/files/2024%2Freport.pdf",
                "", "", "application/pdf", 1);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.fromFile(new File(downloads, "report.pdf")),
                shadowOf(shadowOf(dm).getRequest(0)).getDestination());
    }

    @Test
    public void withoutAUriTheScreenCloses() {
        // Only create is run: with no uri extra, the screen must already be finishing before start
        // or resume.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).create().get().isFinishing());
    }

    private static WebViewActivity start(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("uri", URI).putExtra("title", "Door key").putExtra("from", from);
        // setup runs create, start, resume and visible, so the views and the first load are in
        // place when it returns.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
