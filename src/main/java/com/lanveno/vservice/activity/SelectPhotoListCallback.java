package com.lanveno.vservice.activity;

import com.lanveno.vservice.model.DataLoaderListener;

import java.util.List;

final class SelectPhotoListCallback implements DataLoaderListener {
    final SelectPhotoActivity activity;

    SelectPhotoListCallback(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDataLoaded(List dataList) {
        // Passes the loaded list to the activity. onStart and onEnd do nothing.
        SelectPhotoActivity.access$200(activity, dataList);
    }

    @Override
    public void onEnd() {

    }
}
