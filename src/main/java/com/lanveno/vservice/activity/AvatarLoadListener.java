/*
 * Image-loader callback that passes each loaded bitmap through ThumbnailUtil.roundCorners and
 * shows the rounded copy in the target view, which it casts to ImageView.
 */
package com.lanveno.vservice.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanveno.vservice.utils.ThumbnailUtil;

final class AvatarLoadListener extends SimpleImageLoadingListener {
    final ScreenSwitchFragment fragment;

    AvatarLoadListener(ScreenSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        // A null bitmap leaves the view as it was.
        if (loadedBitmap != null) {
            Bitmap roundedBitmap = ThumbnailUtil.roundCorners(loadedBitmap);
            ((ImageView) view).setImageBitmap(roundedBitmap);
        }
    }
}
