/*
 * Background task that deletes the chosen wallpaper ids from the repository store with a single IN
 * clause. On the result side it drops those ids from the fragment's adapter, leaves select mode
 * and hides the loading indicator.
 */
package com.lanveno.vservice.activity;

import android.os.Handler;

import com.lanveno.vservice.model.WallpaperRepository;
import com.lanveno.vservice.executor.ResultTask;

import java.util.Iterator;
import java.util.List;

final class DeleteWallpapersTask extends ResultTask {

    final WallpaperFragment fragment;

    final List ids;

    DeleteWallpapersTask(WallpaperFragment fragment,
                         Handler handler,
                         List ids) {
        super(handler);
        this.fragment = fragment;
        this.ids = ids;
    }

    /**
     * Builds the clause by putting a comma before every id except the first, so ids [4, 9] give
     * "m_id IN (4,9)". It returns true only when the deleted row count equals the number of ids.
     */
    protected final Object compute() {
        boolean result = false;
        WallpaperRepository repository = WallpaperFragment.getAppInstance().getWallpaperRepository();

        StringBuilder where = new StringBuilder();
        where.append("m_id");
        where.append(" IN (");
        for (int i = 0; ; i++) {
            if (i >= this.ids.size()) {
                where.append(")");
                if (repository.getStore().delete(where.toString())
                        == this.ids.size())
                    result = true;
                break;
            }
            if (i != 0)
                where.append(",");
            where.append(this.ids.get(i));
        }
        return result;
    }


    protected final void onResult(Object result) {
        Iterator iterator = this.ids.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                this.fragment.adapter.disableSelectMode();
                this.fragment.hideLoading();
                return;
            }
            // Each element must be a Long. The adapter drops every requested id whatever compute
            // returned.
            long domainId = ((Long) iterator.next()).longValue();
            this.fragment.adapter.removeItemById(domainId);
        }
    }
}
