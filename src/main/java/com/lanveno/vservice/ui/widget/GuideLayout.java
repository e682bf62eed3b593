package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The guide layer that LayoutManager puts over the screen; guides and hints are added to it.
 */
public class GuideLayout extends FrameLayout {

    public GuideLayout(Context context) {
        super(context);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
