package com.lanveno.vservice.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.widget.GuideLayout;

/**
 * Keeps the guide layer: a window of the app's own over whatever is on the screen, made on first
 * use and hidden until something is shown in it. It spans only what it shows, and touches
 * outside it go to the screen below, so that stays usable while its own buttons can be tapped.
 */
public final class LayoutManager {

    private static LayoutManager instance;

    private GuideLayout container;

    public static synchronized LayoutManager getInstance() {
        if (instance == null) {
            instance = new LayoutManager();
        }
        return instance;
    }

    public synchronized GuideLayout getContainer() {
        if (container == null) {
            Context context = VAppImpl.getInstance().getContext();
            GuideLayout layout = new GuideLayout(context);
            layout.setVisibility(View.GONE);
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            windowManager(context).addView(layout, params);
            container = layout;
        }
        return container;
    }

    /** Takes the guide layer off the screen; the next getContainer() makes a new one. */
    public synchronized void release() {
        if (container != null) {
            windowManager(container.getContext()).removeView(container);
            container = null;
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
