package com.lanveno.vservice.manager;

import com.lanveno.vservice.R;
import com.lanveno.vservice.model.ClockStyleInfo;
import com.lanveno.vservice.model.ClockStyles;

import java.util.Calendar;

/**
 * The clock styles' pictures, and the style the clock shows now (set by the clock page).
 */
public final class ClockStyleManager {

    private static ClockStyleManager instance;

    private ClockStyleInfo currentStyle;

    public static synchronized ClockStyleManager getInstance() {
        if (instance == null) {
            instance = new ClockStyleManager();
        }
        return instance;
    }

    /**
     * The style's picture: the day and night style shows a sun from 6:00 to 18:00 and a moon
     * otherwise; the other styles show none.
     */
    public ClockStyleInfo getStyleInfo(int styleId) {
        int icon = -1;
        if (styleId == ClockStyles.DAY_AND_NIGHT) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            icon = hour >= 6 && hour < 18 ? R.drawable.clock_icon_day : R.drawable.clock_icon_night;
        }
        return new ClockStyleInfo(styleId, icon);
    }

    public synchronized void setCurrentStyle(ClockStyleInfo style) {
        currentStyle = style;
    }
}
