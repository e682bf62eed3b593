/*
 * Shows NotificationManager's notifications in a ViewPager with a clickable footer. setupPager
 * gives the adapter the list object held by NotificationManager, and refreshNotifications passes
 * that same reference again and jumps to the first page. ClockFragment drives it by calling
 * onCreateView and onDestroyView directly. refreshNotifications requires onCreateView to have run,
 * since adapter and pager are set there.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.notification.NotificationManager;
import com.lanveno.vservice.ui.adapter.ClockNotificationAdapter;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ClockNotificationFragment extends BaseFragment {

    private ViewPager pager;
    private ArrayList<StatusBarNotification> notifications;
    private ClockNotificationAdapter adapter;
    View rootView;
    /**
     * Kept from the onCreateView argument and cleared in onDestroyView.
     */
    ViewGroup container;
    private LinearLayout footer;

    private void findViews() {
        pager = (ViewPager) rootView.findViewById(R.id.notification_list);
        footer = (LinearLayout) rootView
                .findViewById(R.id.notification_footer);
    }

    private void setListeners() {
        footer.setOnClickListener(new FooterClickListener(this));
    }

    private void setupPager() {
        // The field holds NotificationManager's own list reference, so later changes to that list
        // are visible here.
        notifications = NotificationManager.getInstance().notifications;
        adapter = new ClockNotificationAdapter(notifications);
        pager.setAdapter(adapter);
    }

    public void refreshNotifications() {
        adapter.setNotifications(notifications);
        // After each refresh the pager returns to the first page.
        pager.setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil2.info("UWin", "ClockNotificationFragment::onCreateView");
        rootView = inflater.inflate(R.layout.clock_notification_layout, null);
        this.container = container;
        findViews();
        setupPager();
        setListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LogUtil2.info("UWin", "ClockNotificationFragment::onDestroyView");
        if (adapter != null) {
            // Released and cleared so the adapter is not reused after teardown.
            adapter.release();
            adapter = null;
        }
        notifications = null;
        pager = null;
        container = null;
        rootView = null;
    }
}
