/*
 * Hosts a horizontal pager of three child pages (menu, clock and quick settings) that opens on the
 * clock page at index 1. It exposes the live instance through a static getter. A broadcast
 * receiver for two custom actions is registered when the view is created and unregistered on
 * teardown. setResetPending lets other code ask that the next onResume move the pager back to the
 * clock page. onDestroyView releases the adapter, runs each child's view teardown, empties the
 * pager and the list, and clears the static instance.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.adapter.HorizontalPageAdapter;
import com.lanveno.vservice.ui.widget.LayerViewPager;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MainFragment extends BaseFragment {

	/**
	 * Set in onCreateView and cleared in onDestroyView, so getInstance returns null whenever this
	 * page has no view.
	 */
	private static MainFragment instance = null;
	private View rootView;
	private Context context;
	private MainReceiver receiver;
	private MainMenuFragment menuPage;
	private ClockFragment clockPage;
	private QuickSettingFragment quickSettingPage;
	private ArrayList<Fragment> pages;
	private HorizontalPageAdapter pagerAdapter;
	private boolean resetPending;
	LayerViewPager pager;

	public static MainFragment getInstance() {
		return instance;
	}

	private void findPager() {
		pager = (LayerViewPager) rootView.findViewById(R.id.view_pager);
	}

	private void initPages() {
		// Page order fixes the indices at 0 menu, 1 clock and 2 quick settings; both
		// setCurrentItem(1) calls rely on the clock being at 1. Clearing the flag here drops any
		// reset request made before the view existed.
		resetPending = false;
		pages = new ArrayList<Fragment>();
		menuPage = new MainMenuFragment();
		pages.add(menuPage);
		clockPage = new ClockFragment();
		pages.add(clockPage);
		quickSettingPage = new QuickSettingFragment();
		pages.add(quickSettingPage);
		pager.setData(pages);
		pagerAdapter = new HorizontalPageAdapter(pages);
		pager.setAdapter(pagerAdapter);
		// With a limit of 3 and only three pages, every page stays within range of any current
		// item, so none is detached while the pager lives.
		pager.setOffscreenPageLimit(3);
		pager.setCurrentItem(1);
	}

	private void registerReceiver() {
		receiver = new MainReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.UPDATE_CLOCK");
		intentFilter.addAction("action.MAIN_VIEWPAGER_SCROLL");
		context.registerReceiver(receiver, intentFilter);
	}

	/**
	 * The flag is cleared after the jump, so one request produces one move back to the clock page.
	 */
	private void resetToHome() {
		if (resetPending) {
			pager.setCurrentItem(1);
			resetPending = false;
		}
	}

	public void setResetPending(boolean resetPending) {
		this.resetPending = resetPending;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil2.info("UWin", "MainFragment::onCreateView");
		rootView = inflater.inflate(R.layout.page_main, null);
		context = VAppImpl.getInstance().getContext();
		instance = this;
		findPager();
		initPages();
		registerReceiver();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		LogUtil2.info("UWin", "MainFragment::onDestroyView");

		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}

		if (pagerAdapter != null) {
			pagerAdapter.release();
			pagerAdapter = null;
		}

		// Each child page's onDestroyView is called directly so that its own cleanup runs as part
		// of this page's teardown.
		if (menuPage != null) {
			menuPage.onDestroyView();
		}

		if (clockPage != null) {
			clockPage.onDestroyView();
		}

		if (quickSettingPage != null) {
			quickSettingPage.onDestroyView();
		}

		if (pager != null) {
			pager.clearFragments();
			pager = null;
		}

		if (pages != null) {
			pages.clear();
			pages = null;
		}

		if (instance != null) {
			instance = null;
		}

		rootView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		resetToHome();
		// The clock page's onResume is forwarded on every resume of this page, after any reset has
		// moved the pager to it.
		if (clockPage != null) {
			clockPage.onResume();
		}
	}

}
