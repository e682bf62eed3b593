/*
 * Adapter that lays out a flat item list as rows of fixed column count, each row a horizontal
 * LinearLayout of item views. Subclasses supply createItemView and bindView. getView maps a row
 * position to item indexes and tags each item view with its index, and the click handlers read
 * that index back for the listeners.
 */
package com.lanveno.vservice.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按行分组显示的Grid适配器
 */
public abstract class PagedGridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Resource id used as the tag key that holds an item view's index in items.
	 */
	private static int viewTagKey = R.id.tag_grid_list_view;
	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items = new ArrayList();
	private ItemClickListener itemClickListener;
	private ItemLongClickListener itemLongClickListener;
	private int columns = 1; // 列数
	/**
	 * Computed once on first use and then kept for every row, so margins or padding set later do
	 * not change the width.
	 */
	private int itemWidth = -1;
	private int itemMarginH = 0;
	private int itemMarginV = 0;
	private int paddingLeft = 0;
	private int paddingRight = 0;

	public abstract View createItemView();

	public abstract void bindView(View itemView, Object dataItem);

	public PagedGridAdapter(Activity activity) {
		context = activity;
		inflater = LayoutInflater.from(activity);
		// Four columns whatever the field initialiser says.
		this.columns = 4;
	}

	public final void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public final void setItemMarginV(int margin) {
		this.itemMarginV = margin;
	}

	public final void setItemMarginH(int margin) {
		this.itemMarginH = margin;
	}

	public void addItems(List news) {
		items.addAll(news);
		this.notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Rows themselves are never enabled as list items; clicks reach the item views through
		// their own listeners.
		return false;
	}

	@Override
	public int getCount() {
		// Row count is the item count rounded up: 10 items in 4 columns give (10 + 3) / 4 = 3
		// rows.
		return (items.size() + columns - 1) / columns;
	}

	public final int getDataCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LinearLayout ll = new LinearLayout(context);
			ll.setClipChildren(false);
			ll.setClipToPadding(false);
			ll.setPadding(this.paddingLeft, 0, this.paddingRight, 0);
			ViewHolder vh = new ViewHolder(columns);
			for (int i = 0; i < this.columns; i++) {
				View v = createItemView();
				vh.views[i] = v;
				if (itemWidth < 0) {
					// Screen width minus side padding, split per column, minus both side margins:
					// 1080 wide, no padding, 4 columns, margin 10 gives 270 - 20 = 250.
					itemWidth = (DisplayUtil.getScreenWidth(context)
							- paddingLeft - paddingRight)
							/ columns - (itemMarginH * 2);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = itemMarginH;
				params.rightMargin = itemMarginH;
				params.topMargin = itemMarginV;
				params.bottomMargin = itemMarginV;
				ll.addView(v, params);
				v.setOnClickListener(this);
				v.setLongClickable(true);
				v.setOnLongClickListener(this);
			}
			view = ll;
			view.setTag(vh);
		}
		// Padding is set again on reused rows, not only when a row is created.
		view.setPadding(this.paddingLeft, 0, this.paddingRight, 0);
		ViewHolder vh = (ViewHolder) view.getTag();
		int itemsIx = position * columns;
		int totalItems = items.size();
		for (int i = 0; i < this.columns; i++) {
			// Slots past the last item are made INVISIBLE, not GONE, so a short last row keeps its
			// column positions; row 2 of 10 items in 4 columns shows items 8 and 9 and hides two
			// slots.
			if (itemsIx + i < totalItems) {
				View v = vh.views[i];
				v.setVisibility(View.VISIBLE);
				v.setTag(viewTagKey, (itemsIx + i));
				bindView(vh.views[i], this.getItem(itemsIx + i));
			} else {
				vh.views[i].setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			itemClickListener.onGridItemClick(v, (Integer) v.getTag(viewTagKey));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (itemLongClickListener != null) {
			// 读取位置Tag，结果未使用
			((Integer) v.getTag(viewTagKey)).intValue();
			return itemLongClickListener.onItemLongClick();
		}
		return false;
	}
}
