/*
 * Binds a list of call records to list rows, showing the caller's name (or the number when the
 * name is null or empty), the kind of call and a relative time. The row count is a snapshot of the
 * list's size, taken at construction and again only in notifyDataSetChanged. So the list can grow
 * on another thread without the view seeing rows it was not told about. release drops the list and
 * the context and reports zero rows.
 */
package com.lanveno.vservice.ui.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.model.CallRecord;

import java.util.List;

/**
 * The call log's rows: the name (or the number), the kind of call and when. The list is filled on
 * another thread; the rows it shows change only with notifyDataSetChanged.
 */
public class PhoneAdapter extends BaseAdapter {
    private Context context;
    private List<CallRecord> data;
    /**
     * getCount reports this snapshot, not the live size: if the list grows from 3 to 5 before
     * notifyDataSetChanged, the view still asks for 3 rows.
     */
    private int count;

    /**
     * The list view argument is not kept.
     */
    public PhoneAdapter(Context context, ListView listView, List<CallRecord> data) {
        this.context = context;
        this.data = data;
        this.count = data.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // The snapshot is taken before super so observers re-reading getCount see the new size.
        count = data.size();
        super.notifyDataSetChanged();
    }

    /** Lets go of the list; the adapter shows nothing after. */
    public void release() {
        count = 0;
        data = null;
        context = null;
    }

    @Override
    public int getCount() {
        // After release this is 0, so the view asks for no rows while data is null.
        return count;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, since every field below is set again.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_call_log, parent, false);
        CallRecord record = data.get(position);
        String name = record.name != null && record.name.length() > 0 ? record.name : record.number;
        ((TextView) row.findViewById(R.id.call_log_name)).setText(name);
        // Only the missed and outgoing types get their own text; every other type shows as
        // incoming.
        int kind = record.type == CallLog.Calls.MISSED_TYPE ? R.string.call_missed
                : record.type == CallLog.Calls.OUTGOING_TYPE ? R.string.call_outgoing : R.string.call_incoming;
        ((TextView) row.findViewById(R.id.call_log_type)).setText(kind);
        ((TextView) row.findViewById(R.id.call_log_time)).setText(DateUtils.getRelativeTimeSpanString(
                record.date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        ((TextView) row.findViewById(R.id.call_log_name)).setTextColor(context.getResources().getColor(
                record.type == CallLog.Calls.MISSED_TYPE ? R.color.call_missed : R.color.call_text));
        return row;
    }
}
