package com.lanveno.vservice.ui.activity;

import android.view.View;
import android.view.animation.Animation;

import com.lanveno.vservice.model.GalleryAlbum;

/**
 * When the album list has slid away: hides it and, for another album than the shown one, shows
 * that album's name and photos.
 */
final class AlbumSelectAction implements Animation.AnimationListener {
    private final SelectPhotoActivity activity;
    private final GalleryAlbum album;

    AlbumSelectAction(SelectPhotoActivity activity, GalleryAlbum album) {
        this.activity = activity;
        this.album = album;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.albumList.setVisibility(View.INVISIBLE);
        if (album.id != activity.selectedAlbumId) {
            activity.selectedAlbumId = album.id;
            activity.albumTitle.setText(album.bucketName);
            activity.albumAdapter.setSelectedId(album.id);
            activity.albumAdapter.notifyDataSetChanged();
            activity.loadPhotos(album.id);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
