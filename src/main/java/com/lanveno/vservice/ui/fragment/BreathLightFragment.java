/*
 * Lists two setting rows, breath light size and breath light colour, each title paired by index
 * with the current value read from SettingsStore and shown through BreathLightAdapter. initTitles
 * fills both lists before initView builds the adapter over them. onResume reads the values again
 * into the same list object and invalidates the list view so the rows redraw with the stored
 * settings.
 */
package com.lanveno.vservice.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.adapter.BreathLightAdapter;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;

import java.util.ArrayList;

public class BreathLightFragment extends BaseFragment {

    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * Parallel to titles: index 0 holds the size setting and index 1 the colour setting.
     */
    private ArrayList<Integer> values = new ArrayList<Integer>();
    private View rootView;
    public Context context;
    private ListAdapter adapter;
    private ListView listView;
    public Resources resources;

    private void initTitles() {
        titles.clear();
        titles.add(resources.getString(R.string.breath_light_screen_size));
        titles.add(resources.getString(R.string.breath_light_screen_color));
        // Values are filled here so both lists have two entries before initView creates the
        // adapter.
        refreshValues();
    }

    private void refreshValues() {
        // Cleared and refilled in place, in the same order as titles, so the list object given to
        // the adapter stays the same one.
        values.clear();
        values.add(Integer.valueOf(SettingsStore.getBreathLightSize()));
        values.add(Integer.valueOf(SettingsStore.getBreathLightColor()));
    }

    private void initView() {
        BackgroundView bg = (BackgroundView) rootView
                .findViewById(R.id.background_view);
        bg.setTopColor(context.getResources().getColor(R.color.breath_light_bg_top));
        bg.setBottomColor(context.getResources()
                .getColor(R.color.breath_light_bg_bottom));
        bg.setTopHeight(20);

        listView = (ListView) rootView.findViewById(R.id.list);
        adapter = new BreathLightAdapter(context, titles, values);
        listView.setAdapter(adapter);

        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new BreathLightBackListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil2.info("UWin", "BreathLightFragment::onCreateView");
        ServiceContext impl = VAppImpl.getInstance();
        context = impl.getContext();
        resources = context.getResources();
        rootView = inflater.inflate(R.layout.breath_light_screen_layout, null);

        initTitles();
        initView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshValues();
        // listView is set only in onCreateView, so this assumes the view was created before the
        // fragment resumes.
        listView.invalidateViews();
    }
}
