/*
 * Binds the breath-light settings from two parallel lists indexed alike. The count comes from
 * titles, so values needs at least as many entries. Row 0 maps its value into the
 * breath_light_sizes array and takes no taps. Any other row shows its value as a colour swatch,
 * and a tap on it asks NavigationManager to open the colour view by its key.
 */
package com.lanveno.vservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.manager.NavigationManager;

import java.util.List;

/**
 * The breath light's two rows, each a title and its stored value: row 0 the size (0..2, shown by
 * name), row 1 the colour (shown as a swatch), whose tap opens the colour view.
 */
public class BreathLightAdapter extends BaseAdapter implements View.OnClickListener {

    /** The cover view of the breath light's colours (BreathLightColorFragment). */
    public static final String VIEW_BREATH_LIGHT_COLOR = "view.BREATH_LIGHT_COLOR";

    private final Context context;
    private final List<String> titles;
    private final List<Integer> values;

    public BreathLightAdapter(Context context, List<String> titles, List<Integer> values) {
        this.context = context;
        this.titles = titles;
        this.values = values;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below resets the swatch visibility and the click
        // listener that the other branch may have set on the same view.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_breath_light, parent, false);
        ((TextView) row.findViewById(R.id.breath_title)).setText(titles.get(position));
        // Unboxing here throws if the entry in values is null.
        int value = values.get(position);
        TextView valueText = (TextView) row.findViewById(R.id.breath_value);
        View swatch = row.findViewById(R.id.breath_swatch);
        if (position == 0) {
            String[] sizes = context.getResources().getStringArray(R.array.breath_light_sizes);
            // The value is clamped into the array: with three sizes, 5 shows sizes[2] and -1 shows
            // sizes[0].
            valueText.setText(sizes[Math.max(0, Math.min(value, sizes.length - 1))]);
            swatch.setVisibility(View.GONE);
            row.setOnClickListener(null);
            row.setClickable(false);
        } else {
            valueText.setText("");
            swatch.setVisibility(View.VISIBLE);
            // The stored integer is used directly as an ARGB colour for the swatch.
            swatch.setBackgroundColor(value);
            row.setOnClickListener(this);
        }
        return row;
    }

    /** The colour row: its view. */
    @Override
    public void onClick(View v) {
        NavigationManager.getInstance().open(VIEW_BREATH_LIGHT_COLOR);
    }
}
