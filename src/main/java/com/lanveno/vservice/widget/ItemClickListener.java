package com.lanveno.vservice.widget;

import android.view.View;

public interface ItemClickListener {
	/**
	 * position is an index into the adapter's item list, not a row number.
	 */
	void onGridItemClick(View itemView, int position);
}
