package com.lanveno.vservice.ui.activity.setting;

import android.view.View;

import com.lanveno.vservice.R;

/** The follow overlay's feedback-account button: as the official one, with its own account. */
final class FeedbackButtonListener implements View.OnClickListener {
    final AboutActivity activity;

    FeedbackButtonListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WeChatButtonListener.follow(activity, R.string.settings_wechat_feedback);
    }
}
