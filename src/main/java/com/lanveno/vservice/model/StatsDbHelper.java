/*
 * Opens the SQLite database named main at schema version 1 and, when it is first created, builds
 * the user_stat table that StatsManager reads and writes through SingleTableHelper.
 */
package com.lanveno.vservice.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StatsDbHelper extends SQLiteOpenHelper {
    public StatsDbHelper(Context context) {
        super(context, "main", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS user_stat(");
        sql.append("m_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("m_stat_id INTEGER NOT NULL,");
        sql.append("m_stat_time INTEGER NOT NULL,");
        // Rows inserted without a value count as 1, which lets event records add up in sum()
        // totals.
        sql.append("m_stat_value INTEGER NOT NULL DEFAULT 1,");
        sql.append("m_stat_desc TEXT NOT NULL DEFAULT ''");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Left empty, so raising the version would change nothing in the stored table.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
