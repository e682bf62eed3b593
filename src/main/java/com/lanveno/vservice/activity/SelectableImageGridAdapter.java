/*
 * Grid adapter for media thumbnails that keeps its items sorted newest first with no duplicates.
 * It loads each image with memory and disk caching and a first-time fade, and draws a checkbox in
 * each cell while select mode is on. addItem removes an equal item and then inserts by binary
 * search with ItemDateComparator, so the list must stay in that order.
 */
package com.lanveno.vservice.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanveno.vservice.R;
import com.lanveno.vservice.model.MediaItem;
import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.ThumbnailUtil;
import com.lanveno.vservice.widget.SelectableAdapter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectableImageGridAdapter extends SelectableAdapter {
	protected final DisplayImageOptions imageLoader;
	/**
	 * One shared FadeInImageListener, so its record of faded URIs covers every cell.
	 */
	protected final ImageLoadingListener displayOptions;
    protected boolean selectMode = false;

    protected final ItemDateComparator itemComparator = new ItemDateComparator();

    @Override
    public void bindView(View view, Object item) {
        bindView(view, (MediaItem) item);
    }

    public SelectableImageGridAdapter(Activity activity) {
        super(activity);
        int spacingPixel = DisplayUtil.dpToPx(activity, 2.0F);

        setItemMarginH(spacingPixel);
        setItemMarginV(spacingPixel);

        // Options applied to every cell: reset the view before loading, cache in memory and on
        // disk, scale exactly, and respect EXIF orientation.
        imageLoader = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .delayBeforeLoading(0)
                .considerExifParams(true)
                .build();

        displayOptions = new FadeInImageListener();
    }

    @Override
    public View createItemView() {
        View view = inflater.inflate(R.layout.gridview_image_item, null);
        GridItemHolder holder = new GridItemHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.imageView);
        holder.selectStatusView = (ImageView) view.findViewById(R.id.list_grid_item_select_status);

        // Makes the cell square, sized from ThumbnailUtil. If the image view has no layout params,
        // its size is left unchanged.
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ThumbnailUtil.getThumbInnerWidth(context);
            layoutParams.height = ThumbnailUtil.getThumbInnerWidth(context);
        }
        // The holder is stored as the tag and read back by bindView and setItemChecked, so those
        // methods only work on views made here.
        view.setTag(holder);
        return view;
    }

    public void bindView(View view, MediaItem mediaItem) {
        GridItemHolder holder = (GridItemHolder) view.getTag();
        ImageLoader.getInstance().displayImage(mediaItem.path, holder.imageView, imageLoader, displayOptions);
        setItemChecked(view, isSelected(mediaItem.id));
    }

    public final void setItemChecked(View view, boolean checked) {
        GridItemHolder holder = (GridItemHolder)view.getTag();
        // The status view stays visible in both modes. Outside select mode its bitmap is cleared
        // rather than the view being hidden.
        holder.selectStatusView.setVisibility(View.VISIBLE);
        if (selectMode) {
            if (checked) {
                holder.selectStatusView.setImageResource(R.drawable.ico_checkbox_pressed);
            } else {
                holder.selectStatusView.setImageResource(R.drawable.ico_checkbox_normal);
            }
        } else {
            holder.selectStatusView.setImageBitmap(null);
        }
    }

    @Override
    public final void addItems(List dataList) {
        // Notifies once for the whole batch. Because addItem returns true for every item, any
        // non-empty list triggers a refresh.
        boolean result = false;
        for (MediaItem item : (List<MediaItem>)dataList) {
            if (addItem(item)) {
                result = true;
            }
        }

        if (result) {
            notifyDataSetChanged();
        }
    }

    public final MediaItem findItemById(long id) {
        MediaItem mediaItem = null;
        for (MediaItem item : (List<MediaItem>) items) {
            if (item.id == id) {
                mediaItem = item;
                break;
            }
        }
        return mediaItem;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    protected final boolean addItem(MediaItem newItem) {
        // 对列表进行去重
        int existIndex = items.indexOf(newItem);
        if (existIndex >= 0) {
            items.remove(existIndex);
        }

        boolean repeatedValue = false;
        // Example: for dates [300, 200, 100] and a new date 150 the search returns -3, so the item
        // goes in at index 2. A non-negative result means an item with the same date and id is
        // still there, and the new one is not added.
        int insertPosition = Collections.binarySearch(items, newItem, itemComparator);
        if (insertPosition < 0) {
            items.add(-insertPosition - 1, newItem);
            repeatedValue = true;
        }

        if (!repeatedValue) {
            LogUtil2.info("SelectableGridToListViewAdapter", "data repeat");
        }

        return true;
    }

	/**
	 * Removes the first item with this id and reports whether one was found. Unlike the add and
	 * clear methods, it does not call notifyDataSetChanged.
	 */
	public final boolean removeItemById(long id) {
		boolean removeItem = false;
		Iterator<MediaItem> mediaItemIterator = items.iterator();
		while(mediaItemIterator.hasNext()) {
		    if (mediaItemIterator.next().id == id) {
		        mediaItemIterator.remove();
		        removeItem = true;
		        break;
		    }
		}
		return removeItem;
	}

    /**
     * Both mode switches redraw all cells so that setItemChecked reapplies or clears the checkbox.
     */
    public final void enableSelectMode() {
        selectMode = true;
        notifyDataSetChanged();
    }

    public final void disableSelectMode() {
        selectMode = false;
        notifyDataSetChanged();
    }

    public final boolean isSelectMode() {
        return selectMode;
    }
}
