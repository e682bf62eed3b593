/*
 * Does the same as FragmentMessageTask at the activity level, only when run; its constructor takes
 * type before closeable, the reverse order.
 */
package com.lanveno.common.ui;

import com.lanveno.vservice.dialog.ProgressDialogFragment;

/**
 * Shows the activity's loading dialog, tagged "base_loading", in place of any earlier one.
 */
final class PostMessageTask implements Runnable {
    final BaseFragmentActivity activity;
    final boolean loading;
    final String msg;
    final int type;
    final boolean closeable;

    PostMessageTask(BaseFragmentActivity activity, boolean loading, String msg, int type, boolean closeable) {
        this.activity = activity;
        this.loading = loading;
        this.msg = msg;
        this.type = type;
        this.closeable = closeable;
    }

    @Override
    public void run() {
        // Runs first, so the earlier dialog is gone before this one shows.
        activity.dismissLoading();
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(loading);
        dialog.setMessage(msg);
        dialog.setCancelId(type);
        dialog.setCancelable(closeable);
        dialog.show(activity.getSupportFragmentManager(), "base_loading");
        // Stored after show, so the activity's field holds the dialog now up.
        activity.loadingFragment = dialog;
    }
}
