package com.lanveno.vservice.ui.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lanveno.vservice.notification.NotificationManager;
import com.lanveno.vservice.ui.adapter.PackageProvider;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

/**
 * A package's notifications on the cover. A tap opens the notification (its content intent),
 * taken from the notifications of the package that the page's PackageProvider names. The list is
 * laid out with its adapter's data as it is then, since a package's notifications change without
 * telling the list.
 */
public class NotificationListView extends ListView implements AdapterView.OnItemClickListener {

    private PackageProvider packageProvider;

    public NotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public void setOnPagePackageInfo(PackageProvider provider) {
        this.packageProvider = provider;
    }

    @Override
    protected void layoutChildren() {
        if (getAdapter() instanceof BaseAdapter && getAdapter().getCount() != getCount()) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
        super.layoutChildren();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (packageProvider == null) {
            return;
        }
        ArrayList<StatusBarNotification> list =
                NotificationManager.getInstance().packageNotifications.get(packageProvider.getCurrentPackageName());
        if (list == null || position >= list.size()) {
            return;
        }
        PendingIntent intent = list.get(position).getNotification().contentIntent;
        if (intent != null) {
            try {
                intent.send();
            } catch (PendingIntent.CanceledException e) {
                LogUtil2.warn("NotificationListView", e);
            }
        }
    }
}
