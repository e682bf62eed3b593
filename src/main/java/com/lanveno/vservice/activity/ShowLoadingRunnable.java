/*
 * Runnable that replaces the activity's loading dialog with a new ProgressDialogFragment carrying
 * the given message, cancel text resource and touch-dismissal flag. It then stores the new dialog
 * back in the activity's loadingDialog field.
 */
package com.lanveno.vservice.activity;

import com.lanveno.vservice.dialog.ProgressDialogFragment;

final class ShowLoadingRunnable implements Runnable {
    final BaseFragmentActivity activity;
    final boolean cancelable;
    final String message;
    final int textResId;

    final boolean dismissOnTouch;

    ShowLoadingRunnable(BaseFragmentActivity activity,
                        String msg, int resId, boolean dismissOnTouch) {
        this.activity = activity;
        // Fixed to true for every instance, because the constructor takes no cancelable argument.
        this.cancelable = true;
        this.message = msg;
        this.textResId = resId;
        this.dismissOnTouch = dismissOnTouch;
    }

    public final void run() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // The fragment found under the "base_loading" tag is dismissed as well, so the new dialog
        // does not stack on a tagged one that the field does not reference.
        ProgressDialogFragment oldDialog = (ProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("base_loading");
        if (oldDialog != null)
            oldDialog.dismiss();
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(cancelable);
        progressDialogFragment.setMessage(message);
        progressDialogFragment.setCancelId(textResId);
        progressDialogFragment.setDismissOnTouch(dismissOnTouch);
        progressDialogFragment.show(activity.getSupportFragmentManager(), "base_loading");
        activity.loadingDialog = progressDialogFragment;
    }
}
