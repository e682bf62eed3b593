package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.DisplayUtil;

/**
 * The clock guide's hint, shown in the guide layer while the user tries the cover.
 */
public class GuideView extends TextView {

    public GuideView(Context context) {
        super(context);
        int padding = DisplayUtil.dpToPx(context, 16);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        setTextColor(Color.WHITE);
        setTextSize(16);
        setText(R.string.guide_view_hint);
    }
}
