/*
 * ViewPager for the main screen that wraps both touch entry points. An IndexOutOfBoundsException
 * thrown by the base class is logged, and the event is reported as not handled instead of
 * crashing. It also records the X position of each touch-down and provides setters that
 * MainFrameActivity calls to store the page limit, the page mode and the loaded flag.
 */
package com.lanveno.vservice.activity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanveno.vservice.utils.LogUtil2;

public class MainFrameViewPager extends ViewPager {
	private Rect bounds = new Rect();
	private float lastTouchX;
	private int pageLimit = 3;
	private int pageMode = 0;
	private boolean swipeEnabled = true;
	private boolean pageLocked = false;
	private boolean hasLoaded = false;

	// constructor ---------------------------

	public MainFrameViewPager(Context context) {
		this(context, null);
	}

	public MainFrameViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// override ---------------------------------

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is recorded here; the base class still decides whether to intercept.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			break;
		}

		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		} catch (IndexOutOfBoundsException e) {
			LogUtil2.logException("MainFrameViewPager", e);
		}
		return result;
	}

	// public method ---------------------------------

	public final void setPageLimit(int value) {
		this.pageLimit = value;
	}

	public final void setPageMode(int value) {
		this.pageMode = value;
	}

	public final void markLoaded() {
		this.hasLoaded = true;
	}

	public final void setSwipeEnabled(boolean enabled) {
		this.swipeEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		} catch (IndexOutOfBoundsException e) {
			LogUtil2.logException("MainFrameViewPager", e);
		}
		return result;
	}

}
