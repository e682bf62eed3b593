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

}
