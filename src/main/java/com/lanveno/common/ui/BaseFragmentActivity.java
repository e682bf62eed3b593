package com.lanveno.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.common.ui.widget.LoadingDialog;
import com.lanveno.vservice.R;
import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.dialog.ProgressDialogFragment;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PausableHandler;

/**
 * Base activity with an optional title bar, a loading dialog, and handler messages routed to
 * onMessage through a PausableHandler.
 */
public class BaseFragmentActivity extends FragmentActivity implements Handler.Callback {
    public ServiceContext appContext;
    protected TextView titleText;
    protected TextView subTitleText;
    protected TextView actionText;
    protected ImageView backIcon;
    protected ImageView actionIcon;
    protected ViewGroup contentContainer;
    ProgressDialogFragment loadingFragment = null;
    private RelativeLayout titleBar;
    
    private Runnable delayedTask = null;
    private boolean loadingShown = false;
    private boolean saveStateEnabled = true;
    protected View.OnClickListener clickListener = new ClickListener(this);
    private LoadingDialog loadingDialog;

    private PausableHandler handlerHolder = new PausableHandler(this);


    private void postTitleUpdate() {
        // Needs initTitleBar to have run, since titleText is null otherwise. Posting defers
        // TitleUpdateTask until after the current UI work.
        this.titleText.post(new TitleUpdateTask(this));
    }
    
    /**
     * Runs only on the custom-title paths and needs the ids of common_title_bar and the content
     * layout. The sub-title is inflated into the content container.
     */
    private void initTitleBar(Intent intent)
    {
        ((FrameLayout)findViewById(android.R.id.content)).setForeground(this.getResources().getDrawable(R.drawable.bg));
        titleText = (TextView) findViewById(R.id.tv_base_title);
        titleText.setOnClickListener(clickListener);
        backIcon = (ImageView) findViewById(R.id.img_base_back);
        backIcon.setOnClickListener(clickListener);
        contentContainer = (ViewGroup) findViewById(R.id.layout_content_container);
        actionIcon = (ImageView) findViewById(R.id.img_base_action_right);
        actionIcon.setVisibility(View.INVISIBLE);
        actionText = (TextView) findViewById(R.id.tv_base_action_right);
        actionText.setVisibility(View.INVISIBLE);
        titleBar = (RelativeLayout) findViewById(R.id.vg_base_title_bar);
        this.inflateSubTitle(contentContainer);
        postTitleUpdate();
    }
    
    /**
     * Content without a title bar. The title fields stay null, so the title, sub-title and
     * right-action methods must not be used after this.
     */
    public void setContentLayout(int resId)
    {
        // Window features must be requested before the content is set; Android throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(resId);
    }
    
    public void setRightAction(int resId, View.OnClickListener listener)
    {
        actionText.setOnClickListener(listener);
        actionIcon.setVisibility(View.INVISIBLE);
        actionText.setVisibility(View.VISIBLE);
        actionText.setText(resId);
        postTitleUpdate();
    }
    
    protected void onMessage(Message message) {
        
    }
    
    public void setContentViewInternal(View view, boolean customTitle)
    {
        if(customTitle)
        {
            this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            super.setContentView(view);
            // The custom title layout can only be applied after setContentView, and it is
            // requested before it.
            this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title_bar );
            this.initTitleBar(getIntent());
        }
        else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.setContentView(view);
        }
    }
    
    protected void inflateSubTitle(ViewGroup parent)
    {
        getLayoutInflater().inflate(R.layout.base_title_bar_sub_title, parent);
        subTitleText = (TextView) findViewById(R.id.tv_base_sub_title);
    }
    
    public void setFontFromAsset(TextView tv, String fontName) {
        Typeface tf = Typeface.createFromAsset(getAssets(), fontName);
        if(null != tf)
            tv.setTypeface(tf);
    }
    
    public void setSubTitle(String title)
    {
        subTitleText.setText(title);
        subTitleText.setVisibility(View.VISIBLE);
    }
    
    public void showMessage(String msg, int type) {
        this.showMessageDelayed(msg, true, type, 0);
    }
    
    public void showMessageDelayed(String msg, boolean closeable, int type, long durationMills) {
        this.postMessage(true, msg, closeable, type, durationMills, null);
    }

    public void setSaveStateEnabled(boolean enabled) {
        this.saveStateEnabled = enabled;
    }

    public void postMessage(boolean loading, String msg, boolean closeable, int type,
            long durationMills, DialogInterface dialog) {
        
        // Only the latest task is kept, so dismissLoading can cancel only the most recent pending
        // message.
        this.delayedTask = new PostMessageTask(this, loading, msg, type, closeable);
        this.getHandler().postDelayed(this.delayedTask, durationMills);
    }
    
    public void showLoading(String msg, boolean closeable) {
        this.showMessageDelayed(msg, closeable, -1, 0);
    }
    
    protected void onTitleBarClick()
    {
        
    }
    
    public void setSubTitleRes(int titleRes)
    {
        subTitleText.setText(titleRes);
        subTitleText.setVisibility(View.VISIBLE);
    }

    public void showDefaultMessage(String msg) {
        this.showMessage(msg, -1);
    }
    
    /**
     * Unlike the text variants this does not set style 0, so whatever style was last set on the
     * shared dialog is kept.
     */
    public void showProgressById(int resId)
    {
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        
        loadingDialog.setCancelable(true);
        
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(resId).show();
    }
    
    public void showProgressText(String text)
    {
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        
        loadingDialog.setCancelable(true);
        loadingDialog.setStyle(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(text).show();
    }
    
    public void showProgressSticky(String text)
    {
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        
        loadingDialog.setStyle(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(text).setCancelable(true).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean result = false;

        // multi-touch is swallowed while loading is shown
        if(loadingShown
                && ev.getPointerCount() >= 2) {

            result = true;
        } else {
            // An exception thrown during normal dispatch is logged, and the event is then reported
            // as not handled.
            try {
                result = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                LogUtil2.warn("BaseFragmentActivity", e);
            }
        }
        
        return result;
    }

    public void hideTitleBar() {
        titleText.setVisibility(View.GONE);
        backIcon.setVisibility(View.INVISIBLE);
        actionText.setVisibility(View.GONE);
        actionIcon.setVisibility(View.GONE);
        postTitleUpdate();
    }

    @Override
    public final boolean handleMessage(Message message) {

        this.onMessage(message);
        return true;
    }
    
    protected boolean onBackAction()
    {
        this.finish();
    	return true;
    }
    
    public Handler getHandler() {
        return this.handlerHolder.getHandler();
    }
    
    /**
     * Cancels the pending message task and dismisses the loading fragment tagged "base_loading" in
     * this activity's fragment manager. Does nothing when neither exists.
     */
    public void dismissLoading() {

        if (this.delayedTask != null) {
            this.getHandler().removeCallbacks(this.delayedTask);
            this.delayedTask = null;
        }

        if (this.loadingFragment == null) {
            this.loadingFragment =
                    (ProgressDialogFragment) this.getSupportFragmentManager().findFragmentByTag(
                            "base_loading");
        }

        if (this.loadingFragment != null) {
            this.loadingFragment.dismissAllowingStateLoss();
            this.loadingFragment = null;
        }
    }
    
    
    public ServiceContext getAppContext() {
        return VAppImpl.getInstance();
    }

    @Override
    public void onBackPressed() {
        // FragmentManager throws IllegalStateException when back is pressed after state has been
        // saved; it is logged and the press is dropped.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ise) {
            LogUtil2.debug("BaseFragmentActivity", "onBackPressed", ise);
        }
    }

    public void onClickDoNothing(View v) {
        LogUtil2.debug("BaseFragmentActivity", "onClickDoNothing be called");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext stays null until super.onCreate has returned and this line runs.
        this.appContext = VAppImpl.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handlerHolder.release();
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Keep paired with the calls in onResume.
        com.d.a.b_2.b(getClass().getSimpleName());
        com.d.a.b_2.a(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.handlerHolder.resume();

        com.d.a.b_2.a(getClass().getSimpleName());
        com.d.a.b_2.b(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Suspends the handler only when saving is enabled; setSaveStateEnabled(false) keeps it
        // running.
        if (saveStateEnabled)
            this.handlerHolder.pause();
    }

    /**
     * Both setContentView overloads always use the custom title bar and then run initTitleBar.
     * setContentLayout is the way to skip it.
     */
    @Override
    public void setContentView(int layoutResID) {

        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.setContentView(layoutResID);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.common_title_bar);
        this.initTitleBar(getIntent());

    }

    @Override
    public void setContentView(View view) {

        this.setContentViewInternal(view, true);
    }

    public void setSubTitleBar(View view) {

        // titleBar is set only by initTitleBar, so this needs a custom-title content view.
        this.titleBar.addView(view);
    }
}
