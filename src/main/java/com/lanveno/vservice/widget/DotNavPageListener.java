/*
 * Keeps a DotStyleNavBar in step with a ViewPager by serving as the pager's page-change listener.
 */
package com.lanveno.vservice.widget;

import android.support.v4.view.ViewPager;

/**
 * Passes page events on to the bar's optional pageChangeListener; only onPageSelected also updates the bar
 * itself.
 */
final class DotNavPageListener implements ViewPager.OnPageChangeListener
{
	final DotStyleNavBar navBar;
	
	DotNavPageListener(DotStyleNavBar bar){
		navBar = bar;
	}
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels)
	{
		if(navBar.pageChangeListener != null){
			navBar.pageChangeListener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public final void onPageSelected(int position)
	{
		// The bar is updated before forwarding, so an outer listener already sees the new page as
		// current.
		navBar.setCurrentPage(position);
		if(navBar.pageChangeListener != null){
			navBar.pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		if(navBar.pageChangeListener != null){
			navBar.pageChangeListener.onPageScrollStateChanged(state);
		}
	}

}
