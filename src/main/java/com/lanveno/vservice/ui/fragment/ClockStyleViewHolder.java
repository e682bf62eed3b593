package com.lanveno.vservice.ui.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one page of the clock style picker.
 */
final class ClockStyleViewHolder {
    private final ClockSettingFragment fragment;

    /** The style's picture over the clock. */
    ImageView iconView;
    /** The style's name. */
    TextView titleView;
    /** The page's frame, which takes the tap that chooses the style. */
    LinearLayout contentView;
    /** Holds the style's clock face. */
    FrameLayout previewContainer;

    ClockStyleViewHolder(ClockSettingFragment fragment) {
        this.fragment = fragment;
    }
}
