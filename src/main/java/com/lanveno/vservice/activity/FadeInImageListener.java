/*
 * Image-loader callback that fades an image in over 500 ms the first time its URI finishes
 * loading. Later loads of the same URI show without animation.
 */
package com.lanveno.vservice.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class FadeInImageListener extends SimpleImageLoadingListener {
    /**
     * Wrapped in a synchronized list. It only grows, by one entry per distinct URI that has faded
     * in.
     */
    final List loadedUris;

    FadeInImageListener() {
        loadedUris = Collections.synchronizedList(new LinkedList());
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap loadedBitmap) {
        if (loadedBitmap != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !loadedUris.contains(uri);
            if (firstDisplay) {
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                loadedUris.add(uri);
            }
        }
    }
}
