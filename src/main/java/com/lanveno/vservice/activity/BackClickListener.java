/*
 * Click listener that forwards any click on its view to the owning activity's onBackAction
 * handler.
 */
package com.lanveno.vservice.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final BaseFragmentActivity activity;

    BackClickListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.onBackAction();
    }
}
