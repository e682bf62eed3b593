/*
 * Hands the picked photos to the wallpaper repository in compute, then in onResult hides the
 * picker's loading, sets RESULT_OK and finishes it. The handler is passed on to ResultTask
 * unchanged.
 */
package com.lanveno.vservice.ui.activity;

import android.app.Activity;
import android.os.Handler;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.executor.ResultTask;
import com.lanveno.vservice.model.PhotoItem;

import java.util.List;

/**
 * Stores the picked photos as wallpapers, then closes the picker with RESULT_OK.
 */
final class PhotoSubmitTask extends ResultTask {
    private final SelectPhotoActivity activity;
    private final List<PhotoItem> photos;

    PhotoSubmitTask(SelectPhotoActivity activity, Handler handler, List<PhotoItem> photos) {
        super(handler);
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    protected Object compute() {
        // The value saveSelected returns becomes the result, but onResult does not read it, so the
        // picker closes with RESULT_OK whatever it returned.
        return VAppImpl.getInstance().getWallpaperRepository().saveSelected(photos);
    }

    @Override
    protected void onResult(Object result) {
        activity.dismissLoading();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
