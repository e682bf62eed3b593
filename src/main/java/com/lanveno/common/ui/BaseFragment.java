package com.lanveno.common.ui;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lanveno.common.ui.widget.LoadingDialog;
import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.dialog.ProgressDialogFragment;
import com.lanveno.vservice.utils.PausableHandler;

/**
 * Base fragment whose handler messages go to onMessage. The handler lives in a PausableHandler that
 * is resumed in onResume, suspended on state save when enabled, and released in onDestroy.
 */
public class BaseFragment extends Fragment implements Handler.Callback {

    ProgressDialogFragment loadingFragment;

    private LoadingDialog progressDialog;
    
    private Runnable delayedTask;
    private boolean saveStateEnabled = true;

    private PausableHandler handlerHolder = new PausableHandler(this);


    public ServiceContext getAppContext() {
        return VAppImpl.getInstance();
    }
    
    public void showProgressById(int resId)
    {
        // One LoadingDialog is reused. It is built from getActivity() on first use, so the
        // fragment must be attached then.
        if(progressDialog == null)
            progressDialog = new LoadingDialog(getActivity());
        
        progressDialog.setStyle(0);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(resId).show();
    }
    
    protected void onMessage(Message message) {
        
    }
    
    public void setFontFromAsset(TextView tv, String fontName) {
        Typeface tf = Typeface.createFromAsset(getAppContext().getContext().getAssets(), fontName);
        if(null != tf)
            tv.setTypeface(tf);
    }
    
    public void showProgressText(String text)
    {
        if(progressDialog == null)
            progressDialog = new LoadingDialog(getActivity());
        
        progressDialog.setStyle(0);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(text).show();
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
        this.delayedTask = new FragmentMessageTask(this, loading, msg, closeable, type);
        
        this.getHandler().postDelayed(this.delayedTask, durationMills);
    }

    public void showDefaultMessage(String msg) {
        this.showMessage(msg, -1);
    }

    /**
     * Cancels a pending message task and dismisses the loading fragment tagged
     * "fragment_loading_dlg" among child fragments; does nothing when neither exists.
     * dismissAllowingStateLoss lets this run after state has been saved.
     */
    public void dismissLoading() {
        if (this.delayedTask != null) {
            this.getHandler().removeCallbacks(this.delayedTask);
            this.delayedTask = null;
        }

        if (this.loadingFragment == null) {
            this.loadingFragment =
                    (ProgressDialogFragment) this.getChildFragmentManager().findFragmentByTag(
                            "fragment_loading_dlg");
        }

        if (this.loadingFragment != null) {
            this.loadingFragment.dismissAllowingStateLoss();
            this.loadingFragment = null;
        }
    }

   

    public Handler getHandler() {
        return this.handlerHolder.getHandler();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final boolean handleMessage(Message message) {

        this.onMessage(message);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handlerHolder.release();
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep these calls paired with those in onResume. The class's simple name and the app
        // context go to both.
        com.d.a.b_2.b(this.getClass().getSimpleName());
        com.d.a.b_2.a(this.getAppContext().getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        this.handlerHolder.resume();
        com.d.a.b_2.a(this.getClass().getSimpleName());
        com.d.a.b_2.b(this.getAppContext().getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The handler stays suspended until onResume resumes it.
        if (saveStateEnabled)
            this.handlerHolder.pause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
