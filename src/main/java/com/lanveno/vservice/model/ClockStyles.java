package com.lanveno.vservice.model;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.widget.ClockStyleView;

/**
 * The cover clock's styles. A style id falls in one range: range i holds the ids from ranges[i-1]
 * (0 for the first) up to, not including, ranges[i]; here each range holds one style. Even ids
 * are digital faces and odd ids analog ones, in the colours of their pair; the last range's style
 * (day and night) follows the hour of the day.
 */
public final class ClockStyles {

    /** The styles' ids, in the order the style picker shows them. */
    public static final int[] styleIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    public static final int styleCount = styleIds.length;

    /** The exclusive upper bounds of the id ranges. */
    public static final int[] ranges = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public static final int rangeCount = ranges.length;

    /** The style that follows the hour of the day. */
    public static final int DAY_AND_NIGHT = 11;

    /** A clock face of the given style, on the app's context. */
    public static ClockStyleView createClockView(int styleId) {
        ClockStyleView view = new ClockStyleView(VAppImpl.getInstance().getContext());
        view.setClockStyleId(styleId);
        return view;
    }

    /** The styles' names, in the order of styleIds. */
    public static String[] getStyleNames() {
        return VAppImpl.getInstance().getContext().getResources().getStringArray(R.array.clock_style_names);
    }
}
