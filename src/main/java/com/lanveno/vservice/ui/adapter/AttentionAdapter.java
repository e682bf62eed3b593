/*
 * Backs a ListView of texts. Each row is one TextView showing String.valueOf of its element, bold
 * at index 0 and normal at every other index. Because isEnabled returns false for every position,
 * no row reacts to taps or selection.
 */
package com.lanveno.vservice.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;

import java.util.List;

/**
 * The notification attention texts, the first one the header (bold); the rows are not chosen.
 */
public class AttentionAdapter extends BaseAdapter {
    private final Context context;
    private final List data;

    public AttentionAdapter(Context context, ListView listView, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new one is cast straight to TextView, so
        // item_cover_text's root must be a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_cover_text, parent, false));
        row.setText(String.valueOf(data.get(position)));
        // The typeface is set on every bind, not only for row 0, so a recycled bold row does not
        // come back bold at another position.
        row.setTypeface(null, position == 0 ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
