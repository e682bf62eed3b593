/*
 * Lists the StatusBarNotifications it was given, in their list order. Each row's title and text
 * come from NotificationParser under keys 0 and 1, and its time is the post time formatted by
 * DateUtil. The list is held by reference, so changes made to it show after notifyDataSetChanged.
 */
package com.lanveno.vservice.ui.adapter;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.common.util.DateUtil;
import com.lanveno.vservice.R;
import com.lanveno.vservice.notification.NotificationParser;

import java.util.ArrayList;

/**
 * One package's notifications, newest first: each row its title, text and time. The list is the
 * package's own list, read as it is.
 */
public class NotificationListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<StatusBarNotification> notifications;

    public NotificationListAdapter(Context context, String packageName,
            ArrayList<StatusBarNotification> notifications) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 and no method throws on it.
        this.notifications = notifications == null ? new ArrayList<StatusBarNotification>() : notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public StatusBarNotification getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled completely: all three texts are set on every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_cover_notification, parent, false);
        StatusBarNotification sbn = getItem(position);
        // Index 0 holds the title and 1 the text; a key the parser did not fill gives null, which
        // leaves that TextView empty.
        SparseArray<String> texts = NotificationParser.getInstance().parse(sbn.getNotification());
        ((TextView) view.findViewById(R.id.tvItemTitle)).setText(texts.get(0));
        ((TextView) view.findViewById(R.id.tvItemText)).setText(texts.get(1));
        ((TextView) view.findViewById(R.id.tvItemTime)).setText(DateUtil.formatTime(sbn.getPostTime()));
        return view;
    }
}
