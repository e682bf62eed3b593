package com.lanveno.common.ui;

import android.view.View;

import com.lanveno.vservice.R;

/**
 * The title bar's clicks: the title goes to onTitleBarClick, the back icon to onBackAction.
 */
final class ClickListener implements View.OnClickListener {
    final BaseFragmentActivity activity;

    ClickListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_base_title) {
            activity.onTitleBarClick();
        } else if (v.getId() == R.id.img_base_back) {
            activity.onBackAction();
        }
    }
}
