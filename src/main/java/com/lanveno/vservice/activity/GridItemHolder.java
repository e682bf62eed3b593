/*
 * View holder for a grid cell: the thumbnail and its selection checkbox image.
 */
package com.lanveno.vservice.activity;

import android.widget.ImageView;

public class GridItemHolder {
	public ImageView imageView;
	public ImageView selectStatusView;
	
	protected GridItemHolder() {
	}
}
