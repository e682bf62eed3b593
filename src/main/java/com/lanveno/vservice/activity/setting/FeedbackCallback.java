/*
 * Handles the reply to a feedback submission from ContactActivity. Success hides the loading
 * indicator and shows a "submitted" tip; an error hides the indicator and passes errCode and
 * errMsg to the base handler.
 */
package com.lanveno.vservice.activity.setting;

import android.os.Handler;

import com.lanveno.vservice.R;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.channel.ResponseHandler;

final class FeedbackCallback extends ResponseHandler {

    final ContactActivity contactActivity;

    FeedbackCallback(ContactActivity contactActivity, Handler handler, BaseFragmentActivity activity) {
        super(handler, activity);
        this.contactActivity = contactActivity;
    }

    @Override
    protected final void onSuccess(Object obj) {
        contactActivity.hideLoading();
        contactActivity.showTipRes(R.string.pref_submit_feedback_succ);
    }

    @Override
    protected final void handleError(int errCode, String errMsg) {
        contactActivity.hideLoading();
        // Hiding first clears the indicator even when the base handler only reports the error.
        super.handleError(errCode, errMsg);
    }
}
