package com.lanveno.vservice.activity;

import com.lanveno.vservice.model.DataLoaderListener;

import java.util.List;

final class SelectPhotoListCallback implements DataLoaderListener {
    final SelectPhotoActivity activity;

    SelectPhotoListCallback(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onDataLoaded(List dataList) {
        // Passes the loaded list to the activity. onLoadStart and onLoadEnd do nothing.
        activity.onAlbumsLoaded(dataList);
    }

    @Override
    public void onLoadEnd() {

    }
}
