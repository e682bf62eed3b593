/*
 * Shows a loaded avatar with rounded corners for SlidingMenuController; only completion is
 * overridden, so failed or cancelled loads keep the listener's empty defaults.
 */
package com.lanveno.vservice.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanveno.vservice.utils.ThumbnailUtil;

final class MenuAvatarLoadListener extends SimpleImageLoadingListener {

    final SlidingMenuController parent;

    MenuAvatarLoadListener(SlidingMenuController parent) {
        this.parent = parent;
    }


    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the view's image as it was; the view is cast to ImageView, so it
        // must be one.
        if (loadedImage != null) {
            // 转换为圆角
            Bitmap bitmap = ThumbnailUtil.roundCorners(loadedImage);
            // 填充
            ImageView imageView = (ImageView)view;
            imageView.setImageBitmap(bitmap);
        }
    }
}
