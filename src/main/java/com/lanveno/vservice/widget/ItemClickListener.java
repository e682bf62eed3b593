package com.lanveno.vservice.widget;

import android.view.View;

public interface ItemClickListener {
	/**
	 * positon is an index into the adapter's item list, not a row number.
	 */
	void onItemClick2(View itemView, int positon);
}
