package com.lanveno.vservice.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.a.m;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class FadeInImageListener extends m {
    final List loadedUris;

    /**
     * Uris are never removed, so the list grows for the adapter's lifetime.
     */
    private FadeInImageListener() {
        loadedUris = Collections.synchronizedList(new LinkedList());
    }

    /**
     * The byte parameter is ignored. It only gives callers access to the private constructor.
     */
    FadeInImageListener(byte unused) {
        this();
    }

    @Override
    public void a(String uri, View view, Bitmap loadedBitmap) {
        if (loadedBitmap != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !loadedUris.contains(uri);
            // The 500 call runs only the first time a uri gets a bitmap. Later loads of the same
            // uri skip it.
            if (firstDisplay) {
                com.b.a.b.c.b.a(imageView, 500);
                loadedUris.add(uri);
            }
        }
    }
}
