package com.lanveno.vservice.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public final class PhotoDataSource implements DataSource {
    private final Context context;
    private final List<String> bucketIds = new ArrayList<String>();
    private boolean withCamera = false;

    public PhotoDataSource() {
        this.context = VAppImpl.getInstance().getContext();
    }

    /**
     * The images of the given buckets; with none given, every image.
     */
    public PhotoDataSource(List<String> bucketIds) {
        // The ids are copied into this source's own list, so later changes to the caller's list do
        // not alter the query.
        this.bucketIds.addAll(bucketIds);
        this.context = VAppImpl.getInstance().getContext();
    }

    /**
     * With withCamera, the camera entry (id 0, a camera picture) comes before the images.
     */
    public PhotoDataSource(List<String> bucketIds, boolean withCamera) {
        this(bucketIds);
        this.withCamera = withCamera;
    }

    /**
     * Limits the query to the single bucket with this numeric id.
     */
    public PhotoDataSource(long bucketId) {
        bucketIds.add(Long.toString(bucketId));
        this.context = VAppImpl.getInstance().getContext();
    }

    @Override
    public final List<PhotoItem> loadItems() {
        List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
        if (withCamera) {
            // Dated latest, so that a grid sorted newest first shows it first too.
            photoItems.add(new PhotoItem(0, "drawable://" + R.drawable.ico_camera_entry, Long.MAX_VALUE));
        }
        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
        };
        String selection = MediaStore.Images.Media.DATA + " IS NOT NULL AND "
                + MediaStore.MediaColumns.SIZE + " > 0";
        // Only emptiness decides here, as the field list is created with the object; e.g. ids "12"
        // and "34" give BUCKET_ID in (12,34).
        if (bucketIds != null && bucketIds.size() > 0) {
            StringBuilder sb = new StringBuilder("(");
            for (String id : bucketIds) {
                sb.append(id);
                sb.append(",");
            }
            // Drops the trailing comma the loop leaves before closing the list.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            selection = MediaStore.Images.Media.DATA + " IS NOT NULL AND "
                    + MediaStore.MediaColumns.SIZE + " > 0 AND "
                    + MediaStore.Images.Media.BUCKET_ID + " in " + sb.toString();
        }
        Cursor cursor = context
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                        null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        // A null cursor is only logged, so the result then holds at most the camera entry.
        if (cursor == null) {
            LogUtil2.warn("LocalPhotoDataSource", "cursor is null.");
        } else {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null && CommonUtils.isValidPath(path)) {
                    PhotoItem item = new PhotoItem(cursor.getLong(0), "file://" + path,
                            cursor.getLong(2));
                    photoItems.add(item);
                }
            }
            cursor.close();
        }
        return photoItems;
    }

    @Override
    public final Object currentVersion() {
        return Long.valueOf(0);
    }
}
