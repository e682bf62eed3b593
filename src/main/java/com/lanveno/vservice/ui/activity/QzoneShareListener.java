package com.lanveno.vservice.ui.activity;

import android.widget.Toast;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.LogUtil2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Qzone's answer to a share. ShareActivity has already finished when it arrives, so the answer is a
 * toast; a cancel shows nothing.
 */
final class QzoneShareListener implements IUiListener {
    final ShareActivity activity;

    QzoneShareListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object response) {
        Toast.makeText(activity.getApplicationContext(), R.string.share_succ, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public final void onError(UiError e) {
        LogUtil2.error("ShareActivity", e.errorMessage);
        Toast.makeText(activity.getApplicationContext(), R.string.share_failed_server_error,
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public final void onCancel() {
        activity.finish();
    }
}
