package com.lanveno.vservice.ui.fragment;

import android.view.ViewTreeObserver;

/**
 * Just before the music page's content is first drawn, starts its fade-in; then stops listening.
 */
final class FadePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final MusicFragment fragment;

    FadePreDrawListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        fragment.contentLayout.startAnimation(fragment.fadeIn);
        return true;
    }
}
