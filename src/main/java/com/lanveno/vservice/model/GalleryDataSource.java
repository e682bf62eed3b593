/*
 * Lists the device's image buckets from MediaStore as GalleryAlbum items, fullest first,
 * optionally preceded by a combined entry. loadItems calls queryGalleries, which groups external
 * images by bucket id, counts each group and drops buckets whose sample image and its parent
 * folder are both missing. When withAllAlbums is set, loadItems prepends an entry with id 0 whose
 * count is the sum of the others. currentVersion returns 0 on every call.
 */
package com.lanveno.vservice.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.LogUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class GalleryDataSource implements DataSource {
    private final Context context;
    private boolean withAllAlbums = false;

    public GalleryDataSource(Context context) {
        this.context = context;
    }

    /**
     * With withAllAlbums, the all-albums entry (id 0, every album's photos) comes first.
     */
    public GalleryDataSource(Context context, boolean withAllAlbums) {
        this(context);
        this.withAllAlbums = withAllAlbums;
    }

    @Override
    public final List<GalleryAlbum> loadItems() {
        List<GalleryAlbum> albums = queryGalleries();
        if (withAllAlbums) {
            // The combined entry takes the first, fullest bucket's image path, or an empty path
            // when no bucket was found; e.g. buckets of 12 and 5 photos give an entry counting 17.
            GalleryAlbum all = new GalleryAlbum(0, albums.isEmpty() ? "" : albums.get(0).path);
            all.bucketName = context.getString(R.string.all_photos);
            for (GalleryAlbum album : albums) {
                all.photoCount += album.photoCount;
            }
            albums.add(0, all);
        }
        return albums;
    }

    @Override
    public final Object currentVersion() {
        return Long.valueOf(0);
    }

    private List<GalleryAlbum> queryGalleries() {
        List<GalleryAlbum> albums = new ArrayList<GalleryAlbum>();
        final String[] projection = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                "COUNT(*) AS _COUNT",
                MediaStore.Images.Media._ID,
        };

        // The selection text closes the parenthesis the provider puts around it and adds GROUP BY
        // bucket id, so each row is one bucket and COUNT(*) counts its images; sorting by _COUNT
        // DESC puts the fullest bucket first.
        Cursor cursor = context
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        "0==0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID, null,
                        "_COUNT DESC");
        // A null cursor gives an empty list, to which loadItems may still add the combined entry.
        if (cursor == null) {
            return albums;
        }

        try {
            while (cursor.moveToNext()) {
                // Column indices follow the projection order: 0 bucket id, 1 display name, 2 one
                // image path from the group, 3 the count.
                long bucketId = cursor.getLong(0);
                String firstImagePath = cursor.getString(2);
                GalleryAlbum album = new GalleryAlbum(bucketId, firstImagePath);
                album.bucketName = cursor.getString(1);
                album.photoCount = cursor.getInt(3);

                // A bucket is kept when its sample file exists or, failing that, its parent
                // directory exists; it is skipped only when both are gone.
                File checkGallery = new File(album.path);
                boolean isGalleryExist = true;
                if (!checkGallery.exists()) {
                    LogUtil2.debug("LocalGalleryDataSource",
                            "this gallery not exist:" + album.path);
                    File parent = checkGallery.getParentFile();
                    if (parent == null || !parent.exists()) {
                        isGalleryExist = false;
                    }
                }

                if (isGalleryExist) {
                    albums.add(album);
                }
            }
        } finally {
            cursor.close();
        }

        return albums;
    }
}
