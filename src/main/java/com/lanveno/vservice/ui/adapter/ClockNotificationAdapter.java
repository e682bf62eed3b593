/*
 * Pages status-bar notifications in a ViewPager, building a new view for each position from the
 * list given to setNotifications. Each page shows the app icon, a title and content parsed from
 * the notification, a two-tone background and an icon handed to a half-circle view through a
 * pre-draw listener. Notifications from packages in the chat set show a separate chat icon and
 * chat title, and the plain title is hidden. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page. release sets the list, set and context to null, and
 * later calls then read null fields.
 */
package com.lanveno.vservice.ui.adapter;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.common.util.IconUtils;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.notification.NotificationParser;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.ui.widget.HalfCircleView;

import java.util.ArrayList;
import java.util.HashSet;

public class ClockNotificationAdapter extends PagerAdapter {

    /**
     * Application context, read once when the adapter is created and used for inflating pages and
     * reading colors.
     */
    Context context = VAppImpl.getInstance().getContext();
    private ArrayList<StatusBarNotification> notifications;
    /**
     * Raw set of package names whose notifications get the chat layout. It is filled in the
     * constructor.
     */
    private HashSet chatPackages = new HashSet();

    public ClockNotificationAdapter(ArrayList<StatusBarNotification> notifications) {
        chatPackages.add("com.tencent.mobileqq");
        chatPackages.add("com.tencent.mm");
        // setNotifications turns a null list into an empty one, so getCount can call size without
        // a null check.
        setNotifications(notifications);
    }

    /**
     * Scales source uniformly so its width becomes target pixels, and the height keeps the aspect
     * ratio. For a 200x100 bitmap and a target of 50, the scale is 0.25 and the result is 50x25.
     */
    Bitmap scaleBitmap(Bitmap source, int target) {
        if (source.getWidth() < 0 || source.getHeight() < 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        // Multiplying by 1.0f forces float division. Integer division of 50 by 200 would give 0.
        float scale = target * 1.0f / source.getWidth();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private View createItemView(int position, StatusBarNotification notification) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_clock_notification, null);
        HalfCircleView halfCircleView = (HalfCircleView) itemView.findViewById(R.id.viewHalfCircle);
        ((ImageView) itemView.findViewById(R.id.ivNotificationAppIcon)).setImageDrawable(IconUtils.getAppIcon(notification
                .getPackageName()));
        TextView title = (TextView) itemView.findViewById(R.id.tvNotificationTitle);
        TextView content = (TextView) itemView.findViewById(R.id.tvNotificationContent);
        // Index 0 of the parsed values is used as the title and index 1 as the content, so both
        // must be present. The chat branch also reads the length of index 0.
        SparseArray<String> values = NotificationParser.getInstance().parse(notification.getNotification());
        title.setText(values.valueAt(0));
        content.setText(values.valueAt(1));
        BackgroundView backgroundView = (BackgroundView) itemView.findViewById(R.id.backgroundView);
        backgroundView.setTopColor(context.getResources().getColor(R.color.mid_blue));
        backgroundView.setBottomColor(context.getResources().getColor(R.color.light_blue));
        backgroundView.setTopHeight(50);

        // The icon is fetched once and shared by the half-circle listener and, for chat packages,
        // the chat icon view.
        final Bitmap notificationIcon = getNotificationIcon(notification);
        halfCircleView.setVisibility(View.VISIBLE);
        // A pre-draw listener defers its work with the icon until just before the half circle
        // draws, by which point the view has been laid out.
        halfCircleView.getViewTreeObserver().addOnPreDrawListener(
                                new NotificationIconPreDrawListener(ClockNotificationAdapter.this, halfCircleView,
                                                            notificationIcon));
        if (isChatPackage(notification)) {
            ImageView chatIcon = (ImageView) itemView.findViewById(R.id.ivNotificationChatIcon);
            TextView chatTitle = (TextView) itemView.findViewById(R.id.tvNotificationChatTitle);
            chatIcon.setImageBitmap(notificationIcon);
            chatIcon.setVisibility(View.VISIBLE);
            chatTitle.setVisibility(View.VISIBLE);
            // A title of 16 or more characters replaces the parsed content and leaves the chat
            // title blank. A 20-character title ends up as the content, while a 10-character title
            // fills the chat title.
            if (values.valueAt(0).length() >= 16) {
                chatTitle.setText("");
                content.setText(values.valueAt(0));
            } else {
                chatTitle.setText(values.valueAt(0));
            }
            // The plain title is hidden because index 0 now appears in the chat title or the
            // content.
            title.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new NotificationClickListener(ClockNotificationAdapter.this, notification));
        return itemView;
    }

    private boolean isChatPackage(StatusBarNotification notification) {
        return this.chatPackages.contains(notification.getPackageName());
    }

    /**
     * Tries the big large icon, then the large icon, then the picture from the notification
     * extras. If all three are null, it falls back to the app's icon bitmap.
     */
    private Bitmap getNotificationIcon(StatusBarNotification notification) {
        Notification notify = notification.getNotification();
        Bitmap b = notify.extras.getParcelable(Notification.EXTRA_LARGE_ICON_BIG);
        if (b == null) {
            b = notify.extras.getParcelable(Notification.EXTRA_LARGE_ICON);
            if (b == null) {
                b = notify.extras.getParcelable(Notification.EXTRA_PICTURE);
            }
        }
        if (b == null) {
            b = IconUtils.getAppIconBitmap(notification.getPackageName());
        }
        return b;
    }

    public void release() {
        if (notifications != null) {
            notifications = null;
        }
        if (chatPackages != null) {
            // Clearing also empties this set for anything else that still holds a reference to it.
            chatPackages.clear();
            chatPackages = null;
        }
        if (context != null) {
            context = null;
        }
    }

    public void setNotifications(ArrayList<StatusBarNotification> notifications) {
        if (notifications == null) {
            this.notifications = new ArrayList<StatusBarNotification>();
        } else {
            // The caller's list is kept by reference, so later changes to it reach the pager after
            // another notifyDataSetChanged.
            this.notifications = notifications;
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all pages,
        // so changed notifications appear.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is the page key. isViewFromObject matches it by identity, and
        // destroyItem removes it from the container.
        View view = createItemView(position, notifications.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
