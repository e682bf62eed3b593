/*
 * Centers the title between the back text and the right button by taking the wider of the two and
 * using that width as both the left and right margin of the title container, then calls
 * BaseFragmentActivity.onBaseInit.
 */
package com.lanveno.vservice.activity;

import android.widget.RelativeLayout;

/**
 * 延迟设置Margin
 */
final class ContentMarginRunnable implements Runnable {

    final BaseFragmentActivity activity;

    ContentMarginRunnable(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // getWidth is 0 until the views have been laid out, so running this before layout leaves
        // both margins at 0.
        final int width = Math.max(activity.titleBackText.getWidth(), activity.rightButtonText.getWidth());
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) activity.titleTextContainer.getLayoutParams();
        rp.leftMargin = width;
        rp.rightMargin = width;
        activity.titleTextContainer.setLayoutParams(rp);
        BaseFragmentActivity.onBaseInit();
    }

}
