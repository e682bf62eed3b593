/*
 * Base for colour pickers whose subclasses only say where the colour is read and written. The
 * constructor registers the adapter as the list's item click listener. A tap stores the colour at
 * that index through storeColor, then notifyDataSetChanged redraws the list, and getView ticks
 * each row whose colour equals getStoredColor. release undoes the registration.
 */
package com.lanveno.vservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;

import java.util.List;

/**
 * A list of colours to choose one from: each row a title and its colour (same index), the chosen
 * one ticked; a tap on a row stores its colour.
 */
abstract class ColorListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final List<String> titles;
    private final List<Integer> colors;
    private ListView listView;

    ColorListAdapter(Context context, ListView listView, List<String> titles, List<Integer> colors) {
        this.context = context;
        this.listView = listView;
        this.titles = titles;
        this.colors = colors;
        // After this line the list holds a reference to the adapter until release is called.
        listView.setOnItemClickListener(this);
    }

    /** The colour stored. */
    abstract int getStoredColor();

    abstract void storeColor(int color);

    /** Stops taking the list's taps. */
    public void release() {
        // release can be called more than once: after the first call listView is null and later
        // calls do nothing.
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        storeColor(getColor(position));
        // The tick is drawn from the stored colour, so the list has to be redrawn after storing
        // for the tick to move.
        notifyDataSetChanged();
    }

    private int getColor(int position) {
        return colors.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_color_row, parent, false);
        ((TextView) row.findViewById(R.id.color_title)).setText(titles.get(position));
        row.findViewById(R.id.color_swatch).setBackgroundColor(getColor(position));
        // Rows are compared by colour value, so two rows with the same colour are both ticked.
        // INVISIBLE, rather than GONE, keeps the row's layout the same whether or not it is
        // ticked.
        row.findViewById(R.id.color_check).setVisibility(
                getColor(position) == getStoredColor() ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
