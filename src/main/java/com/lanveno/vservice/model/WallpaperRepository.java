package com.lanveno.vservice.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.utils.SingleTableHelper;

import java.util.List;

/**
 * The photos the user chose as wallpapers: table wallpaper(m_id, m_path, m_date) in database
 * "wallpaper".
 */
public final class WallpaperRepository {
    private final SingleTableHelper store;

    public WallpaperRepository(ServiceContext app) {
        store = new SingleTableHelper("wallpaper", "m_id", new DbHelper(app.getContext()));
    }

    public SingleTableHelper getStore() {
        return store;
    }

    /** The file path of a random stored photo (stored as a file:// uri), or null when there is none. */
    public String pickRandomPath() {
        Cursor cursor = store.query(new String[]{"m_path"}, null, null);
        String path = null;
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0 && cursor.moveToPosition((int) (Math.random() * count))) {
                path = cursor.getString(0).replaceFirst("^file://", "");
            }
            cursor.close();
        }
        return path;
    }

    /** Stores each photo's path; true when every one was stored. */
    public Object saveSelected(List<PhotoItem> items) {
        boolean ok = true;
        for (PhotoItem item : items) {
            ContentValues values = new ContentValues();
            values.put("m_path", item.path);
            values.put("m_date", System.currentTimeMillis() / 1000);
            ok &= store.insert(values) > 0;
        }
        return ok;
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "wallpaper", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS wallpaper(m_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "m_path TEXT NOT NULL,m_date INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
