package com.lanveno.vservice;

import android.content.Context;

/**
 * defines common screen operations
 * 
 */
public interface ScreenController {
	/**
	 * init this controller
	 * 
	 * @param context
	 */
	void init(Context context);

	/**
	 * change to tiny screen.
	 */
	void switchToTinyScreen();

	/**
	 * change back to normal screen.
	 */
	void switchToNormalScreen();

	/**
	 * check if tiny screen is shown
	 */
	boolean isTinyScreen();

	/**
	 * check if switching to the tiny screen on cover close is on
	 */
	boolean isEnabled();

	/**
	 * turn switching to the tiny screen on cover close on
	 */
	void enable();

}
