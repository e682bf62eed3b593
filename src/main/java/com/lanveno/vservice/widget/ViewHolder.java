/*
 * Fixed-size view array; PagedGridAdapter keeps one as each row's tag.
 */
package com.lanveno.vservice.widget;

import android.view.View;

public final class ViewHolder {
	public View[] views;
	
	public ViewHolder(int count){
		views = new View[count];
	}
}
