/*
 * Click listener on the web view screen that opens NewFeaturesActivity, setting the
 * "intent_key_show_in_setting" extra to true on the launch intent.
 */
package com.lanveno.vservice.activity;

import android.content.Intent;
import android.view.View;

final class OpenNewFeaturesListener implements View.OnClickListener {
    final WebViewActivity activity;

    OpenNewFeaturesListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, NewFeaturesActivity.class);
        intent.putExtra("intent_key_show_in_setting", true);
        this.activity.startActivity(intent);
    }
}
