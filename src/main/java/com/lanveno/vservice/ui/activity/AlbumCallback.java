package com.lanveno.vservice.ui.activity;

import com.lanveno.vservice.model.DataLoaderListener;

import java.util.List;

/**
 * Hands the loaded albums to the photo picker.
 */
final class AlbumCallback implements DataLoaderListener {
    private final SelectPhotoActivity activity;

    AlbumCallback(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onDataLoaded(List albums) {
        activity.onAlbumsLoaded(albums);
    }

    @Override
    public void onLoadEnd() {
    }
}
