/*
 * Relays the outcome of the advice request to the screen: each callback posts a Runnable on the
 * given handler, and that Runnable hides AdviceActivity's loading before showing a tip through the
 * second activity. On both outcomes the loading is hidden first, then the tip appears.
 */
package com.lanveno.vservice.ui.activity.setting;

import android.os.Handler;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.channel.ErrorMessages;
import com.lanveno.vservice.channel.ResponseListener;
import com.lanveno.vservice.utils.CommonUtils;

/**
 * AdviceActivity's answer to "advice", handed from the pool thread to the given handler: the
 * loading is hidden, then the success tip or the error's message shows.
 */
final class AdviceCallback implements ResponseListener {

    final AdviceActivity adviceActivity;
    final Handler handler;
    final BaseFragmentActivity activity;

    AdviceCallback(AdviceActivity adviceActivity, Handler handler, BaseFragmentActivity activity) {
        this.adviceActivity = adviceActivity;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onResult(String cmd, Object result) {
        // Posting moves the UI work onto the handler's thread; cmd and result are not read.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adviceActivity.dismissLoading();
                activity.showProgressById(R.string.pref_submit_feedback_succ);
            }
        });
    }

    @Override
    public void onError(final int errorCode, final String errorMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adviceActivity.dismissLoading();
                // An empty server message falls back to the text ErrorMessages keeps for the code;
                // for example, errorCode 5 with errorMsg "" shows ErrorMessages.get(5).
                activity.showProgressText(CommonUtils.isEmpty(errorMsg) ? ErrorMessages.get(errorCode) : errorMsg);
            }
        });
    }
}
