package com.lanveno.vservice.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.lanveno.vservice.utils.SettingsStore;

import java.util.List;

/**
 * The breath light's colours; the one chosen is stored in the settings, which the breath light
 * view shows. The saved state is not needed: the stored colour marks the row.
 */
public class BreathLightColorAdapter extends ColorListAdapter {

    public BreathLightColorAdapter(Context context, ListView listView, List<String> titles, List<Integer> colors,
            Bundle savedInstanceState) {
        super(context, listView, titles, colors);
    }

    @Override
    int getStoredColor() {
        return SettingsStore.getBreathLightColor();
    }

    @Override
    void storeColor(int color) {
        SettingsStore.setBreathLightColor(color);
    }
}
