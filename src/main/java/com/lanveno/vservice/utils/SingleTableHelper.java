package com.lanveno.vservice.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Inserts, deletes and queries rows of one table of a database. Errors are logged and reported
 * as -1, 0 or a null cursor.
 */
public final class SingleTableHelper {
    private final String table;
    private final String idColumn;
    private final SQLiteOpenHelper db;

    public SingleTableHelper(String table, String idColumn, SQLiteOpenHelper db) {
        this.table = table;
        this.idColumn = idColumn;
        this.db = db;
    }

    public long insert(ContentValues values) {
        try {
            return db.getWritableDatabase().insert(table, idColumn, values);
        } catch (RuntimeException e) {
            LogUtil2.logException("SingleTableHelper", e);
            return -1;
        }
    }

    /** A null where deletes every row. Returns the number of rows deleted. */
    public int delete(String where) {
        try {
            return db.getWritableDatabase().delete(table, where == null ? "1" : where, null);
        } catch (RuntimeException e) {
            LogUtil2.logException("SingleTableHelper", e);
            return 0;
        }
    }

    public Cursor query(String[] columns, String where, String[] args) {
        try {
            return db.getReadableDatabase().query(table, columns, where, args, null, null, null);
        } catch (RuntimeException e) {
            LogUtil2.logException("SingleTableHelper", e);
            return null;
        }
    }

    /** Deletes the rows the where clause picks, its values given as args. Returns the number deleted. */
    public int delete(String where, String[] args) {
        try {
            return db.getWritableDatabase().delete(table, where, args);
        } catch (RuntimeException e) {
            LogUtil2.logException("SingleTableHelper", e);
            return 0;
        }
    }
}
