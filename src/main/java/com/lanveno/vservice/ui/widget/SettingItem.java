/*
 * A settings row that inflates view_setting_item into itself and exposes its name, state, alert,
 * content, switch and arrow views as public fields for callers to fill. When it is built from XML,
 * styled attributes read by index set the background, horizontal padding, icon, name and content
 * text, their colors, the text size, and whether the arrow and the switch show. The switch and the
 * content text share a slot: showing the switch makes the content invisible while keeping its
 * space. The setters assume init got past the edit-mode check, which leaves every field null in a
 * layout preview.
 */
package com.lanveno.vservice.ui.widget;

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

public class SettingItem extends FrameLayout {

    public TextView nameView;
    public TextView stateView;
    public ImageView alertIcon;
    public TextView contentView;
    public Switch switchView;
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
        // With attachToRoot true, inflate returns this FrameLayout, so the lookups below search
        // the inflated children.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        // prevent errors while using a visual design tool
        if (isInEditMode()) {
            return;
        }

        nameView = (TextView) layout.findViewById(R.id.settingName);
        stateView = (TextView) layout.findViewById(R.id.settingState);
        alertIcon = (ImageView) layout.findViewById(R.id.alert);
        contentView = (TextView) layout.findViewById(R.id.settingContent);
        switchView = (Switch) layout.findViewById(R.id.switcher);
        switchView.setVisibility(View.GONE); // switch is hidden by default
        arrowView = layout.findViewById(R.id.arrow);
        // The icon view is kept local, so setIcon has to look it up again.
        ImageView iconView = (ImageView) layout.findViewById(R.id.icon);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);

            // background attribute
            int backgroundId = a.getResourceId(
                    0, 0);
            if (backgroundId != 0) {
                setBackgroundResource(backgroundId);
            }

            // padding
            int padding = a.getDimensionPixelSize(
                    1, -1);
            // -1 marks an absent padding; only left and right are set, and top and bottom become
            // 0.
            if (padding != -1) {
                setPadding(padding, 0, padding, 0);
            }

            // Icon attributes
            int iconId = a.getResourceId(10, 0);
            if (iconId != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconId);
            } else {
                iconView.setVisibility(View.GONE);
            }

            // name attributes
            int nameColor = a.getColor(8, -1);
            float textSize = a.getDimension(7, -1);
            String name = a.getString(2);

            // hasValue is used instead of the -1 default because -1 is itself a valid color,
            // opaque white.
            if (a.hasValue(8)) {
                nameView.setTextColor(nameColor);
            }

            // -1 marks an absent size; a given size applies to both the name and the content.
            if (textSize != -1) {
                // Use pixel units; the dimension values are in pixels
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            if (name != null) {
                nameView.setText(name);
            }

            // content attributes
            int contentColor = a.getColor(9, -1);
            if (a.hasValue(9)) {
                contentView.setTextColor(contentColor);
            }
            String content = a.getString(3);
            if (content != null) {
                contentView.setText(content);
            }

            //arrow
            boolean showArrow = a.getBoolean(5, true);
            // The arrow shows by default because index 5 defaults to true; index 4 replaces its
            // background, with -1 meaning none was given.
            if (!showArrow) {
                arrowView.setVisibility(View.GONE);
            } else {
                int arrowIconId = a.getResourceId(4, -1);
                if (arrowIconId != -1) {
                    arrowView.setBackgroundResource(arrowIconId);
                }
            }

            //switch
            boolean showSwitcher = a.getBoolean(6, false);
            // Unlike setShowSwitch(false), a false attribute leaves the content's visibility as
            // inflated.
            if (showSwitcher) {
                switchView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.INVISIBLE);
            } else {
                switchView.setVisibility(View.GONE);
            }

            // Returns the typed array to the framework, so it must not be read after this.
            a.recycle();
        }
    }

    /**
     * Set the text in the contents of an item.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setIcon(int resId) {
        // Looked up on each call because init kept no field for it.
        ImageView iconView = (ImageView) findViewById(R.id.icon);
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Set the title of an item
     */
    public void setName(String name) {
        nameView.setText(name);
    }

    public void setShowArrow(boolean show) {
        if (!show) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(VISIBLE);
        }
    }

    public void setShowSwitch(boolean show) {
        if (show) {
            switchView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        } else {
            switchView.setVisibility(View.GONE);
            // Restores the content that showing the switch made invisible.
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the status of the text
     */
    public void setStateText(String text) {
        // No method here hides the state view again once it has been made visible.
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(text);
    }

    public void setTipsAlert(boolean visibility) {
        alertIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // The alert image is set on every call, whether it is shown or hidden.
        alertIcon.setImageResource(R.drawable.ico_new_alert);
    }
}
