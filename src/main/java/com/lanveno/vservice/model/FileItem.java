/*
 * Media item for one file, built from an id, path and date added.
 */
package com.lanveno.vservice.model;

public final class FileItem extends MediaItem {
    public FileItem(long id, String path, long dateAdded) {
        super(id, path, dateAdded);
    }
}
