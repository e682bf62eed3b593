/*
 * Checks the web page screen opened with a uri extra. It loads that uri, shows the title extra,
 * and wires its back, forward and refresh buttons to the WebView, whose calls ShadowWebView
 * counts. With from set to 1, a right-hand "Set up" action opens the same screen as
 * VAppImpl.startGuide. Without the uri the screen finishes during create, and without a title it
 * shows "Web page" and hides the right action.
 */
package com.lanveno.vservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    static final String URI = "http://www.app.example/mobile/doorkey";

    @Test
    public void loadsTheUriStepsBackAndForwardRefreshesAndOpensTheGuide() {
        WebViewActivity a = start(new Intent().putExtra("title", "Door key").putExtra("from", 1));
        ShadowWebView web = shadowOf(a.webView);
        assertEquals(URI, web.getLastLoadedUrl());
        assertEquals("Door key", ((TextView) a.findViewById(R.id.tv_base_sub_title)).getText().toString());
        // Back stays unclickable until the WebView has history to go back to.
        assertFalse(a.findViewById(R.id.iv_back).isClickable());

        // Two history entries and a successful page-load callback give the WebView something to go
        // back to; the looper is then drained before the back button is checked.
        web.pushEntryToHistory(URI);
        web.pushEntryToHistory(URI + "/page2");
        web.performSuccessfulPageLoadClientCallbacks();
        a.webView.loadUrl(URI + "/page2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.iv_back).isClickable());
        a.findViewById(R.id.iv_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        // After one step back, the back button is off again.
        assertFalse(a.findViewById(R.id.iv_back).isClickable());
        a.findViewById(R.id.iv_forward).performClick();
        assertEquals(1, web.getGoForwardInvocations());
        a.findViewById(R.id.btn_web_refresh).performClick();
        assertEquals(1, web.getReloadInvocations());

        TextView right = (TextView) a.findViewById(R.id.tv_base_action_right);
        assertEquals("Set up", right.getText().toString());
        right.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        // The expected guide screen comes from startGuide on the same activity and is compared by
        // component, so no guide class is named here.
        VAppImpl.getInstance().startGuide(a);
        assertEquals(shadowOf(a).getNextStartedActivity().getComponent(), started.getComponent());
    }

    @Test
    public void withoutAUriItClosesAndOtherwiseFillsInTheTitleAndNoRightButton() {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // Only create is run: without the uri the screen finishes there, and a screen built the
        // same way can be destroyed right after create.
        WebViewActivity closed = Robolectric.buildActivity(WebViewActivity.class, none).create().get();
        assertTrue(closed.isFinishing());
        Robolectric.buildActivity(WebViewActivity.class, none).create().destroy();

        WebViewActivity a = start(new Intent());
        assertEquals("Web page", ((TextView) a.findViewById(R.id.tv_base_sub_title)).getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_base_action_right).getVisibility());
    }

    /**
     * The fixed URI is added after the given extras, so every screen started through this helper
     * has a uri.
     */
    private static WebViewActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtras(extras).putExtra("uri", URI);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
