/*
 * Reads every row of the wallpaper table into FileItems on a DataLoader's worker thread; the
 * repository is fetched once, from the app, when the source is built.
 */
package com.lanveno.vservice.model;

import android.database.Cursor;

import com.lanveno.vservice.VAppImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored wallpapers, one FileItem per row of the wallpaper table.
 */
public final class WallpaperDataSource implements DataSource {
    private final WallpaperRepository repository;

    public WallpaperDataSource() {
        this.repository = VAppImpl.getInstance().getWallpaperRepository();
    }

    @Override
    public final List<FileItem> loadItems() {
        List<FileItem> items = new ArrayList<FileItem>();
        Cursor cursor = repository.getStore().query(new String[]{"m_id", "m_path", "m_date"}, null, null);
        // A failed query yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes 0, 1 and 2 follow the projection's order, m_id, m_path, m_date.
                items.add(new FileItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2)));
            }
            cursor.close();
        }
        return items;
    }

    @Override
    public final Object currentVersion() {
        // Always the same value, 0, whatever the table holds.
        return Long.valueOf(0);
    }
}
