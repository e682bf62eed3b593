package com.lanveno.vservice.config;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.utils.DisplayUtil;

/**
 * The size a custom clock picture is cropped to (SelectPhotoActivity, mode 2): the screen's.
 */
public final class LayoutMetrics {
    private static final LayoutMetrics instance = new LayoutMetrics();

    public static LayoutMetrics getInstance() {
        return instance;
    }

    public int getWidth() {
        return DisplayUtil.getScreenWidth(VAppImpl.getInstance().getContext());
    }

    public int getHeight() {
        return DisplayUtil.getScreenHeight(VAppImpl.getInstance().getContext());
    }
}
