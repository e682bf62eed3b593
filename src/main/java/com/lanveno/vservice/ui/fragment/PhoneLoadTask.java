package com.lanveno.vservice.ui.fragment;

import android.database.Cursor;
import android.provider.CallLog;

import com.lanveno.vservice.model.CallRecord;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

/**
 * Reads the phone's call log, newest first, into the phone view's list (on the worker thread),
 * then has the list refreshed on the main thread.
 */
final class PhoneLoadTask implements Runnable {
    private final PhoneFragment fragment;

    PhoneLoadTask(PhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ArrayList<CallRecord> records = new ArrayList<CallRecord>();
        String[] columns = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.DATE};
        try {
            Cursor cursor = fragment.mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    columns, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallRecord record = new CallRecord();
                    record.name = cursor.getString(0);
                    record.number = cursor.getString(1);
                    record.type = cursor.getInt(2);
                    record.date = cursor.getLong(3);
                    records.add(record);
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            // The call log was not allowed: the view shows no calls.
            LogUtil2.warn("UWinPhone", e);
        }
        fragment.mData.addAll(records);
        fragment.refreshListOnMain();
    }
}
