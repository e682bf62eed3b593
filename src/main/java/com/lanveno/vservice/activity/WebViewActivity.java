/*
 * In-app browser that loads the "uri" extra in a WebView built in code and placed in the
 * web_content container. It shows the "title" extra or a default title, and finishes at once when
 * the URI is missing. It keeps the WebView's pause, resume and destroy in step with the activity,
 * and refreshes the back and forward arrows through postTitleLayout after each navigation it
 * starts. A file the page asks to download goes to the system DownloadManager in the public
 * Downloads folder when possible, and otherwise to another app through a view intent. The back key
 * walks the page history before leaving the screen, and leaving sets RESULT_OK.
 */
package com.lanveno.vservice.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.ReflectHelper;
import com.lanveno.vservice.widget.DestroyableWebView;

import java.io.File;

/**
 * Internal Browser
 */
public class WebViewActivity extends BaseFragmentActivity implements DownloadListener {
    static final String TAG = WebViewActivity.class.getSimpleName();

    WebView webView;
    private String title;
    private String uri;
    private String cookie;
    /**
     * Holds the "from" extra, which is 0 when absent. A value of 1 adds the right title button.
     */
    private int fromSource;
    private ViewGroup webContainer;
    private ImageButton backwardButton;
    private ImageButton forwardButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        cookie = intent.getStringExtra("cookie");
        uri = intent.getStringExtra("uri");
        title = intent.getStringExtra("title");
        // A missing or empty uri ends the activity here, before any of the views below are set up.
        boolean ok = CommonUtils.isEmpty(uri) ? false : true;
        if (ok) {
            if (CommonUtils.isEmpty(title)) {
                title = getString(R.string.browser_title);
            }
        } else {
            LogUtil2.warn(TAG, "init data failed!");
            finish();
            return;
        }

        fromSource = intent.getIntExtra("from", 0);
        setTitleText(title);
        if (fromSource == 1) {
            // With from equal to 1, a right title button handled by OpenNewFeaturesListener is
            // added and made visible.
            setRightButton(R.string.key_door_right_btn_text, new OpenNewFeaturesListener(this));
            rightButtonText.setVisibility(View.VISIBLE);
        }

        // The WebView is created in code rather than inflated and is added to the container so
        // onDestroy can detach it again.
        webView = new DestroyableWebView(this);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(this);
        webView.setVisibility(View.VISIBLE);
        webContainer = (ViewGroup) findViewById(R.id.web_content);
        webContainer.addView(webView);

        webView.setWebViewClient(new WebClient(this));
        webView.setWebChromeClient(new WebChromeClient());

        backwardButton = (ImageButton) findViewById(R.id.web_backward);
        forwardButton = (ImageButton) findViewById(R.id.web_forward);
        // Called once here, so both arrows start disabled because a new WebView has no history.
        postTitleLayout();

        // removeJavascriptInterface searchBoxJavaBridge_ 可以防止远程代码执行漏洞,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        WebSettings s = webView.getSettings();
        s.setBuiltInZoomControls(true);
        s.setUseWideViewPort(true);
        // zoom to show wideViewport
        s.setLoadWithOverviewMode(true);
        // Enable javascript
        s.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // for H5
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);

        // Appends " vkei/" plus the app's version name to the user agent. The indexOf check keeps
        // it from being added twice if the agent already contains it.
        String ua = s.getUserAgentString();
        String sign = " vkei/" + CommonUtils.getVersionName(this);
        if (ua.indexOf(sign) < 0) {
            s.setUserAgentString(ua + sign);
        }

        // The page loads last, so the first request already uses the settings and user agent set
        // above.
        webView.loadUrl(uri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Below API 11, WebView's onPause and onResume are not public, so they are called by
        // reflection through ReflectHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        } else {
            ReflectHelper.invokeNoArgMethod(webView, "onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        } else {
            ReflectHelper.invokeNoArgMethod(webView, "onResume");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is not created when onCreate finished early
        if (webView != null) {
            // The WebView is detached from the view tree before destroy, which expects a WebView
            // that is no longer attached.
            webView.setVisibility(View.GONE);
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Each arrow gets the "_d" drawable and becomes clickable only when there is history in its
     * direction; otherwise it gets the plain drawable and ignores taps.
     */
    final void postTitleLayout() {
        if (webView.canGoBack()) {
            backwardButton.setBackgroundResource(R.drawable.ico_brawser_backwards_d);
            backwardButton.setClickable(true);
        } else {
            backwardButton.setBackgroundResource(R.drawable.ico_brawser_backwards);
            backwardButton.setClickable(false);
        }

        if (webView.canGoForward()) {
            forwardButton.setBackgroundResource(R.drawable.ico_brawser_forwards_d);
            forwardButton.setClickable(true);
        } else {
            forwardButton.setBackgroundResource(R.drawable.ico_brawser_forwards);
            forwardButton.setClickable(false);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            // DownloadManager is used only from API 9 up and only when
            // Request.setNotificationVisibility(int) is found by reflection; otherwise the URL is
            // handed to another app.
            boolean useDownloadManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && ReflectHelper.findMethod(DownloadManager.Request.class, "setNotificationVisibility", int.class) != null;
            if (useDownloadManager) {
                DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // With no public Downloads directory, the URL goes to another app instead. useDownloadManager is
                // cleared so the downloading tip is not shown.
                if (downloadDir == null || !downloadDir.exists()) {
                    useDownloadManager = false;
                    Intent intentUrl = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentUrl);
                } else {
                    // The file name is the name part of the last path segment, so the file stays
                    // in Downloads. A URL without one, or with only dots, gets "file_" plus the
                    // current time in milliseconds.
                    String filename = uri.getLastPathSegment();
                    if (filename != null) {
                        // getName keeps only the part after the last separator, so a decoded
                        // segment such as "../x.apk" becomes "x.apk".
                        filename = new File(filename).getName();
                    }
                    if (filename == null || filename.equals("") || filename.equals(".") || filename.equals("..")) {
                        filename = "file_" + System.currentTimeMillis();
                    }
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                    // The id returned by enqueue is not kept, so this activity does not track the
                    // download afterwards.
                    dm.enqueue(request);
                }
            } else {
                useDownloadManager = false;
                Intent intentUrl = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentUrl);
            }
            // Still true only when a request was queued, so the downloading tip appears only in
            // that case.
            if (useDownloadManager) {
                showTipText(getResources().getString(R.string.url_downloading_text));
            }
        } catch (Exception e) {
            // Any failure, such as no app able to handle the view intent, is only logged and the
            // page stays open.
            LogUtil2.error(TAG, "", e);
        }
    }

    // -----------------------------------------------------------------------------
    //
    // Listener region
    //
    // -----------------------------------------------------------------------------

    public void onClickWebBackward(View v) {
        webView.goBack();
        postTitleLayout();
    }

    public void onClickWebFroward(View v) {
        webView.goForward();
        postTitleLayout();
    }

    public void onClickWebRefresh(View v) {
        webView.reload();
    }

    @Override
    protected final boolean onBackAction() {
        // Set on every exit through the back action, so the caller gets RESULT_OK whether or not a
        // page loaded.
        setResult(RESULT_OK);
        return super.onBackAction();

    }

    @Override
    public void onBackPressed() {
        // onBackAction runs for its side effects and its return value is ignored; the default back
        // handling then runs.
        onBackAction();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history, and the key reaches the superclass to leave
        // the screen only when there is no history left.
        if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
