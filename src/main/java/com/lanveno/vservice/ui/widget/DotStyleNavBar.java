/*
 * Shows a row of dot image views, one per ViewPager page, with the dot at currentIndex drawn in
 * the "current" image. setViewPager rebuilds the dots from the adapter's count and installs a
 * DotNavPageListener on the pager. setCurrent clamps the index and repaints the existing dots
 * without rebuilding them.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.DisplayUtil;

public class DotStyleNavBar extends LinearLayout {
	private int currentIndex = 0;

	private int dotCount;

	private ViewPager viewPager;

	ViewPager.OnPageChangeListener pageChangeListener;

	public DotStyleNavBar(Context context) {
		super(context);
	}

	public DotStyleNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each dot is 8 dp square with 3 dp margins on both sides, giving a 6 dp gap between
	 * neighbours.
	 */
	private void addDots() {
		int dotWidth = DisplayUtil.dpToPx(getContext(), 8.0f);
		int dotPadding = DisplayUtil.dpToPx(getContext(), 3.0f);
		for (int i = 0; i < dotCount; i++) {
			ImageView dot = new ImageView(getContext());
			if (i == currentIndex)
				dot.setImageResource(R.drawable.guide_dot_current);
			else
				dot.setImageResource(R.drawable.guide_dot_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					dotWidth, dotWidth);
			layoutParams.leftMargin = dotPadding;
			layoutParams.rightMargin = dotPadding;
			addView(dot, layoutParams);
		}
	}

	/**
	 * Relies on child i being dot i, which holds because setDotCount removes all views before
	 * adding the dots.
	 */
	private void refreshDots() {
		for (int i = 0; i < dotCount; i++) {
			ImageView dot = (ImageView) getChildAt(i);
			if (i == currentIndex)
				dot.setImageResource(R.drawable.guide_dot_current);
			else
				dot.setImageResource(R.drawable.guide_dot_normal);
		}
		postInvalidate();
	}

	private void setDotCount(int count) {
		this.dotCount = count;
		removeAllViews();
		addDots();
	}

	/**
	 * Clamps into range: with 3 dots, 5 becomes 2 and -1 becomes 0; with no dots the index becomes
	 * -1 and then 0.
	 */
	public void setCurrent(int index) {
		if (index + 1 > dotCount) {
			index = dotCount - 1;
		}
		currentIndex = index < 0 ? 0 : index;
		refreshDots();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Needs a pager that already has an adapter, and it replaces any page-change listener the
	 * pager had before.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		setDotCount(this.viewPager.getAdapter().getCount());
		this.viewPager.setOnPageChangeListener(new DotNavPageListener(this));
	}
};
