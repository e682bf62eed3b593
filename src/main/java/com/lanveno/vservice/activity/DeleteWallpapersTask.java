package com.lanveno.vservice.activity;

import android.os.Handler;

import com.lanveno.vservice.model.WallpaperRepository;
import com.lanveno.vservice.executor.ResultTask;

import java.util.Iterator;
import java.util.List;

/**
 * Deletes the selected wallpapers off the UI thread, then updates the adapter and hides the
 * loading dialog.
 */
final class DeleteWallpapersTask extends ResultTask {

    final WallpaperFragment fragment;

    final List ids;

    DeleteWallpapersTask(WallpaperFragment paramWallpaperFragment,
                         Handler paramHandler,
                         List paramList) {
        super(paramHandler);
        this.fragment = paramWallpaperFragment;
        this.ids = paramList;
    }

    /**
     * Builds a where clause from the ids; for example, ids [3, 7] give "m_id IN (3,7)". Returns
     * true only when the deleted row count equals the number of ids.
     */
    protected final Object compute() {
        boolean result = false;
        WallpaperRepository repository = WallpaperFragment.getAppInstance().getUserInfo();

        List localList = this.ids;
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("m_id");
        localStringBuilder.append(" IN (");
        for (int i = 0; ; i++) {
            if (i >= localList.size()) {
                localStringBuilder.append(")");
                if (repository.getStore().delete(localStringBuilder.toString())
                        == localList.size())
                    result = true;
                break;
            }
            if (i != 0)
                localStringBuilder.append(",");
            localStringBuilder.append(localList.get(i));
        }
        return result;
    }


    /**
     * Removes every requested id from the adapter whatever compute() returned, then leaves select
     * mode and hides the loading dialog.
     */
    protected final void onResult(Object paramObject) {
        Iterator localIterator = this.ids.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                this.fragment.adapter.disableSelectMode();
                this.fragment.hideLoading();
                return;
            }
            WallpaperFragment localWallpaperFragment = this.fragment;
            long domainId = ((Long) localIterator.next()).longValue();
            localWallpaperFragment.adapter.removeItemById(domainId);
        }
    }
}
