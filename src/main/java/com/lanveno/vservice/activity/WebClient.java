/*
 * WebViewClient for WebViewActivity that logs each URL and returns false so the WebView loads it
 * itself. After a page finishes, it asks the activity to post its title layout, or logs instead if
 * the activity is finishing or its webView is null.
 */
package com.lanveno.vservice.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveno.vservice.utils.LogUtil2;

final class WebClient extends WebViewClient {
    final WebViewActivity activity;

    WebClient(WebViewActivity activity) {
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil2.debug(WebViewActivity.TAG, "shouldOverrideUrlLoading:" + url);
        return false;
    }

    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if ((!this.activity.isFinishing()) && (this.activity.webView != null)) {
            this.activity.postTitleLayout();
        } else {
            LogUtil2.fatal(WebViewActivity.TAG, "webview do onPageFinished while activity is destory!");
        }
    }
}
