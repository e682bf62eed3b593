/*
 * Share result listener for ShareActivity from the Tencent UI SDK, where every outcome closes the
 * activity. Completion logs a non-null response and shows a success tip, an error shows a failure
 * tip, and cancel closes the activity without a tip.
 */
package com.lanveno.vservice.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.LogUtil2;

final class ShareListener implements IUiListener {

    final ShareActivity activity;

    ShareListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }

    @Override
    public final void onComplete(Object response) {
        if (response != null) LogUtil2.debug("ShareActivity", response.toString());
        this.activity.showTipRes(R.string.share_succ);
        this.activity.finish();
    }

    @Override
    public final void onError(UiError paramd) {
        this.activity.showTipRes(R.string.share_fail);
        this.activity.finish();
    }

}
