package com.lanveno.vservice.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lanveno.vservice.ui.widget.BlurFactory;

/**
 * Just before the view is first drawn, gives it the bitmap blurred by the radius (kept as the
 * page's cover drawable); then stops listening.
 */
final class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final MusicFragment fragment;
    private final ImageView view;
    private final Bitmap input;
    private final float radius;

    BlurPreDrawListener(MusicFragment fragment, ImageView view, Bitmap input, float radius) {
        this.fragment = fragment;
        this.view = view;
        this.input = input;
        this.radius = radius;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (input != null && !input.isRecycled()) {
            fragment.coverDrawable = new BitmapDrawable(view.getResources(),
                    BlurFactory.getInstance().blur(input, radius));
            view.setImageDrawable(fragment.coverDrawable);
        }
        return true;
    }
}
