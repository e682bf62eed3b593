/*
 * Does its work only when run, with the values fixed in the constructor, and builds a new dialog
 * on each run.
 */
package com.lanveno.common.ui;

import com.lanveno.vservice.dialog.ProgressDialogFragment;

/**
 * Shows the fragment's loading dialog among its child fragments, tagged "fragment_loading_dlg",
 * in place of any earlier one.
 */
final class FragmentMessageTask implements Runnable {
    final BaseFragment fragment;
    final boolean loading;
    final String msg;
    final boolean closeable;
    /**
     * Handed to the dialog as its cancel id.
     */
    final int type;

    FragmentMessageTask(BaseFragment fragment, boolean loading, String msg, boolean closeable, int type) {
        this.fragment = fragment;
        this.loading = loading;
        this.msg = msg;
        this.closeable = closeable;
        this.type = type;
    }

    @Override
    public void run() {
        // Runs before the new dialog is built, so the earlier one goes first.
        fragment.dismissLoading();
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(loading);
        dialog.setMessage(msg);
        dialog.setCancelId(type);
        dialog.setCancelable(closeable);
        dialog.show(fragment.getChildFragmentManager(), "fragment_loading_dlg");
        // Stored after show, so the fragment's field holds the dialog now up.
        fragment.loadingFragment = dialog;
    }
}
