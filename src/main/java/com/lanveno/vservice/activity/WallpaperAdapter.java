/*
 * Grid adapter for wallpapers that, besides the image items, keeps two sentinel entries with ids
 * -2 and -3, drawn as add and delete tiles. notifyDataSetChanged adds or removes these tiles
 * depending on whether real items exist and select mode is off. bindView draws the tiles itself
 * and passes image items to the base binding.
 */
package com.lanveno.vservice.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.model.FileItem;
import com.lanveno.vservice.model.MediaItem;
import com.lanveno.vservice.utils.ThumbnailUtil;

public final class WallpaperAdapter extends SelectableImageGridAdapter {
    /**
     * Removes the -2 tile and renotifies. The tile stays out only while select mode is on;
     * otherwise notifyDataSetChanged puts it back whenever real items exist.
     */
    public void addAddButton() {
        removeItemById(-2L);
        notifyDataSetChanged();
    }
    /**
     * Does the same as addAddButton, for the -3 tile.
     */
    public void addDeleteButton() {
        removeItemById(-3L);
        notifyDataSetChanged();
    }

    public WallpaperAdapter(Activity context) {
        super(context);
    }

    /**
     * Counts real items by subtracting the tiles present. For example, five entries that include
     * both tiles leave three, so the tiles stay. With zero real items, or in select mode, the
     * tiles are removed.
     */
    public final void notifyDataSetChanged() {
        int dataCount = getDataCount();
        int hasAddButton = findItemById(-2L) != null ? 1 : 0;
        int hasDeleteButton = findItemById(-3L) != null ? 1 : 0;
        if (hasAddButton != 0) dataCount--;
        if (hasDeleteButton != 0) dataCount--;

        // 有数据且不在选择模式时显示添加(-2)和删除(-3)按钮
        if ((dataCount > 0) && (!this.selectMode)) {
            if (hasAddButton == 0) {
                addItem(new FileItem(-2L, null, -1L));
            }
            if (hasDeleteButton == 0) {
                addItem(new FileItem(-3L, null, -2L));
            }
        } else {
            if (hasAddButton != 0) removeItemById(-2L);
            if (hasDeleteButton != 0) removeItemById(-3L);
        }


        super.notifyDataSetChanged();
    }

    /**
     * Sizes the image to a square of the thumbnail inner width before caching the holder in the
     * view's tag.
     */
    public final View createItemView() {
        View view = inflater.inflate(R.layout.gridview_image_item, null);
        ViewHolder holder = new ViewHolder();
        holder.imageView = ((ImageView) view.findViewById(R.id.imageView));
        holder.selectStatusView = ((ImageView) view.findViewById(R.id.list_grid_item_select_status));
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        if (params != null) {
            params.width = ThumbnailUtil.getThumbInnerWidth(this.context);
            params.height = ThumbnailUtil.getThumbInnerWidth(this.context);
        }
        view.setTag(holder);
        return view;
    }

    /**
     * Tiles use FIT_XY and hide the select marker. Real images use CENTER_CROP and then the base
     * binding.
     */
    private void bindFileItem(View view, FileItem item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        boolean isAddButton = (item != null) && (-2L == item.id);
        boolean isDeleteButton = (item != null) && (-3L == item.id);

        if (isAddButton) {
            holder.imageView.setImageResource(R.drawable.image_add_selector);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.selectStatusView.setVisibility(View.INVISIBLE);
        } else if (isDeleteButton) {
            holder.imageView.setImageResource(R.drawable.image_del_selector);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.selectStatusView.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            super.bindView(view, item);
        }
    }

    @Override
    public final void bindView(View view, Object item) {
        bindFileItem(view, (FileItem) item);
    }

    @Override
    public final void bindView(View view, MediaItem item) {
        bindFileItem(view, (FileItem) item);
    }

    @Override
    public final void clearItems() {
        super.clearItems();
    }
}
