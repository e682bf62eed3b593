/*
 * Shows a simple page with a gradient background and a done button that goes back through
 * NavigationManager. onCreateView must inflate the layout and fetch the context before findViews
 * and initBackground, because both read those fields. The fragment acts as its own click listener.
 * onDestroyView only drops the context and the root view.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.utils.LogUtil2;

/**
 * Suppresses the lint warning about inflating with a null parent, which onCreateView does.
 */
@SuppressLint("InflateParams")
public class DoohickeyFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private Context context;
	private ImageButton closeButton;
	private BackgroundView backgroundView;

	private void findViews() {
		closeButton = (ImageButton) rootView.findViewById(R.id.doohickey_done);
		backgroundView = (BackgroundView) rootView.findViewById(R.id.dooHookeyView);
	}

	private void initBackground() {
		backgroundView.setTopColor(context.getResources().getColor(
				R.color.left_switch_color));
		backgroundView.setBottomColor(context.getResources().getColor(
				R.color.left_switch_color_alpha));
		backgroundView.setTopHeight(20);
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the done button registers this listener, so the default branch runs only if another
		// view is given it.
		switch (v.getId()) {
		case R.id.doohickey_done:
			NavigationManager.getInstance().goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil2.info("UWin", "DoohickeyFragment::onCreateView");
		rootView = inflater.inflate(R.layout.page_doohickey, null);
		context = VAppImpl.getInstance().getContext();
		findViews();
		initBackground();
		bindListeners();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		LogUtil2.info("UWin", "DoohickeyFragment::onDestroyView");
		// With context nulled, initBackground cannot run again until onCreateView sets it afresh.
		this.context = null;
		this.rootView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
