/*
 * Handles the crop page's confirm button by asking the fragment's CropActivity to save, and does
 * nothing when no activity is set.
 */
package com.lanveno.vservice.ui.fragment;

import android.view.View;

/**
 * The crop page's confirm button: CropActivity saves the crop.
 */
final class CropConfirmListener implements View.OnClickListener {
    private final CropImageFragment fragment;

    CropConfirmListener(CropImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.cropActivity != null) {
            fragment.cropActivity.save();
        }
    }
}
