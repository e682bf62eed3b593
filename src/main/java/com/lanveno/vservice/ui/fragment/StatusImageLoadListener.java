package com.lanveno.vservice.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the user's loaded picture on the report card; a failed load leaves the card's image.
 */
final class StatusImageLoadListener extends SimpleImageLoadingListener {
    private final ScreenSwitchFragment fragment;

    StatusImageLoadListener(ScreenSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        if (loadedBitmap != null) {
            ((ImageView) view).setImageBitmap(loadedBitmap);
        }
    }
}
