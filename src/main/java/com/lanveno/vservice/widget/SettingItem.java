/*
 * Builds one row of a settings list by inflating a fixed layout into this FrameLayout and exposing
 * its name, content, state, alert, switch and arrow views as public fields for callers to fill.
 * Attributes from StyleableIds.settingItemAttrs set background, padding, icon, texts, colors,
 * arrow and switch once at construction; afterwards setSwitchVisible, setArrowVisible and setName
 * adjust the row. In the layout editor the fields stay null, and without attributes only the
 * switch is hidden while the rest keeps the layout's defaults.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StyleableIds;

public class SettingItem extends FrameLayout {

    public TextView nameView, contentView, stateView;
    public ImageView newAlertView;
    public Switch switchButton;
    public View arrowView;

    public SettingItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true makes the returned view this FrameLayout, so the lookups search the
        // inflated children.
        final View view = LayoutInflater.from(context).inflate(R.layout.widget_setting_item, this, true);
        // Editor previews get the bare layout with no field set.
        if (isInEditMode()) {
            return;
        }
        nameView        = (TextView)    view.findViewById(R.id.item_name);
        stateView       = (TextView)    view.findViewById(R.id.item_state);
        newAlertView    = (ImageView)   view.findViewById(R.id.item_new_alert);
        contentView     = (TextView)    view.findViewById(R.id.item_content);
        switchButton    = (Switch)      view.findViewById(R.id.switch_button);
        switchButton.setVisibility(View.GONE);
        arrowView       = (View)        view.findViewById(R.id.item_arrow);
        final ImageView iconView = (ImageView) view.findViewById(R.id.item_icon);
        // Views built in code have no attributes, so they stop here with the layout's defaults.
        if (attrs == null) {
            return;
        }
        // The indices below refer to StyleableIds.settingItemAttrs.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.settingItemAttrs);
        final int bgRid = ta.getResourceId(0, 0);
        if (bgRid != 0) {
            this.setBackgroundResource(bgRid);
        }
        // Padding is horizontal only; -1 marks it absent, so a padding of exactly -1 px is
        // ignored.
        int padding = ta.getDimensionPixelSize(1, -1);
        if (padding != -1) {
            this.setPadding(padding, 0, padding, 0);
        }
        // Without an icon attribute the icon is removed from the layout rather than left as an
        // empty slot.
        final int iconRid = ta.getResourceId(10, 0);
        if (iconRid != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRid);
        } else {
            iconView.setVisibility(View.GONE);
        }
        int nameColor       = ta.getColor(8, -1);
        float nameSize      = ta.getDimension(7, -1);
        String nameText     = ta.getString(2);
        // hasValue is needed because the -1 fallback is itself a valid color, opaque white.
        if (ta.hasValue(8)) {
            nameView.setTextColor(nameColor);
        }
        if (nameSize != -1) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
            // The name size applies to the content text too, keeping both texts the same size.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        }
        if (nameText != null) {
            nameView.setText(nameText);
        }
        int contentColor    = ta.getColor(9, -1);
        if (ta.hasValue(9)) {
            contentView.setTextColor(contentColor);
        }
        String contentText  = ta.getString(3);
        if (contentText != null) {
            contentView.setText(contentText);
        }
        // The arrow shows by default; attribute 4 only replaces its background image.
        boolean arrowVisible = ta.getBoolean(5, true);
        if (arrowVisible) {
            int arrowResId = ta.getResourceId(4, -1);
            if (arrowResId != -1) {
                arrowView.setBackgroundResource(arrowResId);
            }
        } else {
            arrowView.setVisibility(View.GONE);
        }
        boolean switchVisible = ta.getBoolean(6, false);
        if (switchVisible) {
            switchButton.setVisibility(View.VISIBLE);
            // INVISIBLE hides the content but keeps its space in the layout, unlike GONE.
            contentView.setVisibility(View.INVISIBLE);
        } else {
            switchButton.setVisibility(View.GONE);
        }
        ta.recycle();
    }

    public final void setSwitchVisible(boolean visible) {
        // Hiding the switch shows contentView again.
        if (visible) {
            switchButton.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        } else {
            switchButton.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public final void setArrowVisible(boolean visible) {
        if (!visible) {
            arrowView.setVisibility(GONE);
        } else {
            arrowView.setVisibility(VISIBLE);
        }
    }

    public final void setName(String name) {
        nameView.setText(name);
    }

}
