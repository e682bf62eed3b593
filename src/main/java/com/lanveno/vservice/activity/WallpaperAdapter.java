package com.lanveno.vservice.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.model.FileItem;
import com.lanveno.vservice.model.MediaItem;
import com.lanveno.vservice.utils.ThumbnailUtil;

/**
 * Image grid that adds two action cells: id -2 (add) and id -3 (delete).
 */
public final class WallpaperAdapter extends SelectableImageGridAdapter {
    /**
     * Removes the -2 cell. notifyDataSetChanged adds it back only when there are photos and select
     * mode is off.
     */
    public void addAddButton() {
        removeItemById(-2L);
        notifyDataSetChanged();
    }
    /**
     * Removes the -3 cell, with the same re-add rule as addAddButton.
     */
    public void addDeleteButton() {
        removeItemById(-3L);
        notifyDataSetChanged();
    }

    public WallpaperAdapter(Activity context) {
        super(context);
    }

    /**
     * Counts photos without the action cells. For example, 3 items including both buttons leave 1
     * photo, so the buttons stay. With no photos, or in select mode, both buttons are removed.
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
     * Width and height are both set to the thumbnail inner width, so every cell is square.
     */
    public final View createItemView() {
        View localView = inflater.inflate(R.layout.gridview_image_item, null);
        ViewHolder localViewHolder = new ViewHolder((byte) 0);
        localViewHolder.imageView = ((ImageView) localView.findViewById(R.id.imageView));
        localViewHolder.selectStatusView = ((ImageView) localView.findViewById(R.id.list_grid_item_select_status));
        ViewGroup.LayoutParams localLayoutParams = localViewHolder.imageView.getLayoutParams();
        if (localLayoutParams != null) {
            localLayoutParams.width = ThumbnailUtil.getThumbInnerWidth(this.context);
            localLayoutParams.height = ThumbnailUtil.getThumbInnerWidth(this.context);
        }
        localView.setTag(localViewHolder);
        return localView;
    }

    /**
     * The scale type is set on every bind because recycled cells keep the one from their previous
     * item. Action cells hide the selection marker; a null item goes to the parent binder.
     */
    private void bindFileItem(View paramView, FileItem paramImageItem) {
        ViewHolder localViewHolder = (ViewHolder) paramView.getTag();
        boolean isAddButton = (paramImageItem != null) && (-2L == paramImageItem.id);
        boolean isDeleteButton = (paramImageItem != null) && (-3L == paramImageItem.id);

        if (isAddButton) {
            localViewHolder.imageView.setImageResource(R.drawable.image_add_selector);
            localViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            localViewHolder.selectStatusView.setVisibility(View.INVISIBLE);
        } else if (isDeleteButton) {
            localViewHolder.imageView.setImageResource(R.drawable.image_del_selector);
            localViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            localViewHolder.selectStatusView.setVisibility(View.INVISIBLE);
        } else {
            localViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            super.bindView(paramView, paramImageItem);
        }
    }

    /**
     * Both bind entry points go through bindFileItem, so the action cells are handled in one
     * place.
     */
    @Override
    public final void bindView(View paramView, Object paramObject) {
        bindFileItem(paramView, (FileItem) paramObject);
    }

    @Override
    public final void bindView(View paramView, MediaItem paramMediaItem) {
        bindFileItem(paramView, (FileItem) paramMediaItem);
    }

    @Override
    public final void clearItems() {
        super.clearItems();
    }
}
