/*
 * Base item with public, mutable id, path and date-added fields that the photo, file and album
 * subclasses set.
 */
package com.lanveno.vservice.model;

public class MediaItem {
    public long id = 0;
    public String path = null;
    public long dateAdded = 0;

    public MediaItem(long id, String path, long dateAdded) {
        this.id = id;
        this.path = path;
        this.dateAdded = dateAdded;
    }
}
