/*
 * Shows the loading dialog for a BaseLoadingFragment when run from its handler. The task first
 * dismisses any earlier dialog, then shows a new ProgressDialogFragment in the child fragment
 * manager.
 */
package com.lanveno.vservice.widget;

import com.lanveno.vservice.dialog.ProgressDialogFragment;

final class LoadingDialogTask implements Runnable {

    final BaseLoadingFragment owner;
    final String msg;
    /**
     * These three settings are fixed for every task; only the message varies.
     */
    final boolean canceable = true;
    final boolean canceledOnTouchOutside = true;
    final int cancelId = -1;

    LoadingDialogTask(BaseLoadingFragment fragment, String content) {
        owner = fragment;
        msg = content;
    }

    @Override
    public final void run() {
        // Both the tracked dialog and one found by tag go through dismiss() before the new one is
        // created.
        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
        ProgressDialogFragment dialog = (ProgressDialogFragment) owner.getChildFragmentManager().findFragmentByTag("fragment_loading_dlg");
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = ProgressDialogFragment.newInstance(this.canceable);
        dialog.setMessage(msg);
        dialog.setCancelable(this.canceledOnTouchOutside);
        dialog.setCancelId(this.cancelId);
        // Every loading dialog uses this one tag, which is how the lookup above and hideLoading
        // find it.
        dialog.show(owner.getChildFragmentManager(), "fragment_loading_dlg");
        // Recorded on the owner so the next task or hideLoading can dismiss it directly.
        owner.loadingDialog = dialog;
    }
}
