package com.lanveno.vservice.widget;

import android.support.v4.view.aw;

/**
 * Passes page events on to the bar's optional pageChangeListener; only a(int) also updates the bar
 * itself.
 */
final class DotNavPageListener implements aw
{
	final DotStyleNavBar navBar;
	
	DotNavPageListener(DotStyleNavBar bar){
		navBar = bar;
	}
	@Override
	public final void a(int position, float offset, int offsetPixels)
	{
		if(navBar.pageChangeListener != null){
			navBar.pageChangeListener.a(position, offset, offsetPixels);
		}
	}

	@Override
	public final void a(int position)
	{
		// The bar is updated before the listener is told, so the listener sees the new page.
		navBar.setCurrentPage(position);
		if(navBar.pageChangeListener != null){
			navBar.pageChangeListener.a(position);
		}
	}

	@Override
	public final void b(int state)
	{
		if(navBar.pageChangeListener != null){
			navBar.pageChangeListener.b(state);
		}
	}

}
