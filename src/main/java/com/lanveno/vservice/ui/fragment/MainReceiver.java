package com.lanveno.vservice.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The cover's main page's broadcasts: MAIN_VIEWPAGER_SCROLL (from the quick settings) lets the
 * pages be swiped or not; UPDATE_CLOCK brings the clock page back on the next return.
 */
final class MainReceiver extends BroadcastReceiver {
    private final MainFragment fragment;

    MainReceiver(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action.MAIN_VIEWPAGER_SCROLL".equals(intent.getAction())) {
            if (fragment.pager != null) {
                fragment.pager.setScrollEnable(intent.getBooleanExtra("key.MAIN_VIEWPAGER_SCROLL", true));
            }
        } else if ("action.UPDATE_CLOCK".equals(intent.getAction())) {
            fragment.setResetPending(true);
        }
    }
}
