/*
 * Shows one dot per page of a ViewPager and draws the dot at the current index with a separate
 * image. setViewPager builds the dots and hands the pager a page listener that is given this bar.
 * setCurrentPage then restyles the existing dots by index, so it must follow setViewPager.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.DisplayUtil;

public class DotStyleNavBar extends LinearLayout {
	private int currentIndex = 0;
	private ViewPager viewPager;
	private int pageCount;
	ViewPager.OnPageChangeListener pageChangeListener;

	public DotStyleNavBar(Context context) {
		super(context);
	}

	public DotStyleNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// The pager needs its adapter before this call, and the dot count is fixed here; a later
		// change in page count needs another call.
		pageCount = viewPager.getAdapter().getCount();
		removeAllViews();
		// Each dot is 8 dp square with 3 dp on both sides, so neighbouring dots sit 6 dp apart.
		final int dotLength = DisplayUtil.dpToPx(getContext(), 8);
		final int dotDistance = DisplayUtil.dpToPx(getContext(), 3);

		for (int i = 0; i < pageCount; i++) {
			final ImageView dot = new ImageView(getContext());

			if (i == currentIndex) {
				dot.setImageResource(R.drawable.guide_dot_current);
			} else {
				dot.setImageResource(R.drawable.guide_dot_normal);
			}

			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dotLength, dotLength);
			params.leftMargin = dotDistance;
			params.rightMargin = dotDistance;
			addView(dot, params);
		}

		viewPager.setOnPageChangeListener(new DotNavPageListener(this));
	}

	public final void setCurrentPage(int index) {
		// Clamps into range: with 3 pages, 5 becomes 2 and -1 becomes 0; with no pages the loop
		// below does nothing.
		if (index + 1 > pageCount) {
			index = pageCount - 1;
		}

		if (index < 0) {
			index = 0;
		}

		currentIndex = index;

		for (int i = 0; i < pageCount; i++) {
			final ImageView dot = (ImageView) getChildAt(i);
			if (i == currentIndex) {
				dot.setImageResource(R.drawable.guide_dot_current);
			} else {
				dot.setImageResource(R.drawable.guide_dot_normal);
			}
		}

		postInvalidate();
	}

}
