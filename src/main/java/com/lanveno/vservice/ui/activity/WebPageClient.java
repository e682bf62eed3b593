package com.lanveno.vservice.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveno.vservice.utils.LogUtil2;

/**
 * Brings the back and forward buttons in step with the history each time a page finishes.
 */
final class WebPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A page can finish after the activity has started finishing and dropped its WebView.
        if (!activity.isFinishing() && activity.webView != null) {
            activity.updateNavButtons();
        } else {
            LogUtil2.warn(WebViewActivity.TAG, "page finished after the activity was closed");
        }
    }
}
