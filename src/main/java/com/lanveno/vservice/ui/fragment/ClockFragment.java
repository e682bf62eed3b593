/*
 * Shows the clock screen: a clock view and icon chosen by the style id stored in SettingsStore, a
 * notification pager built from ClockNotificationFragment, and a ring-mode view pulled down from
 * the top. onCreateView reads fields, finds views, builds the first clock and notifications, then
 * registers as a NotificationManager observer and as touch and long-click handler. Each
 * notification callback re-syncs the pager container with NotificationManager's list. onResume
 * redraws only when the stored id differs from lastTime or falls in the dynamic style range. The
 * child fragment's onCreateView and onDestroyView are called directly rather than through a
 * fragment transaction.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.ClockStyleManager;
import com.lanveno.vservice.model.ClockStyleInfo;
import com.lanveno.vservice.model.ClockStyles;
import com.lanveno.vservice.notification.NotificationManager;
import com.lanveno.vservice.notification.NotificationObserver;
import com.lanveno.vservice.ui.widget.ClockStyleView;
import com.lanveno.vservice.ui.widget.RingModeView;
import com.lanveno.vservice.utils.DeviceUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;

@SuppressLint("InflateParams")
public class ClockFragment extends BaseFragment implements View.OnTouchListener,
        NotificationObserver {

    private ImageView imageView;
    private View rootView;
    /**
     * Number of range bounds from ClockStyles.rangeCount; it limits the search in updateIcon.
     */
    private int levelCount;
    private ClockStyleView clockView;
    private LinearLayout clockContainer;
    private ClockNotificationFragment notificationFragment;
    private FrameLayout notificationContainer;
    private View notificationView;
    /**
     * Style id last drawn, seeded from settings in initFields so the first refresh redraws only if
     * the id changed after creation.
     */
    private int lastTime;
    private RingModeView ringView;

    Context context;
    /**
     * True only between a down event inside the ring band and the matching up event.
     */
    boolean dragging;
    private float touchStartY;

    /**
     * Despite its name, hours receives the style id. The loop index is used only in the bound
     * test; the icon always comes from styleInfo. For example, with bounds 6 and 12 and a value of
     * 8, the second bound matches and the icon is shown or hidden. A value at or above every bound
     * leaves the icon untouched, though the manager's current style is still set.
     */
    private void updateIcon(int hours) {
        ClockStyleManager manager = ClockStyleManager.getInstance();
        ClockStyleInfo styleInfo = manager.getStyleInfo(hours);
        manager.setCurrentStyle(styleInfo);

        int i = 0;
        int N = levelCount;
        while (i < N) {
            if (hours < ClockStyles.ranges[i]) {
                if (-1 != styleInfo.iconResId) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(styleInfo.iconResId);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                return;
            }
            i++;
        }
    }

    // the style between ranges 10 and 11 is redrawn on every refresh when enabled
    private boolean isSpecialTime(int value) {
        // Reads ranges[10] and ranges[11], so ClockStyles.ranges must hold at least twelve bounds.
        return DeviceUtils.isDynamicStyleEnabled() && value < ClockStyles.ranges[11]
                && value >= ClockStyles.ranges[10];
    }

    private void initFields() {
        context = VAppImpl.getInstance().getContext();
        lastTime = SettingsStore.getClockStyleId();
        levelCount = ClockStyles.rangeCount;
    }

    /**
     * Builds a fresh view on every call, releasing the one before, and makes it the container's
     * only child.
     */
    private void updateClockView(int hours) {
        if (clockView != null) {
            clockView.release();
        }
        // The old view is released before replacement, so only one clock view is live at a time.
        clockView = ClockStyles.createClockView(hours);
        clockView.setClockStyleId(hours);
        if (this.clockContainer != null) {
            this.clockContainer.removeAllViews();
            // Both -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the clock fills the
            // container.
            this.clockContainer.addView(this.clockView, -1, -1);
        }
    }

    private void findViews() {
        this.imageView = (ImageView) rootView
                .findViewById(R.id.hour_background_view);
        ringView = (RingModeView) rootView.findViewById(R.id.ring_mode);
        notificationContainer = (FrameLayout) rootView
                .findViewById(R.id.notification_layout);
        clockContainer = (LinearLayout) rootView
                .findViewById(R.id.clock_container);
    }

    private void updateNotifications() {
        // The child view is created once and added only if there are notifications; on later calls
        // it is added or removed to match whether the list is empty.
        if (notificationFragment == null) {
            // New
            notificationFragment = new ClockNotificationFragment();
            notificationView = notificationFragment.onCreateView(
                    LayoutInflater.from(context), notificationContainer, null);

            if (NotificationManager.getInstance().notifications.size() != 0) {
                notificationContainer.addView(notificationView);
            }
        } else {
            // Update
            int index = notificationContainer.indexOfChild(notificationView);
            if (NotificationManager.getInstance().notifications.size() == 0) {
                notificationContainer.removeView(notificationView);
            } else {
                notificationFragment.refreshNotifications();

                if (-1 == index) {
                    notificationContainer.addView(notificationView);
                }
            }
        }
    }

    private void setListeners() {
        NotificationManager.getInstance().addObserver(this);
        rootView.setOnLongClickListener(new ClockLongClickListener(this));
        rootView.setOnTouchListener(this);
    }

    private void setupInitial() {
        int time = SettingsStore.getClockStyleId();
        updateClockView(time);
        // A stored id of 0 skips updateIcon, so the icon keeps its inflated state and the
        // manager's current style is not set here.
        if (time != 0) {
            updateIcon(time);
        }
        // With no notifications the child fragment is not created yet; the first notification
        // callback creates it.
        if (NotificationManager.getInstance().notifications.size() > 0) {
            updateNotifications();
        }
    }

    private void refresh() {
        int time = SettingsStore.getClockStyleId();
        // The icon is updated before the clock view, and lastTime is stored only after both have
        // been redrawn.
        if (lastTime != time || isSpecialTime(time)) {
            updateIcon(time);
            updateClockView(time);
            lastTime = time;
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtil2.info("UWinNotification", "onNotificationPosted");
        updateNotifications();
    }

    @Override
    public void onBatchNotificationRemoved() {
        LogUtil2.info("UWinNotification", "onBatchNotificationRemoved");
        updateNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        LogUtil2.info("UWinNotification", "onNotificationRemoved");
        updateNotifications();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil2.info("UWin", "ClockFragment::onCreateView");
        rootView = inflater.inflate(R.layout.clock_layout, null);
        initFields();
        findViews();
        setupInitial();
        setListeners();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        LogUtil2.info("UWin", "ClockFragment::onDestroyView");
        NotificationManager.getInstance().removeObserver(this);

        if (clockView != null) {
            clockView.release();
            clockView = null;
        }
        if (notificationFragment != null) {
            // The child fragment was never added through a FragmentManager, so its teardown is
            // called directly.
            notificationFragment.onDestroyView();
            notificationFragment = null;
        }

        notificationView = null;
        rootView = null;
        context = null;
    }

    @Override
    public void onResume() {
        refresh();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.touchStartY = event.getY();
            // A drag starts only when the finger lands within RingModeView.ringDiameter of the
            // top; the ring goes to state 0 at the start and to state 1 on release.
            if (this.touchStartY < RingModeView.ringDiameter) {
                this.dragging = true;
                this.ringView.setState(0);
            } else {
                this.dragging = false;
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (this.dragging) {
                // The offset is finger travel plus the ring's extra offset: starting at 40 and
                // moving to 100 with an extra 10 gives 70. It is applied only while the ring's
                // scroll state is not 1.
                int off = (int) (event.getY() - this.touchStartY)
                        + this.ringView.getMoreOffset();
                if (1 != this.ringView
                        .getScrollState()) {
                    this.ringView.setOffset(off);
                }
            }
        } else if (MotionEvent.ACTION_UP == action && this.dragging) {
            this.dragging = false;
            this.ringView.setState(1);
        }

        // A true result stops onTouchEvent, so the long-click listener can fire only for presses
        // that start outside the ring band.
        return this.dragging;
    }
}
