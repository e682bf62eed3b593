/*
 * Background task that hands the selected items to the wallpaper repository's saveSelected, then
 * hides the loading view, sets RESULT_OK and finishes the activity.
 */
package com.lanveno.vservice.activity;

import android.app.Activity;
import android.os.Handler;

import com.lanveno.vservice.executor.ResultTask;

import java.util.List;

final class SelectPhotoSubmitTask extends ResultTask {
    final SelectPhotoActivity activity;
    final List selectedItems;

    SelectPhotoSubmitTask(SelectPhotoActivity activity, Handler handler, List selectedItems) {
        super(handler);
        this.activity = activity;
        this.selectedItems = selectedItems;
    }

    @Override
    protected void onResult(Object result) {
        // The value saveSelected returned is not checked here, and RESULT_OK is set regardless.
        activity.hideLoading();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    protected Object compute() {
        return BaseFragmentActivity.getAppInstance().getWallpaperRepository().saveSelected(selectedItems);
    }
}
