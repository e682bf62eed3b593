/*
 * A no-argument long-click callback; PagedGridAdapter returns its result as the consumed flag.
 */
package com.lanveno.vservice.widget;

/**
 * 长按监听器
 */
public interface ItemLongClickListener {
	boolean onItemLongClick();
}
