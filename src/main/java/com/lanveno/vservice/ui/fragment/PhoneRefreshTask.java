package com.lanveno.vservice.ui.fragment;

import android.view.View;

/**
 * Shows the loaded calls, or the empty view when there are none (on the main thread). A view
 * closed meanwhile is left alone.
 */
final class PhoneRefreshTask implements Runnable {
    private final PhoneFragment fragment;

    PhoneRefreshTask(PhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mAdapter == null) {
            return;
        }
        fragment.mAdapter.notifyDataSetChanged();
        fragment.mEmptyLayout.setVisibility(fragment.mData.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
