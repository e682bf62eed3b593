/*
 * Ties ColorListAdapter to the cover light colour: the base class reads the current choice through
 * getStoredColor and saves a pick through storeColor, both backed by SettingsStore.
 */
package com.lanveno.vservice.ui.adapter;

import android.content.Context;
import android.widget.ListView;

import com.lanveno.vservice.utils.SettingsStore;

import java.util.List;

/**
 * The cover light's colours; the one chosen is stored in the settings.
 */
public class ThemeColorAdapter extends ColorListAdapter {

    public ThemeColorAdapter(Context context, ListView listView, List<String> labels, List<Integer> colors) {
        super(context, listView, labels, colors);
    }

    @Override
    int getStoredColor() {
        return SettingsStore.getCoverLightColor();
    }

    @Override
    void storeColor(int color) {
        SettingsStore.setCoverLightColor(color);
    }
}
