package com.lanveno.vservice.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.monitor.CallManager;
import com.lanveno.vservice.ui.adapter.BreathLightAdapter;
import com.lanveno.vservice.ui.fragment.BreathLightColorFragment;
import com.lanveno.vservice.ui.fragment.BreathLightFragment;
import com.lanveno.vservice.ui.fragment.CallFragment;
import com.lanveno.vservice.ui.fragment.ChargingFragment;
import com.lanveno.vservice.ui.fragment.ClockSettingFragment;
import com.lanveno.vservice.ui.fragment.CoverLightFragment;
import com.lanveno.vservice.ui.fragment.DoohickeyFragment;
import com.lanveno.vservice.ui.fragment.MainFragment;
import com.lanveno.vservice.ui.fragment.MusicFragment;
import com.lanveno.vservice.ui.fragment.NotificationAttentionFragment;
import com.lanveno.vservice.ui.fragment.NotificationFragment;
import com.lanveno.vservice.ui.fragment.PhoneFragment;
import com.lanveno.vservice.ui.fragment.SettingFragment;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

/**
 * The cover window: a window of the app's own over the screen, made on first use, that shows the
 * cover's views one over the other. A view is opened by its name; the last opened one is shown,
 * and going back (also the back key) closes it and shows the one under it again. The root,
 * MainFragment (VIEW_MAIN), stays at the bottom. The views are Fragments that no activity holds:
 * their views are made by calling onCreateView, as their own pagers do.
 */
public final class NavigationManager {

    private static final String TAG = "NavigationManager";

    /** The root view: the clock, the menu and the quick settings. */
    public static final String VIEW_MAIN = "view.MAIN";

    private static NavigationManager instance;

    private CoverWindow window;

    /** The open views, the root first. */
    private final ArrayList<OpenView> views = new ArrayList<OpenView>();

    public static synchronized NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    /**
     * Shows the view of this name over the others; the root's name closes every view and shows
     * the root anew. A name no view stands for changes nothing.
     */
    public void open(String name) {
        Fragment fragment = create(name);
        if (fragment == null) {
            LogUtil2.warn(TAG, "no view is called " + name);
            return;
        }
        CoverWindow window = getWindow();
        if (VIEW_MAIN.equals(name)) {
            while (!views.isEmpty()) {
                close(views.remove(views.size() - 1));
            }
        } else if (!views.isEmpty()) {
            OpenView top = views.get(views.size() - 1);
            top.fragment.onPause();
            top.view.setVisibility(View.GONE);
        }
        View view = fragment.onCreateView(LayoutInflater.from(window.getContext()), window, null);
        window.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        views.add(new OpenView(name, fragment, view));
        fragment.onResume();
    }

    /** Closes the view on top and shows the one under it; the root is not closed. */
    public void goBack() {
        if (views.size() <= 1) {
            return;
        }
        close(views.remove(views.size() - 1));
        OpenView top = views.get(views.size() - 1);
        top.view.setVisibility(View.VISIBLE);
        top.fragment.onResume();
    }

    /** Whether the view of this name is the one shown (on top). */
    public boolean isOnTop(String name) {
        return !views.isEmpty() && views.get(views.size() - 1).name.equals(name);
    }

    private void close(OpenView open) {
        open.fragment.onPause();
        open.fragment.onDestroyView();
        window.removeView(open.view);
    }

    private CoverWindow getWindow() {
        if (window == null) {
            Context context = VAppImpl.getInstance().getContext();
            window = new CoverWindow(context);
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(window, params);
        }
        return window;
    }

    /** The fragment a view's name stands for, or null. */
    private static Fragment create(String name) {
        if (VIEW_MAIN.equals(name)) {
            return new MainFragment();
        } else if ("view.CLOCK_SETTING".equals(name)) {
            return new ClockSettingFragment();
        } else if ("view.MUSIC".equals(name)) {
            return new MusicFragment();
        } else if ("view.NOTIFICATION".equals(name)) {
            return new NotificationFragment();
        } else if ("view.PHONE".equals(name)) {
            return new PhoneFragment();
        } else if (CallManager.VIEW_CALL.equals(name)) {
            return new CallFragment();
        } else if (BatteryStateManager.VIEW_CHARGING.equals(name)) {
            return new ChargingFragment();
        } else if ("view.SETTING".equals(name)) {
            return new SettingFragment();
        } else if ("view.COVER_LIGHT".equals(name)) {
            return new CoverLightFragment();
        } else if ("view.BREATH_LIGHT".equals(name)) {
            return new BreathLightFragment();
        } else if (BreathLightAdapter.VIEW_BREATH_LIGHT_COLOR.equals(name)) {
            return new BreathLightColorFragment();
        } else if ("view.DOOHICKEY".equals(name)) {
            return new DoohickeyFragment();
        } else if ("view.NOTIFI_ATTE".equals(name)) {
            return new NotificationAttentionFragment();
        }
        return null;
    }

    /** An open view: its name, its fragment and the fragment's view. */
    private static final class OpenView {
        final String name;
        final Fragment fragment;
        final View view;

        OpenView(String name, Fragment fragment, View view) {
            this.name = name;
            this.fragment = fragment;
            this.view = view;
        }
    }
}
