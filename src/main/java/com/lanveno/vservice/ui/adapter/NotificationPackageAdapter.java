/*
 * Pages notifications grouped by app, one page per package name from the shared
 * NotificationManager. Each page shows the app's name, icon and a list of its notifications. When
 * no package is listed, a single default page is shown instead. Pages for named packages are
 * cached by name and reused, and each page is tagged with its current position so destroyItem can
 * find it in the container. The manager's map and list are read directly, so changes to them show
 * up. Because getItemPosition returns POSITION_NONE, a data change rebuilds the pages, with cached
 * views reused.
 */
package com.lanveno.vservice.ui.adapter;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.common.util.IconUtils;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.notification.NotificationManager;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.ui.widget.NotificationListView;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationPackageAdapter extends PagerAdapter {

    private Context context = VAppImpl.getInstance().getContext();
    private NotificationManager packageInfoManager = NotificationManager.getInstance();
    private HashMap<String, ArrayList<StatusBarNotification>> packageNotifications;
    private ArrayList<String> packageNames;
    /**
     * Views for named packages, keyed by package name. The default page is never stored here.
     */
    private HashMap<String, View> viewCache = new HashMap<String, View>();
    PackageProvider packageProvider;

    public NotificationPackageAdapter(PackageProvider listener) {
        // These fields hold the manager's own map and list objects, so entries the manager adds or
        // removes are seen here.
        packageNotifications = packageInfoManager.packageNotifications;
        packageNames = packageInfoManager.packageNames;
        packageProvider = listener;
    }

    private View createPageView(String packageName, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_notification_package, null);
        BackgroundView backgroundView = (BackgroundView) view.findViewById(R.id.backgroundView);
        backgroundView.setTopColor(context.getResources().getColor(R.color.dark_blue));
        backgroundView.setBottomColor(context.getResources().getColor(R.color.mid_blue));
        backgroundView.setTopHeight(20);
        TextView appName = (TextView) view.findViewById(R.id.tvNotificationAppName);
        ImageView appIcon = (ImageView) view.findViewById(R.id.ivNotificationAppIcon);
        NotificationListView notificationList = (NotificationListView) view
                        .findViewById(R.id.lvPackageNotification);
        ImageView defaultImageView = (ImageView) view
                        .findViewById(R.id.ivDefaultNotification);
        TextView defaultTextView = (TextView) view.findViewById(R.id.tvDefaultNotification);
        // A null or empty name marks the default page: the app name comes from resources, the list
        // is hidden, and the default image and text are shown.
        if (TextUtils.isEmpty(packageName)) {
            appName.setText(R.string.app_name);
            appIcon.setVisibility(View.GONE);
            notificationList.setVisibility(View.GONE);
            defaultImageView.setVisibility(View.VISIBLE);
            defaultTextView.setVisibility(View.VISIBLE);
        } else {
            appName.setText(IconUtils.getAppName(packageName));
            appIcon.setVisibility(View.VISIBLE);
            appIcon.setImageDrawable(IconUtils.getAppIcon(packageName));
            notificationList.setVisibility(View.VISIBLE);
            // The list adapter receives this package's notifications from the shared map. A name
            // missing from the map passes null.
            notificationList.setAdapter(new NotificationListAdapter(
                            context, packageName, packageNotifications.get(packageName)));
            notificationList.setOnPagePackageInfo(packageProvider);
            defaultImageView.setVisibility(View.GONE);
            defaultTextView.setVisibility(View.GONE);
        }
        ImageButton clearBtn = (ImageButton) view.findViewById(R.id.btnNotificationClear);
        clearBtn.setOnClickListener(new PackageButtonClickListener(NotificationPackageAdapter.this));
        return view;
    }

    private void refreshListView(View view, int position) {
        NotificationListView listView = (NotificationListView) view.findViewById(R.id.lvPackageNotification);
        // Only a visible list is laid out again. The default page's list is gone and is left
        // alone.
        if (listView.getVisibility() == View.VISIBLE) {
            listView.requestLayout();
        }
    }

    public void release() {
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil2.debug("UWinNotification", "destroyItem, position=" + position);
        // The page is found by its position tag, not by the object passed in. instantiateItem
        // retags reused views, so this finds whichever view currently holds that position.
        container.removeView(container.findViewWithTag(position));
    }

    @Override
    public int getCount() {
        int count = packageNames.size();
        // With no packages the count is 1, so the default page still shows. Three packages give
        // three pages.
        return count <= 0 ? 1 : count;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil2.debug("UWinNotification", "instantiateItem, position=" + position);
        View view = null;
        String packageName = null;
        // Guarding on size stops position 0 of the default page from indexing an empty list.
        // packageName stays null in that case.
        if (packageNames.size() > 0) {
            packageName = packageNames.get(position);
            view = viewCache.get(packageName);
        }
        if (view == null) {
            view = createPageView(packageName, position);
            if (!TextUtils.isEmpty(packageName)) {
                // Only named pages are cached, so the default page is built anew every time.
                viewCache.put(packageName, view);
            }
        }
        refreshListView(view, position);
        // The current position overwrites any earlier tag on a reused view, which keeps
        // destroyItem's lookup correct after pages shift.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
