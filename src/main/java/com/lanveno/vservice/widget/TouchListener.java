/*
 * Callback that receives a raw MotionEvent and returns nothing.
 */
package com.lanveno.vservice.widget;

import android.view.MotionEvent;

/**
 * 触摸事件回调
 */
public interface TouchListener {
	void onTouch(MotionEvent event);
}
