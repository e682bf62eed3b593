package com.lanveno.vservice.ui.adapter;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.lanveno.vservice.ui.widget.HalfCircleView;

/**
 * Once the half circle is laid out, gives it the notification's icon scaled to its width; then
 * stops listening.
 */
final class NotificationIconPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ClockNotificationAdapter adapter;
    private final HalfCircleView view;
    private final Bitmap icon;

    NotificationIconPreDrawListener(ClockNotificationAdapter adapter, HalfCircleView view, Bitmap icon) {
        this.adapter = adapter;
        this.view = view;
        this.icon = icon;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (icon != null && view.getWidth() > 0) {
            view.setImageBitmap(adapter.scaleBitmap(icon, view.getWidth()));
        }
        return true;
    }
}
