/*
 * Grid adapter that also keeps a list of selected ids. Ids are stored as Long objects and toggled
 * in or out one at a time.
 */
package com.lanveno.vservice.widget;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter extends PagedGridAdapter {
	protected List selectedIds = new ArrayList();
	
	public SelectableAdapter(Activity activity) {
		super(activity);
	}
	
	public final List getSelectedIds() {
		return selectedIds;
	}
	
	public final void toggleSelection(long id) {
		if (!selectedIds.contains(id)) {
			// Long.valueOf makes remove take the remove(Object) overload rather than remove(int
			// index); contains boxes id to Long the same way, so lookups match stored entries.
			selectedIds.add(Long.valueOf(id));
		} else {
			selectedIds.remove(Long.valueOf(id));
		}
	}
	
	public final boolean isSelected(long id) {
		return selectedIds.contains(id);
	}
	
	public final void clearSelection() {
		selectedIds.clear();
	}
	
	public final int getSelectedCount() {
		return selectedIds.size();
	}

	@Override
	public View createItemView() {
		return null;
	}

	@Override
	public void bindView(View itemView, Object dataItem) {
		
	}
}
