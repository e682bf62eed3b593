/*
 * Support fragment that gives subclasses a lifecycle-bound Handler, toast tips and a loading
 * dialog. The handler comes from a PausableHandler with this fragment as its callback. It is
 * paused in onSaveInstanceState unless disabled, resumed in onResume and released in onDestroy.
 * showLoadingDelayed posts a LoadingDialogTask to that handler. hideLoading cancels a still
 * pending task and dismisses the dialog, using the tracked one or the one found under the tag
 * fragment_loading_dlg.
 */
package com.lanveno.vservice.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.dialog.ProgressDialogFragment;
import com.lanveno.vservice.utils.PausableHandler;
import com.lanveno.vservice.utils.ToastBuilder;

/**
 * 基础Fragment封装
 * 内置UI Handler
 */
public class BaseLoadingFragment extends android.support.v4.app.Fragment implements Handler.Callback {
    private PausableHandler lifecycleHelper = new PausableHandler(this);
    /**
     * When true, onSaveInstanceState pauses the handler; disableAutoCleanup is the only writer, so once
     * false it stays false.
     */
    private boolean autoCleanup = true;
    private ToastBuilder toast;
    private Runnable pendingRunnable;
    /**
     * Package-private so LoadingDialogTask can record the dialog it shows; hideLoading sets it
     * back to null after dismissing.
     */
    ProgressDialogFragment loadingDialog;

    public static ServiceContext getAppInstance(){
        return VAppImpl.getInstance();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resumes after super.onResume(); pairs with the pause in onSaveInstanceState.
        lifecycleHelper.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 禁用onSaveInstanceState(Bundle)中对Handler的自动暂停
     */
    public final void disableAutoCleanup(){
        this.autoCleanup = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.autoCleanup) {
            lifecycleHelper.pause();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the handler after super.onDestroy(); nothing in this class resumes it afterwards.
        lifecycleHelper.release();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public final Handler getHandler() {
        return lifecycleHelper.getHandler();
    }

    /**
     * 实现Handler.Callback回调
     */
    @Override
    public final boolean handleMessage(Message m) {
        // Returning true marks every message as handled while taking no action.
        return true;
    }

    /**
     * 显示Toast提示
     */
    public final void showTip(int resId) {
        // The ToastBuilder is made once from the current activity and reset before each tip, then
        // highlighted and given the text.
        if (this.toast == null) {
            toast = new ToastBuilder(getActivity());
        }
        toast.reset();
        toast.setHighlighted();
        toast.setTextResource(resId).show();
    }

    public final void showTip(String msg) {
        if (this.toast == null) {
            toast = new ToastBuilder(getActivity());
        }
        toast.reset();
        toast.setHighlighted();
        toast.setText(msg).show();
    }

    /**
     * 显示Loading对话框
     */
    public final void showLoadingDelayed(String content) {
        // A second call replaces pendingRunnable, so hideLoading can remove only the latest task
        // that has not yet run.
        pendingRunnable = new LoadingDialogTask(this, content);
        // A zero delay still queues the task, so the dialog is shown on a later pass of the
        // handler's loop rather than during this call.
        this.lifecycleHelper.getHandler().postDelayed(pendingRunnable, 0);
    }

    public final void hideLoading() {
        if (pendingRunnable != null) {
            this.lifecycleHelper.getHandler().removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        // When the field is null, the dialog is looked up under the same tag LoadingDialogTask
        // shows it with.
        if (this.loadingDialog == null) {
            loadingDialog = (ProgressDialogFragment) getChildFragmentManager()
                    .findFragmentByTag("fragment_loading_dlg");
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
