/*
 * Builds a cover-light settings page with three controls: a switch showing the stored on/off
 * state, a clickable row wired to that same switch, and a list of seven named colors shown through
 * ThemeColorAdapter. onCreateView has to fetch the context and resources first, because
 * initLabelsAndColors reads string resources. The label and color lists then have to be filled
 * before initViews hands them to the adapter. onDestroyView releases the adapter and drops the
 * root view.
 */
package com.lanveno.vservice.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.adapter.ThemeColorAdapter;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.ui.widget.Switch;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;

import java.util.ArrayList;

public class CoverLightFragment extends BaseFragment {

	private View rootView;
	public Context context;
	public Resources resources;
	ThemeColorAdapter adapter;
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<Integer> colors = new ArrayList<Integer>();

	/**
	 * The two lists run in parallel: labels[i] names colors[i]. Both must be appended in the same
	 * order and kept the same length. Clearing them first stops a recreated view from doubling the
	 * entries.
	 */
	private void initLabelsAndColors(Bundle savedInstanceState) {
		labels.clear();
		colors.clear();
		labels.add(resources.getString(R.string.vklight_red));
		labels.add(resources.getString(R.string.vklight_orange));
		labels.add(resources.getString(R.string.vklight_offwhite));
		labels.add(resources.getString(R.string.vklight_green));
		labels.add(resources.getString(R.string.vklight_bluegreen));
		labels.add(resources.getString(R.string.vklight_blue));
		labels.add(resources.getString(R.string.vklight_purple));
		// Every value is an ARGB int whose alpha byte is FF, so each swatch is fully opaque.
		colors.add(0xFFFF0000);
		colors.add(0xFFFF6600);
		colors.add(0xFFFFFF66);
		colors.add(0xFF33CC33);
		colors.add(0xFF75FFC6);
		colors.add(0xFF00CCFF);
		colors.add(0xFFCC33FF);
	}

	private void initViews(Bundle savedInstanceState) {
		BackgroundView background = (BackgroundView) rootView
				.findViewById(R.id.container);
		background.setTopColor(context.getResources().getColor(
				R.color.focused_text_color));
		background.setBottomColor(context.getResources().getColor(
				R.color.focused_text_color_alpha));
		background.setTopHeight(100);

		// Any nonzero stored state counts as on; only 0 means off.
		boolean lightOn = SettingsStore.getCoverLightState() != 0;
		Switch themeSwitch = (Switch) rootView.findViewById(R.id.theme_switch);
		themeSwitch.setChecked(lightOn);
		themeSwitch.setOnCheckedChangeListener(new ThemeSwitchListener(this));

		RelativeLayout lightRow = (RelativeLayout) rootView
				.findViewById(R.id.theme_row);
		// The row listener gets the same switch instance that was just initialised, not a fresh
		// lookup.
		lightRow.setOnClickListener(new RowClickListener(this, themeSwitch));

		ListView colorList = (ListView) rootView.findViewById(R.id.theme_list);
		adapter = new ThemeColorAdapter(context, colorList, labels, colors);
		colorList.setAdapter(adapter);

		ImageButton closeButton = (ImageButton) rootView
				.findViewById(R.id.done_botton);
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil2.info("UWin", "CoverLightFragment::onCreateView");
		context = VAppImpl.getInstance().getContext();
		resources = context.getResources();
		// Passing a null parent means the root element's layout_ attributes are not applied during
		// inflation.
		rootView = inflater.inflate(R.layout.page_themes, null);
		initLabelsAndColors(savedInstanceState);
		initViews(savedInstanceState);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The adapter is null if onCreateView never ran or teardown already happened, so a
		// repeated call skips the release.
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		rootView = null;
		super.onDestroyView();
	}

}
