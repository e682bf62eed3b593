package com.lanveno.vservice.ui.adapter;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.notification.NotificationManager;
import com.lanveno.vservice.notification.NotificationParser;

/**
 * All posted notifications, newest first, as NotificationManager holds them: each row its title
 * and text. The list is the manager's own, read as it is; its owner calls notifyDataSetChanged
 * when the manager reports a change.
 */
public class NotificationAdapter extends BaseAdapter {

    private final Context context;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NotificationManager.getInstance().notifications.size();
    }

    @Override
    public StatusBarNotification getItem(int position) {
        return NotificationManager.getInstance().notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_setting_notification, parent, false);
        SparseArray<String> texts = NotificationParser.getInstance().parse(getItem(position).getNotification());
        ((TextView) view.findViewById(R.id.tvItemTitle)).setText(texts.get(0));
        ((TextView) view.findViewById(R.id.tvItemText)).setText(texts.get(1));
        return view;
    }
}
