/*
 * Media item for one image, built with id, path and date added.
 */
package com.lanveno.vservice.model;

public final class PhotoItem extends MediaItem {
    public PhotoItem(long id, String path, long dateAdded) {
        super(id, path, dateAdded);
    }
}
