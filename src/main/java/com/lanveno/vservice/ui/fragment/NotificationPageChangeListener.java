/*
 * Keeps the notification fragment's current package in step with the pager: the selected page's
 * position is used as an index into NotificationManager's packageNames list.
 */
package com.lanveno.vservice.ui.fragment;

import android.support.v4.view.ViewPager;

import com.lanveno.vservice.notification.NotificationManager;

import java.util.ArrayList;

/**
 * Turning the notifications' pages makes the page's package the current one.
 */
final class NotificationPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final NotificationFragment fragment;

    NotificationPageChangeListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        ArrayList<String> packages = NotificationManager.getInstance().packageNames;
        // A position past the end, such as 3 with two packages, leaves the current package
        // unchanged.
        if (position < packages.size()) {
            fragment.mCurrPackage = packages.get(position);
        }
    }
}
