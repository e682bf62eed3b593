/*
 * Animation callback that, when its animation ends, hides the gallery container. If the tapped
 * album differs from the selected one, it makes that album current and reloads the photos for it.
 */
package com.lanveno.vservice.activity;

import android.view.View;
import android.view.animation.Animation;

import com.lanveno.vservice.model.GalleryAlbum;

final class SelectPhotoAnimationListener implements Animation.AnimationListener {
    final SelectPhotoActivity activity;
    final GalleryAlbum albumInfo;

    SelectPhotoAnimationListener(SelectPhotoActivity activity, GalleryAlbum albumInfo) {
        this.activity = activity;
        this.albumInfo = albumInfo;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // ignore
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.galleryContainer.setVisibility(View.GONE);
        // If the album is already selected, the container is only hidden, so its photos are not
        // reloaded.
        if (albumInfo.id != activity.selectedAlbumId) {
            activity.selectedAlbumId = albumInfo.id;
            // 修改标题
            activity.albumName.setText(albumInfo.bucketName);
            // 更新相册选择的状态
            activity.albumAdapter.setSelectedId(activity.selectedAlbumId);
            activity.albumAdapter.notifyDataSetChanged();
            // 加载目标相册数据
            activity.loadAlbum(activity.selectedAlbumId);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // ignore
    }
}
