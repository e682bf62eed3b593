package com.lanveno.vservice.ui.fragment;

import android.os.Handler;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.executor.ResultTask;

import java.util.List;

/**
 * Applies the edit of the wallpaper page: the selected photos leave the stored wallpapers and the
 * page, which then leaves edit mode.
 */
final class ApplyWallPaperTask extends ResultTask {
    private final WallPaperFragment fragment;
    private final List ids;

    ApplyWallPaperTask(WallPaperFragment fragment, Handler handler, List ids) {
        super(handler);
        this.fragment = fragment;
        this.ids = ids;
    }

    @Override
    protected Object compute() {
        // one "?" for each id: "m_id IN (?,?)" for two
        StringBuilder where = new StringBuilder("m_id IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = ids.get(i).toString();
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(")");
        return VAppImpl.getInstance().getWallpaperRepository().getStore().delete(where.toString(), args) == args.length;
    }

    @Override
    protected void onResult(Object result) {
        for (Object id : ids) {
            fragment.adapter.removeItemById((Long) id);
        }
        fragment.adapter.disableSelectMode();
        fragment.dismissLoading();
    }
}
