/*
 * Media item for one image bucket; the constructor fixes dateAdded at 0.
 */
package com.lanveno.vservice.model;

public final class GalleryAlbum extends MediaItem {
    public String bucketName = "";
    public int photoCount = 0;

    public GalleryAlbum(long id, String path) {
        super(id, path, 0);
    }
}
