package com.lanveno.vservice.ui.activity;

import android.view.View;

/**
 * The right action of a page opened with from == 1: opens the program's guide.
 */
final class RightButtonListener implements View.OnClickListener {
    final WebViewActivity activity;

    RightButtonListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.appContext.startGuide(activity);
    }
}
