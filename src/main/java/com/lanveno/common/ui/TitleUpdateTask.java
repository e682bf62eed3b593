package com.lanveno.common.ui;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Gives the title equal side margins, the wider of the back icon and the right action, so that it
 * stays centred. Runs after layout, when the widths are known.
 */
final class TitleUpdateTask implements Runnable {
    final BaseFragmentActivity activity;

    TitleUpdateTask(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View right = activity.actionText.getVisibility() == View.VISIBLE ? activity.actionText : activity.actionIcon;
        int width = Math.max(activity.backIcon.getWidth(), right.getWidth());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.contentContainer.getLayoutParams();
        lp.leftMargin = width;
        lp.rightMargin = width;
        activity.contentContainer.setLayoutParams(lp);
    }
}
