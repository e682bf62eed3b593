/*
 * Shows the URL from the launching intent in a WebView built in code, with back, forward and
 * refresh controls. Downloads go through DownloadManager, or else to an external viewer. onCreate
 * runs initTitleBar, which reads the extras and fails when the URI is empty. Then initViews
 * creates the WebView and puts it in its container, configureWebView applies the settings and user
 * agent, and the URI is loaded; configureWebView and loadUrl depend on initViews having set
 * webView. The WebView's pause and resume follow the activity's, and onDestroy detaches and
 * destroys it.
 */
package com.lanveno.vservice.ui.activity;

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
import android.webkit.WebView;
import android.widget.ImageButton;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.ReflectHelper;
import com.lanveno.vservice.widget.DestroyableWebView;

import java.io.File;

public class WebViewActivity extends BaseFragmentActivity implements DownloadListener {
    static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * 1 means the page was opened from an external push; it is read only when a URI is present,
     * with 0 as the default.
     */
    private int from;
    private String title;
    private String cookie;
    private String uri;
    WebView webView;
    private ViewGroup webContainer;

    private ImageButton backButton;
    private ImageButton forwardButton;;
    /**
     * Returns true only when the "uri" extra is not empty. In that case a missing title falls back
     * to title_mobile_desc, so a URI "a" with no title gives true and the default title.
     */
    private boolean initTitleBar(Intent intent) {
        boolean result = false;
        
        this.cookie = intent.getStringExtra("cookie");
        this.uri = intent.getStringExtra("uri");
        this.title = intent.getStringExtra("title");
        
        if (!CommonUtils.isEmpty(this.uri)) {
            if (CommonUtils.isEmpty(this.title)) {
                this.title = getString(R.string.title_mobile_desc);
            }
            this.from = intent.getIntExtra("from", 0);
            result = true;
        }
        
        return result;
    }
    private void initViews() {
        setSubTitle(title);
        // from == 1: opened from an external push
        if(from == 1){
            // The right action is registered and actionText is made visible only for push-opened
            // pages.
            setRightAction(R.string.activity_main_title, new RightButtonListener(this));
            actionText.setVisibility(View.VISIBLE);
        }
        createWebView();
        // The container comes from activity_web_view, which onCreate sets before initViews runs.
        webContainer = (ViewGroup) findViewById(R.id.fl_web_container);
        webContainer.addView(webView);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        // Navigation buttons on the bottom.
        backButton = (ImageButton) findViewById(R.id.iv_back);
        forwardButton = (ImageButton) findViewById(R.id.iv_forward);

        // Before any page loads there is no history, so both buttons start grey and cannot be
        // clicked.
        updateNavButtons();
         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
             webView.removeJavascriptInterface("searchBoxJavaBridge_"); //防后门漏洞
         }
    }
    // Update the navigation buttons.
    final void updateNavButtons() {
        // Each button's image and clickability follow the WebView history, so both must be
        // refreshed after every navigation.
        if (webView.canGoBack()) {
            backButton.setBackgroundResource(R.drawable.icon_back);
            backButton.setClickable(true);
        } else {
            backButton.setBackgroundResource(R.drawable.icon_back_gray);
            backButton.setClickable(false);
        }
        if (webView.canGoForward()) {
            forwardButton.setBackgroundResource(R.drawable.icon_forward);
            forwardButton.setClickable(true);
        } else {
            forwardButton.setBackgroundResource(R.drawable.icon_forward_gray);
            forwardButton.setClickable(false);
        }
    }

    protected void createWebView() {
        webView = new DestroyableWebView(this);
        // make scroll bars look as if they were part of the webView
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Registering this activity sends download links to onDownloadStart instead of having the
        // page handle them.
        webView.setDownloadListener(this);
        webView.setVisibility(View.VISIBLE);
    }
    
    protected void configureWebView(WebView webview) {
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true); 
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setJavaScriptEnabled(true);
        //防后门漏洞
        if ((android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) && 
				(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)){
            webView.removeJavascriptInterface("searchBoxJavaBridge_"); 
        }
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        // The existing user agent gets " demoapp/<version>" appended. For "X" with version 1.2
        // that is "X demoapp/1.2", and a second call finds the substring and leaves it as it is.
        String orgUserAgent = webview.getSettings().getUserAgentString();
        String newUserAgent = " demoapp/" + CommonUtils.getVersionName(this);
        if (orgUserAgent.indexOf(newUserAgent) < 0) {//防止重复追加user_agent
            webview.getSettings().setUserAgentString(orgUserAgent + newUserAgent);
        }
    }
    
    protected void showDownloadResult(String url, boolean result){
        // Only a queued download shows a message; handing the link to a viewer shows nothing.
        if(result){
            showProgressSticky(getResources().getString(R.string.text_download_to_system));
        }
    }

    protected boolean hasNotificationVisibility(){
       // Finds setNotificationVisibility(int) by reflection; a null result means the method is
       // missing, and downloads then go to an external viewer.
       return  ReflectHelper.findMethod(DownloadManager.Request.class, "setNotificationVisibility", new Class[]{int.class})!=null;
    }
    
    protected ViewGroup getWebContainer(){
        return this.webContainer;
    }
    
    @Override
    protected boolean onBackAction() {
        // RESULT_OK is set before the base back handling runs, so the caller always receives it.
        setResult(RESULT_OK);
        return super.onBackAction();
    }
    @Override
    public void onBackPressed() {
        onBackAction();
        super.onBackPressed();
    }

    public void onClickWebBackward(View view){
        // The buttons are refreshed after each step through the history, so their state matches
        // the new position.
        webView.goBack();
        updateNavButtons();
    }
    
    public void onClickWebFroward(View view){
        webView.goForward();
        updateNavButtons();
    }
    
    public void onClickWebRefresh(View view){
        webView.reload();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
        // On failure webView is never created, which is why onDestroy tests it for null.
        if (!initTitleBar(getIntent())) {
            LogUtil2.info(TAG, "init data failed!");
            finish();
            return;
        }
        initViews();
        // Must follow initViews, because that call creates webView.
        configureWebView(webView);
        webView.loadUrl(uri);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// nothing was created if init failed in onCreate
		if (webView == null) {
			return;
		}
        // The view is hidden and removed from its container before destroy() is called, then the
        // field is cleared so it is not used again.
        webView.setVisibility(View.GONE);
        getWebContainer().removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
	}
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        try {
        	boolean result = false;
            Uri source = Uri.parse(url);
            //Above Gingerbread. Let Android handle the download.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            	 // DownloadManager is used only when the notification setter exists, and only when
            	 // the public Downloads folder exists.
            	 if(hasNotificationVisibility()){
                     DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                     DownloadManager.Request request = new DownloadManager.Request(source);
                     request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                	File destPath = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                	if(destPath!=null && destPath.exists()){
                		String path = source.getLastPathSegment();
                		// A URL with no last path segment gets a name of "file_" followed by the
                		// current milliseconds, for example "file_123".
                		if(path==null || path.equals("")){
                			path="file_"+System.currentTimeMillis();
                		}
                		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
                	    manager.enqueue(request);
                	    result = true;
                	}else{
                		Intent intent =new Intent(Intent.ACTION_VIEW, source);
                		startActivity(intent);
                	}
            	 }else{
                     Intent intent =new Intent(Intent.ACTION_VIEW, source);
                     startActivity(intent);
            	 }
            } else {
            	//Pre Gingerbread.
            	Intent intent =new Intent(Intent.ACTION_VIEW, source);
        		startActivity(intent);
            }
            // result is true only after the request was queued.
            showDownloadResult(url,result);
        }catch(Exception ex){
        	LogUtil2.error(TAG, "", ex);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first steps through the web history, and falls to the activity's handling only when
        // no earlier page is left.
        if(KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()){
            webView.goBack();
            result=true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result ;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // onPause can be called directly on API 11 and above; older levels use the reflective call
        // below, and onResume makes the same split.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            webView.onPause();
        }else{
            // WebView.onPause is hidden before API 11, call it via reflection
            ReflectHelper.invokeNoArgMethod(webView, "onPause");
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            webView.onResume();
        }else{
           ReflectHelper.invokeNoArgMethod(webView, "onResume");
        }
       
    }
}
