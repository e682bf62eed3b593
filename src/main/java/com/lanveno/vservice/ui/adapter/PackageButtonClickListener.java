package com.lanveno.vservice.ui.adapter;

import android.view.View;

import com.lanveno.vservice.notification.NotificationManager;

/**
 * The clear button of a package's page: clears the notifications of the package shown.
 */
final class PackageButtonClickListener implements View.OnClickListener {
    private final NotificationPackageAdapter adapter;

    PackageButtonClickListener(NotificationPackageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String packageName = adapter.packageProvider.getCurrentPackageName();
        if (packageName != null) {
            NotificationManager.getInstance().clear(packageName);
        }
    }
}
